/*
 * Draws an icon bitmap clipped to a rounded rectangle, with an optional badge bitmap on top.
 * show() supplies the bitmaps and makes the view visible. update() supplies per-frame geometry,
 * sets the view alpha and invalidates. onDraw() then paints from whatever state those two calls
 * last stored. hide() drops the icon bitmap, so later draws skip the icon until show() runs again.
 * show() and update() both refuse to act when called on the looper returned by
 * AsyncAnimHelper.create().getLooper().
 */
package com.android.quickstep.transition.floatingicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.AsyncAnimHelper;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.transition.icontransition.FloatingIconTransitionInfo;
import com.android.quickstep.transition.notifbadgetransition.NotificationBadgeTransitionInfo;

public class VivoFloatingIconView extends View implements IFloatingIcon {
    private static final String TAG = "VivoFloatingIconView";

    private Bitmap mContent;
    private Bitmap mNotificationBadge;
    private Paint mContentPaint;
    private Paint mBadgePaint;
    /**
     * Reset and refilled on every draw rather than allocated per frame.
     */
    private Path mClipPath = new Path();
    private Rect mContentBadgeBounds;
    private FloatingIconTransitionInfo mFloatingIconTransitionInfo;
    private NotificationBadgeTransitionInfo mBadgeTransInfo;
    /**
     * Scratch rectangle for the clip bounds, overwritten on each draw.
     */
    public RectF mTempRect = new RectF();
    /**
     * Its stroke, text size and colour are set only when the floating icon debug flag is on.
     */
    final Paint mDebugPaint = new Paint();

    public VivoFloatingIconView(Context context) {
        this(context, null);
    }

    public VivoFloatingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        mBadgePaint = new Paint();
        mBadgePaint.setAntiAlias(true);
        if (Constants.SUPPORT_FLOATING_ICON_DEBUG) {
            mDebugPaint.setColor(Color.GREEN);
            mDebugPaint.setStrokeWidth(0.75f);
            mDebugPaint.setTextSize(18f);
            mDebugPaint.setStyle(Paint.Style.STROKE);
            mDebugPaint.setAntiAlias(true);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // The badge bitmap and both transition infos are kept; only the icon content is released.
        mContent = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mContent != null && mFloatingIconTransitionInfo != null) {
            if (mFloatingIconTransitionInfo.sourceBounds != null) {
                // The save/restore pair scopes the rounded clip to the icon, so the badge drawn
                // afterwards can extend past the icon's corners.
                canvas.save();
                mClipPath.reset();
                // The clip is the target bounds shrunk by the insets on each side; bounds left 100
                // with insets left 10 gives a clip left of 110.
                mTempRect.left = mFloatingIconTransitionInfo.bounds.left + mFloatingIconTransitionInfo.insets.left;
                mTempRect.right = mFloatingIconTransitionInfo.bounds.right - mFloatingIconTransitionInfo.insets.right;
                mTempRect.top = mFloatingIconTransitionInfo.bounds.top + mFloatingIconTransitionInfo.insets.top;
                mTempRect.bottom = mFloatingIconTransitionInfo.bounds.bottom - mFloatingIconTransitionInfo.insets.bottom;
                mClipPath.addRoundRect(mTempRect, mFloatingIconTransitionInfo.radius, mFloatingIconTransitionInfo.radius, Path.Direction.CW);
                canvas.clipPath(mClipPath);

                // The sourceBounds region of the bitmap is scaled into bounds, and the clip then
                // trims its edges and corners.
                canvas.drawBitmap(mContent, mFloatingIconTransitionInfo.sourceBounds,
                        mFloatingIconTransitionInfo.bounds, mContentPaint);
                if (Constants.SUPPORT_FLOATING_ICON_DEBUG) {
                    canvas.drawText("Launcher IconView", mTempRect.left + 20,mTempRect.top + 20, mDebugPaint);
                }

                canvas.restore();
            }
        }
        if (mBadgeTransInfo != null && mNotificationBadge != null && mBadgeTransInfo.bounds != null) {
            canvas.save();
            // The badge alpha is on the 0–255 paint scale, which is what the badge transition
            // helper produces.
            mBadgePaint.setAlpha(mBadgeTransInfo.alpha);
            // The source rect covers the whole badge bitmap; show() sets it from the bitmap's
            // size.
            canvas.drawBitmap(mNotificationBadge, mContentBadgeBounds,
                    mBadgeTransInfo.bounds, mBadgePaint);
            canvas.restore();
        }

    }

    @Override
    public void show(Bitmap content, Bitmap notificationBadge) {
        // Calls on the looper returned by AsyncAnimHelper.create().getLooper() are only logged,
        // and the view state is left untouched.
        if (Looper.myLooper() == AsyncAnimHelper.create().getLooper()) {
            LogUtils.w(TAG, "AsyncAnimBoostThread is not support VivoFloatingIconView show ");
        } else {
            setVisibility(VISIBLE);
            mContent = content;
            mNotificationBadge = notificationBadge;
            // A null badge gives a 0×0 source rect, and onDraw skips the badge in that case
            // anyway.
            mContentBadgeBounds = new Rect(0, 0, mNotificationBadge == null ? 0 : mNotificationBadge.getWidth(),
                    mNotificationBadge == null ? 0 : mNotificationBadge.getHeight());
        }
    }

    @Override
    public void update(FloatingIconTransitionInfo transitionInfo, NotificationBadgeTransitionInfo badgeTransitionInfo) {
        // Unlike show(), this logs at error level with a stack trace so the off-thread caller can
        // be found.
        if (Looper.myLooper() == AsyncAnimHelper.create().getLooper()) {
            LogUtils.e(TAG, "AsyncAnimBoostThread is not support VivoFloatingIconView invalidate ", new Exception());
            return;
        }
        mFloatingIconTransitionInfo = transitionInfo;
        mBadgeTransInfo = badgeTransitionInfo;
        // The view becomes fully transparent when the info's alpha is within 0.0001 of 1.0. For
        // example, 0.99995 gives 0. Any other alpha, or a null info, makes the view fully opaque.
        setAlpha(transitionInfo!= null && Math.abs(transitionInfo.alpha - 1.0f) < 0.0001f ? 0 : 1);
        invalidate();
    }
}
