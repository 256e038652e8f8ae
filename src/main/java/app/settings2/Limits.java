/*
 * Mutable static timing limits in milliseconds and zoom scales, shared program-wide.
 */
package app.settings2;

public class Limits {

    /**
     * 180 * 1000 is 180000 ms, three minutes.
     */
    public static int idleTimeoutMs  = 180 * 1000;
    public static int retryDelayMs = 2300;
    public static int requestTimeoutMs = 12 * 1000;

    public static long syncIntervalMs = 700;

    public static float zoomScaleX = 1.5f;
    public static float zoomScaleY = 2.0f;

}
