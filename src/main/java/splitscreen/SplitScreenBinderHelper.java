/*
 * Holds one static helper, typed to return a split-screen listener from an arbitrary object.
 */
package splitscreen;

public class SplitScreenBinderHelper {
    public static splitscreen.ISplitScreenListener asInterface(Object object) {
        throw new RuntimeException("This is a RuntimeException");
    }
}
