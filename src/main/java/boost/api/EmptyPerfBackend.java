/*
 * Declares a final PerfBackend implementation with an empty body, adding no behaviour of its own.
 */
package boost.api;

public final class EmptyPerfBackend implements PerfBackend {
}
