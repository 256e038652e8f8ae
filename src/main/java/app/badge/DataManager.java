package app.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The badge drawable that VBadgeUtils places over an anchor view: a dot at the anchor's corner
 * or edge named by its gravity, moved by the horizontal and vertical offsets. It is drawn in the
 * anchor's overlay, or as the foreground of a custom parent, in that parent's coordinates.
 */
public class DataManager extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect badgeBounds = new Rect();
    private final int radius;
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private int horizontalOffset;
    private int verticalOffset;
    private WeakReference<View> anchorView;
    private WeakReference<FrameLayout> customBadgeParent;

    public DataManager(int color, int radius) {
        this.radius = radius;
        paint.setColor(color);
    }

    public int getBadgeGravity() {
        return badgeGravity;
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
        updateBadgeCoordinates(getAnchorView(), getCustomBadgeParent());
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
        updateBadgeCoordinates(getAnchorView(), getCustomBadgeParent());
    }

    public View getAnchorView() {
        return anchorView != null ? anchorView.get() : null;
    }

    public FrameLayout getCustomBadgeParent() {
        return customBadgeParent != null ? customBadgeParent.get() : null;
    }

    /** Places the dot on the anchor's bounds, in the custom parent's coordinates when there is one. */
    public void updateBadgeCoordinates(View anchor, FrameLayout parent) {
        anchorView = new WeakReference<>(anchor);
        customBadgeParent = new WeakReference<>(parent);
        if (anchor == null) {
            return;
        }
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        if (parent != null && anchor.getParent() != null) {
            parent.offsetDescendantRectToMyCoords(anchor, anchorRect);
        }
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float centerY = vertical == Gravity.BOTTOM ? anchorRect.bottom - verticalOffset
                : vertical == Gravity.CENTER_VERTICAL ? anchorRect.centerY() : anchorRect.top + verticalOffset;
        boolean start = (Gravity.getAbsoluteGravity(badgeGravity, anchor.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        float centerX = start ? anchorRect.left + horizontalOffset : anchorRect.right - horizontalOffset;
        VBadgeUtils.setRectCentered(badgeBounds, centerX, centerY, radius, radius);
        invalidateSelf();
    }

    public void onDetach() {
        anchorView = null;
        customBadgeParent = null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!badgeBounds.isEmpty()) {
            canvas.drawCircle(badgeBounds.exactCenterX(), badgeBounds.exactCenterY(), radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
