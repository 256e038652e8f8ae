/*
 * Draws one edge of a Material shape as a straight line from 0 to length along y = 0, broken by a
 * cradle cutout centred at center plus horizontalOffset. getEdgePath joins the line to the cutout
 * with rounded corner arcs. The cutout itself is one circular arc, or, depending on cradleSize, a
 * pair of arcs with a straight segment between them. interpolation scales the corners and blends
 * the cutout's offset, and at 0 the cutout vanishes. The remaining members are plain accessors for
 * the dimensions getEdgePath reads.
 */
package shape;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class CradleShape extends EdgeTreatment implements Cloneable {
    public float cornerRadius;
    public float cradleWidth;
    public float cradleHeight;
    public float cradleVerticalOffset;
    public float horizontalOffset;
    public float cradleSize;

    @Override
    public void getEdgePath(float length, float center, float interpolation, ShapePath pathBuilder) {
        float cradleHeight = this.cradleHeight;
        if (cradleHeight == 0.0f) {
            pathBuilder.lineTo(length, 0.0f);
            return;
        }
        // Worked example: cradleWidth 8 and cradleHeight 56 give a cradle radius of (16 + 56) / 2
        // = 36.
        float cradleRadius = (this.cradleWidth * 2.0f + cradleHeight) / 2.0f;
        float cornerSize = interpolation * this.cornerRadius;
        float cradleCenter = center + this.horizontalOffset;
        // Blends from the radius at interpolation 0 to cradleVerticalOffset at 1. At 0 the ratio
        // below equals 1, so the edge stays straight.
        float verticalOffset = this.cradleVerticalOffset * interpolation + (1.0f - interpolation) * cradleRadius;
        // Keeping verticalOffset below the radius also keeps distanceY below
        // distanceBetweenCenters when offsets and corners are non-negative, so the square root
        // below stays real.
        if (verticalOffset / cradleRadius >= 1.0f) {
            pathBuilder.lineTo(length, 0.0f);
            return;
        }
        float cradleSize = this.cradleSize;
        float scaledCradleSize = cradleSize * interpolation;
        // A cradle size of -1 or one matching half the cradle height draws a round cradle
        boolean isRoundCradle = !(cradleSize != -1.0f && !(Math.abs(cradleSize * 2.0f - cradleHeight) < 0.1f));
        float angleOffset;
        if (!isRoundCradle) {
            // A non-round cradle widens its cutout angle by 1.75 degrees and drops the vertical
            // offset.
            angleOffset = 1.75f;
            verticalOffset = 0.0f;
        } else {
            angleOffset = 0.0f;
        }
        float distanceBetweenCenters = cradleRadius + cornerSize;
        float distanceY = verticalOffset + cornerSize;
        // Continuing the example at interpolation 1, with cornerRadius 4 and cradleVerticalOffset
        // 0: distances 40 and 4 give distanceX = sqrt(1600 - 16) ≈ 39.8, a corner angle of about
        // 84.3 degrees and a cutout angle of about 5.7 degrees.
        float distanceX = (float) Math.sqrt(distanceBetweenCenters * distanceBetweenCenters - distanceY * distanceY);
        float leftCornerX = cradleCenter - distanceX;
        float rightCornerX = cradleCenter + distanceX;
        float cornerAngle = (float) Math.toDegrees(Math.atan(distanceX / distanceY));
        float cutoutAngle = 90.0f - cornerAngle + angleOffset;
        pathBuilder.lineTo(leftCornerX, 0.0f);
        float cornerDiameter = cornerSize * 2.0f;
        // Left corner: a circle of radius cornerSize centred at (leftCornerX, cornerSize). The arc
        // starts from its 270 degree point on the edge line and sweeps cornerAngle to meet the
        // cradle.
        pathBuilder.addArc(leftCornerX - cornerSize, 0.0f, leftCornerX + cornerSize, cornerDiameter, 270.0f, cornerAngle);
        float arcLeft;
        float arcTop;
        float arcRight;
        float arcBottom;
        float arcStart;
        float arcSweep;
        if (isRoundCradle) {
            arcLeft = cradleCenter - cradleRadius;
            arcTop = -cradleRadius - verticalOffset;
            arcRight = cradleCenter + cradleRadius;
            arcBottom = cradleRadius - verticalOffset;
            arcStart = 180.0f - cutoutAngle;
            // In the example this arc starts at about 174.3 degrees and sweeps about -168.5
            // degrees, around a circle of radius 36 centred at (cradleCenter, -verticalOffset).
            arcSweep = cutoutAngle * 2.0f - 180.0f;
        } else {
            float cradleWidth = this.cradleWidth;
            float doubleCradleSize = scaledCradleSize * 2.0f;
            float cradleLeft = cradleCenter - cradleRadius;
            // First of two arcs on an oval cradleWidth + 2 * scaledCradleSize wide, sweeping half
            // of 2 * cutoutAngle - 180. A straight line then leads to the second arc on the right.
            pathBuilder.addArc(cradleLeft, -(scaledCradleSize + cradleWidth), cradleLeft + (cradleWidth + doubleCradleSize),
                    cradleWidth + scaledCradleSize, 180.0f - cutoutAngle, (cutoutAngle * 2.0f - 180.0f) / 2.0f);
            arcRight = cradleCenter + cradleRadius;
            pathBuilder.lineTo(arcRight - (this.cradleWidth / 2.0f + scaledCradleSize), this.cradleWidth + scaledCradleSize);
            float currentWidth = this.cradleWidth;
            arcLeft = arcRight - (doubleCradleSize + currentWidth);
            arcTop = -(scaledCradleSize + currentWidth);
            arcBottom = currentWidth + scaledCradleSize;
            arcStart = 90.0f;
            arcSweep = cutoutAngle + -90.0f;
        }
        pathBuilder.addArc(arcLeft, arcTop, arcRight, arcBottom, arcStart, arcSweep);
        pathBuilder.addArc(rightCornerX - cornerSize, 0.0f, rightCornerX + cornerSize, cornerDiameter, 270.0f - cornerAngle, cornerAngle);
        pathBuilder.lineTo(length, 0.0f);
    }

    public float getCradleVerticalOffset() {
        return this.cradleVerticalOffset;
    }

    public float getCradleSize() {
        return this.cradleSize;
    }

    public float getCradleWidth() {
        return this.cradleWidth;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public float getCradleHeight() {
        return this.cradleHeight;
    }

    public void setCradleVerticalOffset(float cradleVerticalOffset) {
        if (cradleVerticalOffset < 0.0f) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }
        this.cradleVerticalOffset = cradleVerticalOffset;
    }

    public void setCradleSize(float cradleSize) {
        this.cradleSize = cradleSize;
    }

    public void setCradleWidth(float cradleWidth) {
        this.cradleWidth = cradleWidth;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCradleHeight(float cradleHeight) {
        this.cradleHeight = cradleHeight;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
}
