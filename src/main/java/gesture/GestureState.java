/*
 * Holds the points, spans, velocities and result of one touch gesture as public mutable fields.
 * SwipeTracker writes these fields during onTouchEvent, and toString prints them all for logging.
 */
package gesture;

public class GestureState {
    public GesturePoint curPoint;
    public GesturePoint detectedPoint;
    public int gestureResult;
    public GesturePoint startPoint;
    public float xDetectedSpan;
    public float xSpan;
    public float xVelocity;
    public float yDetectedSpan;
    public float ySpan;
    public float yVelocity;

    public GesturePoint getStartPoint() {
        return startPoint;
    }

    public GestureState() {
        this.startPoint = new GesturePoint();
        this.detectedPoint = new GesturePoint();
        this.curPoint = new GesturePoint();
        this.xSpan = 0.0f;
        this.ySpan = 0.0f;
        this.xDetectedSpan = 0.0f;
        this.yDetectedSpan = 0.0f;
        // Points start at (-1, -1) and the result at -1 until a tracker writes them. Velocities
        // keep Java's default of 0.
        this.gestureResult = -1;
    }

    public String toString() {
        return "SatrtPoint = " + this.startPoint + "; DetectedPoint = " + this.detectedPoint + "; CurPoint = " + this.curPoint + "\nXSpan = " + this.xSpan + "; YSpan = " + this.ySpan + "; XDetectedSpan" + this.xDetectedSpan + "; YDetectedSpan = " + this.yDetectedSpan + "\nXVelocity = " + this.xVelocity + "; YVelocity = " + this.yVelocity + "\n GestureDetectorResult = " + this.gestureResult;
    }

    /**
     * A non-static inner class, so each point is tied to a GestureState instance and must be
     * created through one.
     */
    public class GesturePoint {
        public float x = -1.0f;
        public float y = -1.0f;

        public GesturePoint() {
        }

        public String toString() {
            return "[x, y] = [" + this.x + ", " + this.y + "]";
        }
    }
}
