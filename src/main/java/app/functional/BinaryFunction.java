/*
 * Two-argument function contract; invoke maps a T and U to an R.
 */
package app.functional;

public interface BinaryFunction<T, U, R> {
    R invoke(T t, U u);
}
