/*
 * One-argument function contract; apply maps a T to an R.
 */
package app.functional;

public interface UnaryFunction<T, R> {
    R apply(T t);
}
