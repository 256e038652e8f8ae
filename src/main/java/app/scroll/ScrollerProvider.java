/*
 * Lets a container view supply its own fast-scroll host to ScrollerBuilder.
 */
package app.scroll;

public interface ScrollerProvider {
    FastScrollController.Host getScroller();
}
