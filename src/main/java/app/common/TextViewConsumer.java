package app.common;

/**
 * Styles a text view the kit creates (the fast scroller's popup).
 */
public interface TextViewConsumer<T> {
    void accept(T textView);
}
