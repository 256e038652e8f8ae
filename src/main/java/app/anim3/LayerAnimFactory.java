/*
 * Maps an animation type code to its UnlockAnim: 0 gives none, 1 fly-out, 2 fly-in, 3 fly-in by
 * layer and 4 fly-out by layer, and any other value gives no animation.
 */
package app.anim3;

public class LayerAnimFactory {
    public static UnlockAnim createLayerAnim(int type) {
        if (type == 0) {
            return new NoAnimation();
        } else if (type == 1) {
            return new FlyOutAnimation();
        } else if (type == 2) {
            return new FlyInAnimation();
        } else if (type == 3) {
            return new FlyInLayerByLayerAnim();
        } else if (type == 4) {
            return new FlyOutLayerByLayerAnim();
        }

        return new NoAnimation();
    }
}
