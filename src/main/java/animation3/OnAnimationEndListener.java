package animation3;

/**
 * Called once no property animation remains. canceled comes from the animation that ended last.
 */
public interface OnAnimationEndListener<T> {

    /**
     * Called when the last property animation of a {@link DynamicAnimation} has ended.
     *
     * @param target        the animated target
     * @param animation     the animation that has finished
     * @param canceled      whether the animation has been canceled or not
     */
    void onAnimationEnd(T target, DynamicAnimation animation, boolean canceled);
}
