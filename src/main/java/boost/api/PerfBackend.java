package boost.api;

/**
 * A performance-boost backend; EmptyPerfBackend is the one that does nothing.
 */
public interface PerfBackend {
}
