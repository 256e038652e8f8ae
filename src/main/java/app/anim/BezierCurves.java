/*
 * Builds easing paths for PathInterpolator. The given control points are framed by fixed endpoints
 * (0,0) and (1,1), and the Bezier curve is evaluated by de Casteljau recursion at about a thousand
 * t steps. The samples are then joined with straight segments into a Path.
 */
package app.anim;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class BezierCurves {

    /**
     * 利用递归方式计算插值
     *
     * @param n  阶数，点的个数减一
     * @param i  第一个点下标
     * @param t  插值
     * @param ps 贝塞尔点集
     * @return 插值后的x坐标
     */
    public static float bezierX(int n, int i, float t, ArrayList<PointF> ps) {
        // Order 1 blends two neighbouring points; higher orders blend the two order n-1 curves
        // starting at i and i+1. Example for x values 0, 0.4, 0.2, 1 at t=0.5: 0.2, 0.3, 0.6, then
        // 0.25, 0.45, then 0.35. Order 3 costs 7 calls per coordinate.
        if (n == 1) { //1阶
            return (1 - t) * ps.get(i).x + t * ps.get(i + 1).x;
        } else { //n阶
            return (1 - t) * bezierX(n - 1, i, t, ps) + t * bezierX(n - 1, i + 1, t, ps);
        }
    }

    /**
     * Same recursion on y; ps must hold at least i+n+1 points.
     */
    public static float bezierY(int n, int i, float t, ArrayList<PointF> ps) {
        if (n == 1) { //1阶
            return (1 - t) * ps.get(i).y + t * ps.get(i + 1).y;
        } else { //n阶
            return (1 - t) * bezierY(n - 1, i, t, ps) + t * bezierY(n - 1, i + 1, t, ps);
        }
    }

    public static ArrayList<PointF> sampleCurve(ArrayList<PointF> ps) {
        ArrayList<PointF> points = new ArrayList<>();
        // buildInterpolatorPath always adds the two endpoints, so n is at least 1 on that path.
        int n = ps.size() - 1;
        float dt = 0.001f;
        // Repeated float addition of 0.001 drifts, so the last sample can stop just short of t=1.
        for (float t = 0; t <= 1f; t += dt) {
            points.add(new PointF(bezierX(n, 0, t, ps), bezierY(n, 0, t, ps)));
        }
        return points;
    }

    public static Path buildInterpolatorPath(PointF... points) {
        ArrayList<PointF> pointFS = new ArrayList<>();
        Path path = new Path();

        pointFS.add(new PointF(0f, 0f));
        for (PointF point : points) {
            pointFS.add(point);
        }
        pointFS.add(new PointF(1f, 1f));

        ArrayList<PointF> sampled = sampleCurve(pointFS);
        path.reset();
        // PathInterpolator requires the path to start at (0,0) and end at (1,1); the explicit
        // moveTo here and the final lineTo guarantee both, whatever the sampling produced.
        path.moveTo(0, 0);

        for (PointF pointF : sampled) {
            path.lineTo(pointF.x, pointF.y);
        }

        path.lineTo(1f, 1f);
        return path;
    }
}
