/*
 * Holds one sampled state of a view on a motion path and applies interpolated values to a view.
 * Both getCenter and applyToView receive parallel data and rate arrays whose attribute indices
 * follow ATTRIBUTE_NAMES (1 x, 2 y, 3 width, 4 height, 5 pathRotate). Attributes that are not
 * supplied fall back to this object's fields. When a controller anchor is set, x and y are read as
 * a radius and an angle around the anchor's center at the given time.
 */
package motion;

import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class ViewMotionPath implements Comparable<ViewMotionPath> {
    public float x;
    public float y;
    public float width;
    public float height;
    public float progress;
    public easing.EasingCurve easingCurve;
    public int mode = 0;

    public float position;
    public int positionType = MotionKey.UNSET;
    public int transitionType = MotionKey.UNSET;
    public float pivotX = Float.NaN;
    public float pivotY = Float.NaN;
    public float pathRotate = Float.NaN;
    public MotionAnchor controller = null;
    public LinkedHashMap<String, androidx.constraintlayout.widget.ConstraintAttribute> customAttributes = new LinkedHashMap<>();
    public int frameCount = 0;
    public static String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    /**
     * Scratch arrays indexed by attribute number, grown in applyToView. The growth check reads
     * only the last toUse entry, so toUse is expected in ascending order.
     */
    public double[] values = new double[18];
    public double[] derivatives = new double[18];

    @Override
    public int compareTo(ViewMotionPath o) {
        // Orders by path position; Float.compare places NaN after every number.
        return Float.compare(position, o.position);
    }

    /**
     * Writes the view center into point and its rate of change into velocity. Each data[j] and
     * vdata[j] pair belongs to attribute toUse[j], and attributes not listed keep the field value
     * with a zero rate.
     */
    public void getCenter(double p, int[] toUse,
            double[] data, float[] point, double[] vdata, float[] velocity) {
        float px = x;
        float py = y;
        float w = width;
        float h = height;
        float gx = 0;
        float gw = 0;
        float gy = 0;
        float gh = 0;
        for (int j = 0; j < toUse.length; j++) {
            float v = (float) data[j];
            float dv = (float) vdata[j];
            // indices follow ATTRIBUTE_NAMES
            switch (toUse[j]) {
                case 1:
                    px = v;
                    gx = dv;
                    break;
                case 2:
                    py = v;
                    gy = dv;
                    break;
                case 3:
                    w = v;
                    gw = dv;
                    break;
                case 4:
                    h = v;
                    gh = dv;
                    break;
            }
        }
        // The center moves at the edge rate plus half the size rate. For example, gx 10 and gw 4
        // give vx 12.
        float vx = gw / 2 + gx;
        float vy = gh / 2 + gy;
        if (controller != null) {
            float[] position = new float[2];
            float[] v = new float[2];
            controller.getCenter(p, position, v);
            // x and y are a radius and an angle around the controller's center
            double radius = px;
            double angle = py;
            // Polar placement: angle 0 puts the view straight above the anchor. With center (200,
            // 300), radius 100 and h 50, the top is 300 - 100 - 25 = 175. The velocities follow
            // from the product rule on radius and angle.
            double x1 = position[0] + Math.sin(angle) * radius;
            py = (float) (position[1] - radius * Math.cos(angle) - h / 2);
            double dRadius = gx;
            double dAngle = gy;
            vy = (float) (v[1] - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
            px = (float) (x1 - w / 2);
            vx = (float) (v[0] + Math.sin(angle) * dRadius + Math.cos(angle) * radius * dAngle);
        }
        point[0] = px + w / 2 + 0;
        point[1] = py + h / 2 + 0;
        velocity[0] = vx;
        velocity[1] = vy;
    }

    public void applyToView(float time, View view,
            int[] toUse, double[] data, double[] vdata, double[] slope,
            boolean force) {
        float x = this.x;
        float y = this.y;
        float w = width;
        float h = height;
        if (toUse.length != 0 && values.length <= toUse[toUse.length - 1]) {
            int scratch_data = toUse[toUse.length - 1] + 1;
            values = new double[scratch_data];
            derivatives = new double[scratch_data];
        }
        // NaN marks attributes not supplied this frame, so the loop below can skip them.
        Arrays.fill(values, Double.NaN);
        for (int j = 0; j < toUse.length; j++) {
            values[toUse[j]] = data[j];
            derivatives[toUse[j]] = vdata[j];
        }
        float path = Float.NaN;
        float gx = 0;
        float gy = 0;
        float gw = 0;
        float gh = 0;
        for (int j = 0; j < values.length; j++) {
            // An unsupplied attribute still applies when slope is nonzero; its value then counts
            // as 0 plus the slope. When given, slope must cover every index of values.
            if (Double.isNaN(values[j])
                    && (slope == null || slope[j] == 0)) {
                continue;
            }
            double ddata = (!Double.isNaN(values[j])) ? values[j] : 0;
            if (slope != null) {
                ddata += slope[j];
            }
            float d = (float) ddata;
            float dv = (float) derivatives[j];
            // indices follow ATTRIBUTE_NAMES
            switch (j) {
                case 1:
                    x = d;
                    gx = dv;
                    break;
                case 2:
                    y = d;
                    gy = dv;
                    break;
                case 3:
                    w = d;
                    gw = dv;
                    break;
                case 4:
                    h = d;
                    gh = dv;
                    break;
                case 5:
                    path = d;
                    break;
            }
        }
        if (controller != null) {
            float[] position = new float[2];
            float[] v = new float[2];
            controller.getCenter(time, position, v);
            // x and y are a radius and an angle around the controller's center
            double radius = x;
            double angle = y;
            double x1 = position[0] + Math.sin(angle) * radius;
            y = (float) (position[1] - Math.cos(angle) * radius - h / 2);
            double dRadius = gx;
            double dAngle = gy;
            float dx = (float) (v[0] + Math.sin(angle) * dRadius + Math.cos(angle) * radius * dAngle);
            x = (float) (x1 - w / 2);
            float dy = (float) (v[1] - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
            // The anchored velocity is written back into the caller's vdata when it has room for
            // two values.
            if (vdata.length >= 2) {
                vdata[0] = dx;
                vdata[1] = dy;
            }
            if (!Float.isNaN(path)) {
                // Rotation is the pathRotate offset plus the direction of travel. For example, dx
                // 0 and dy 1 give 90 degrees.
                view.setRotation((float) (path + Math.toDegrees(Math.atan2(dy, dx))));
            }
        } else {
            if (!Float.isNaN(path)) {
                // Without an anchor, the direction comes from the center velocity (gx + gw/2, gy +
                // gh/2).
                view.setRotation((float) (0 + (path
                        + Math.toDegrees(Math.atan2(gy + gh / 2, gx + gw / 2)))));
            }
        }
        if (view instanceof FloatBoundsView) {
            ((FloatBoundsView) view).layoutBounds(x, y, x + w, y + h);
        } else {
            // Adding 0.5 then casting rounds positive edges, and the right and bottom edges are
            // built from the rounded origin. For x 10.3 and w 20.4 this gives l 10 and r 31. Casts
            // truncate toward zero for negative values.
            float left = x + 0.5f;
            int l = (int) left;
            float top = y + 0.5f;
            int t = (int) top;
            int r = (int) (left + w);
            int b = (int) (top + h);
            int widthSpec = r - l;
            int heightSpec = b - t;
            // Re-measures only when the pixel size changed or force is set; layout runs every
            // time.
            if (widthSpec != view.getMeasuredWidth() || heightSpec != view.getMeasuredHeight()
                    || force) {
                view.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.EXACTLY));
            }
            view.layout(l, t, r, b);
        }
    }
}
