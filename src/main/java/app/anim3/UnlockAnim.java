package app.anim3;

/**
 * The contract every unlock-animation style must fulfil.
 *
 * This is the core of the Strategy pattern: FlyInController holds a reference to
 * "some animation" without knowing its concrete type. It just calls these three methods.
 */
public interface UnlockAnim {
    /** Starts the animation. */
    void startAnim();
    /** Called when the keyguard is locked. */
    void onKeyguardLocked();
    /** Resets the animation state. */
    void resetAnim();
}
