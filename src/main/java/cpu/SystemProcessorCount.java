package cpu;

/** The number of processors that the runtime reports. */
public class SystemProcessorCount extends ProcessorCount {
    @Override
    public int count() {
        return Runtime.getRuntime().availableProcessors();
    }
}
