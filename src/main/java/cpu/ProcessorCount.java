/*
 * Abstract source of a CPU count whose shared DEFAULT is built once, at class initialization, by
 * the strategy from CpuProviderFactory.provider. Companion is a DefaultProcessorCount that
 * forwards count() to it.
 */
package cpu;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import platform.CpuProviderFactory;

public abstract class ProcessorCount {
    
    
    public static final DefaultProcessorCount Companion = new DefaultProcessorCount(null);
    
    public abstract int count();
    
    
    public static final ProcessorCount DEFAULT = CpuProviderFactory.provider.newStrategy();
    
    public static final ProcessorCount getDefault() {
        return DEFAULT;
    }
    
    
    public static final class DefaultProcessorCount extends ProcessorCount implements Serializable {
        
        public DefaultProcessorCount(DefaultConstructorMarker config) {
            this();
        }
        
        public DefaultProcessorCount() {
        }
        
        @Override
        public int count() {
            // Looks DEFAULT up at call time, so creating Companion before DEFAULT is assigned does
            // not matter once initialization has finished.
            return ProcessorCount.getDefault().count();
        }
    }
}
