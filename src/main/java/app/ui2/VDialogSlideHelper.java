/*
 * Lets a bottom-gravity dialog window be dragged vertically by changing its layout y, then either
 * springs it back to its resting y or slides it off the bottom and cancels the dialog. VDialog
 * feeds every touch to handleTouch(), which starts a slide on a down inside the window. While
 * canSlide() holds, events pass to dispatchTouch(): down records start positions, move calls
 * moveWindow(), and up or cancel calls finishDrag(). Resting y and dim amount are snapshotted by
 * init() and saveWindowState() and restored after a dismiss. The return spring runs frame by frame
 * through Choreographer, while the dismiss uses an androidx SpringAnimation.
 */
package app.ui2;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomVersionUtils;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import spring.SpringAnimator;
import spring.SpringConfig;

@TargetApi(Build.VERSION_CODES.R)
public class VDialogSlideHelper {

    public Dialog dialog;
    public Context context;
    public Window window = null;
    public boolean attached = false;
    public boolean dismissable = true;
    public boolean sliding = false;
    public float downRawX = 0;
    public float downRawY = 0;
    public float touchRawX = 0;
    public float lastRawY = 0;
    public int startWindowX = 0;
    public int startWindowY = 0;
    public WindowManager.LayoutParams layoutParams = null;
    /**
     * Snapshot of the window's y taken by init() and saveWindowState(). The return spring ends
     * here, and the dismiss end listener restores it.
     */
    public int restWindowY = 0;
    public float initialDimAmount = 0.0f;
    public boolean enabled = true;

    public SpringAnimator springAnimator;
    public VelocityTracker velocityTracker;
    public long animStartTime = 0;
    public Choreographer choreographer = null;
    public boolean swipeUpDetected = false;
    public Handler handler = null;
    public long lastDownTime = 0;
    /**
     * When false, downward drags keep the window pinned at its start y. No method here sets it
     * back to false.
     */
    public boolean armed = false;
    public boolean canDrag = true;
    public boolean allowSlide = false;
    /**
     * Stays -1 until computeMaxHeight() runs on the first DOWN; canSlide() ignores the limit while
     * it is not positive.
     */
    public int maxHeight = -1;
    public boolean swipedUp = false;

    public VDialogSlideHelper(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
        window = dialog.getWindow();
    }

    public Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (springAnimator != null) {
                long currentTime = System.currentTimeMillis();
                // 每个动画帧，为动画赋予一个时间
                springAnimator.update((float) (currentTime - animStartTime) / 1000);
                int newWindowY = (int) springAnimator.getValue(); // 直接获取坐标
                LogUtils2.d("VDialog/VDialogSlideHelper", "doFrame curY:" + newWindowY);
                setWindowY(newWindowY);

                // Stops reposting once the spring reports finished or the truncated y already
                // equals restWindowY.
                if (!springAnimator.isFinished() && newWindowY != restWindowY) {
                    // 动画管理器未完成 并且 newWindow未到达停留位置
                    // 继续下一帧的循环
                    choreographer.postFrameCallback(this);
                }
            }
        }
    };


    public static class WeakHandler extends Handler {

        /**
         * Weak, so pending messages do not keep the helper reachable; a message that arrives after
         * the helper is collected is dropped.
         */
        public WeakReference owner;

        public WeakHandler(VDialogSlideHelper owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VDialogSlideHelper slideHelper = (VDialogSlideHelper) this.owner.get();
            if (slideHelper == null) {
                return;
            }
            slideHelper.applyWindowY(msg.arg1);
            super.handleMessage(msg);
        }
    }

    private void startReturnAnimation(float windowFrom, float windowTo) {
        // 通过Choreographer逐帧驱动弹簧动画，使窗口回到原位置
        if (springAnimator == null || springAnimator != null && springAnimator.isFinished()) {
            springAnimator = new SpringAnimator();
            springAnimator.setConfig(new SpringConfig(300.0, 120.0));
            springAnimator.setStartValue(windowFrom);
            springAnimator.setEndValue(windowTo);
            springAnimator.setVelocity(0.0);
            animStartTime = System.currentTimeMillis();
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            computeMaxHeight();
        }
        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }
        // A slide starts only on a DOWN inside the window, but canSlide() is rechecked for every
        // event. Once it fails, sliding is cleared and the rest of the gesture, UP included, is
        // not dispatched.
        if (shouldStartSlide(event)) {
            sliding = true;
        }
        if (sliding && canSlide()) {
            dispatchTouch(event);
        } else {
            sliding = false;
        }
    }


    private void dispatchTouch(final MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startWindowX = window.getAttributes().x;
                startWindowY = window.getAttributes().y;
                touchRawX = event.getRawX();
                lastRawY = event.getRawY();
                swipedUp = false;
                if (springAnimator != null && !springAnimator.isFinished()) {
                    springAnimator.cancel();
                }
                velocityTracker = VelocityTracker.obtain();
                // Example: with show() at t, a DOWN at t + 400 ms leaves armed as it was, and a
                // DOWN at t + 700 ms sets it.
                if (System.currentTimeMillis() - lastDownTime > 600) {
                    armed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // The second argument caps the computed speed at 1500 px/s in either
                    // direction.
                    velocityTracker.computeCurrentVelocity(1000, 1500);// 设置速度单位为 1000 像素/秒
                }
                moveWindow(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                downRawX = 0;
                downRawY = 0;
                // finishDrag() runs before the tracker is recycled because the dismiss animation
                // reads its y velocity.
                finishDrag(event);
                sliding = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                break;

        }
    }

    public int velocity = 0;

    /**
     * 根据窗口相对起始位置的偏移，计算本次窗口移动的距离，代表了阻力。
     * 偏移为0时，窗口按手指移动距离的0.3倍移动；偏移达到350像素后不再移动。
     */
    private int computeSlideOffset(float moveY, float totalDistance) {
        float windowMoveDistance = 0;
        // The offset is measured from the window's current y, not the finger's. Example: a touch
        // step of -100 at offset 0 gives -30; at offset 175 it gives (1 - 0.5) × -30 = -15; at 350
        // or more it gives 0.
        float distanceDiff = window.getAttributes().y - startWindowY;
        if (distanceDiff == 0) {
            windowMoveDistance = moveY * 0.3f;
        } else if (Math.abs(distanceDiff) < 350) { // 物理位移范围在0~350像素之间
            windowMoveDistance = (1 - Math.abs(distanceDiff) / 350) * moveY * 0.3f;
        }
        return (int) windowMoveDistance;
    }

    private void startDismissAnimation(final int from) {
        velocity = 0;
        if (velocityTracker != null) {
            // Speed is the absolute y velocity in px/s, at most 1500 given the cap set during
            // MOVE; anything up to 150 counts as 0.
            velocity = (int) Math.abs(velocityTracker.getYVelocity());// 记录一次下降的实际速度。根据速度调整手动设定的动画值。
        }
        velocity = velocity <= 150 ? 0 : (int) velocity;

        float stiffness = 300.0f;
        float dampingRatio = 0.95f;

        // Example: at 1500 px/s stiffness is 300 - 5 = 295 and damping is 0.95 - 0.015 = 0.935; at
        // 0 px/s they stay at 300 and 0.95.
        float stiffnessTmp = stiffness - Math.abs(velocity) * 1 / 15000.0f * 50;
        float dampingRatioTmp = dampingRatio - Math.abs(velocity) * 1 / 15000.0f * 0.15f;
        boolean tooSoft = stiffnessTmp < 160.0f && dampingRatioTmp < 0.5;
        stiffnessTmp = tooSoft ? 163 : stiffnessTmp;
        dampingRatioTmp = tooSoft ? .54f : dampingRatioTmp;

        final float startDimAmount = window.getAttributes().dimAmount;
        // With bottom gravity, y is the offset from the bottom edge, so a target of -(decor height
        // + 400) puts the window fully below the screen. For a 1000 px window that is -1400.
        int needY = (window.getDecorView().getHeight() + 400) * -1;
        float duration = needY;
        final int endY = needY;
        final SpringAnimation shouldFlingUp = new SpringAnimation(new FloatValueHolder(duration));
        shouldFlingUp.setStartValue(from);
        SpringForce effectiveSpringForce = new SpringForce(duration);
        effectiveSpringForce.setDampingRatio(dampingRatioTmp);
        effectiveSpringForce.setStiffness(stiffnessTmp);
        shouldFlingUp.setSpring(effectiveSpringForce);
        shouldFlingUp.setStartVelocity(velocity);
        shouldFlingUp.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                float fractionDiff = (startDimAmount - 0.0f);
                // Dim fades in proportion to the distance covered. Example: with dim 0.6, from
                // -250 and end -1400, value -825 is half the way, so dim is 0.3.
                float fractionFraction = fractionDiff * (from - value) / (from - endY);
                float fractionFinal = startDimAmount - fractionFraction;
                if (layoutParams != null) {
                    layoutParams.y = (int) value;
                    layoutParams.dimAmount = fractionFinal;
                    window.setAttributes(layoutParams);
                }
            }
        });
        shouldFlingUp.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value,
                                       float velocity) {
                // The dialog is cancelled first, then y and dim go back to their snapshots so the
                // next show starts from rest.
                dialog.cancel();
                // 复位参数，为下次打开弹窗初始化的参数
                if (layoutParams != null) {
                    layoutParams.y = restWindowY;
                    layoutParams.dimAmount = initialDimAmount;
                    window.setAttributes(layoutParams);
                }
            }
        });
        shouldFlingUp.start();

        animStartTime = System.currentTimeMillis();
    }

    public void setSlideAllowed(boolean slideAllowed) {
        this.allowSlide = slideAllowed;
    }

    private void setWindowY(int newWindowY) {
        // handler is created in init(), which must run before any frame callback. Writes on the
        // handler's thread apply at once; from another thread the y is sent as a message and
        // applied there by applyWindowY().
        if (Looper.myLooper() == handler.getLooper()) {
            if (layoutParams != null && attached) { // 只有在attached之后 才更新属性
                layoutParams.y = newWindowY;
                window.setAttributes(layoutParams);
            }
        } else {
            LogUtils2.d("VDialog/VDialogSlideHelper", "post doFrameCallback to UI thread");
            Message message = Message.obtain();
            message.arg1 = newWindowY;
            handler.sendMessage(message);
        }
    }

    public void applyWindowY(int newWindowY) {
        if (layoutParams != null && attached) {
            layoutParams.y = newWindowY;
            window.setAttributes(layoutParams);
        }
    }

    public void computeMaxHeight() {
        Object object = context;
        if (object == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: 2000 px display gives 1900 minus DimenUtils.dp2Px(60.0f). Windows taller than this are not
        // draggable.
        this.maxHeight = (int) (displayMetrics.heightPixels * 0.95f) - DimenUtils.dp2Px(60.0f);
    }

    public void init() {
        layoutParams = window.getAttributes();
        restWindowY = layoutParams.y;
        initialDimAmount = layoutParams.dimAmount;
        if (choreographer == null) {
            choreographer = Choreographer.getInstance();
        }
        // Handler() binds to the calling thread's Looper, so init() must run on a thread with a
        // Looper. setWindowY() writes directly only on that thread.
        handler = new WeakHandler(this);
    }

    private boolean shouldStartSlide(MotionEvent event) {
        if (context != null && window != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchOutside(context, event)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = window.getDecorView();
        // Coordinates are relative to the window; a point more than the scaled window touch slop
        // beyond any edge of the decor view counts as outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private boolean shouldSkipSlide() {
        Configuration configuration = context.getResources().getConfiguration();
        // Sliding is skipped when the configuration text contains multi-window, in landscape, with
        // freeform windows enabled, or on a secondary display.
        if (!configuration.toString().contains("multi-window") && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && !DisplayUtils.isFreeformEnabled(context)) {
            if (DisplayUtils.isOnSecondaryDisplay(context)) {
                return true;
            }
            try {
                Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
            } catch (Exception e) {
                LogUtils2.e("VDialog/VDialogSlideHelper", "error = " + e.toString());
            }
            return false;
        }
        return true;
    }

    private boolean canSlide() {
        // Gravity must equal Gravity.BOTTOM exactly; BOTTOM | CENTER_HORIZONTAL is 81, not 80, and
        // disables sliding. Sliding is also off while the soft keyboard is visible.
        if (window == null || context == null || !enabled || window.getAttributes().gravity != Gravity.BOTTOM) {
            return false;
        }
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets != null && windowInsets.isVisible(WindowInsets.Type.ime())) {
            return false;
        }
        if (maxHeight > 0 && window.getDecorView().getHeight() > maxHeight) { // 超过最大高度就不支持vdialog响应
            return false;
        }
        return !shouldSkipSlide();
    }


    public boolean consumeSwipe(MotionEvent event) {
        boolean z;
        // Reports whether an upward drag happened in the current gesture. The flag is cleared on
        // UP or CANCEL only after being read, so that final event is still consumed.
        if (swipeUpDetected) {
            z = true;
        } else {
            z = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            swipeUpDetected = false;
        }
        return z;
    }

    public void onAttach() {
        attached = true;
    }


    // 手指抬起：满足条件时滑出关闭弹窗，否则回弹到原位置
    private void finishDrag(MotionEvent event) {
        int windowFrom = window.getAttributes().y;
        int windowTo = restWindowY;

        LogUtils2.d("VDialog/VDialogSlideHelper", "onBackDownAnimator windowFrom: " + windowFrom + " windowTo:" + windowTo);
        // There is nothing to animate when the window never left rest, for example after a tap or
        // a downward drag while not armed.
        if (windowFrom == windowTo) {
            return;
        }
        int slideSize = windowFrom - windowTo;
        // slideSize is negative when the window moved down. Example: with rest 0, a window at -201
        // gives -201 and dismisses if the UP is inside the window and sliding out is allowed,
        // dismissable and canDrag; at -200 it springs back.
        if (slideSize < -200 && !isTouchOutside(context, event) && canDrag && allowSlide && dismissable) {
            startDismissAnimation(windowFrom);
        } else {
            startReturnAnimation(windowFrom, windowTo);
        }
    }


    public void onDetach() {
        attached = false;
    }

    private void moveWindow(final MotionEvent event) {
        float moveY = event.getRawY() - downRawY; // 手指点击dialog的位置，至触摸点的总距离
        float touchMoveY = event.getRawY() - lastRawY;
        if (moveY < -10.0f) {
            swipeUpDetected = true;
            swipedUp = true;
        }

        WindowManager.LayoutParams keyValues = window.getAttributes();
        // 向下滑动弹窗时的阻力
        int slideResstance = computeSlideOffset(touchMoveY, moveY) * -1;
        // Above start, the window moves only by the resisted amount. At or below start it follows
        // the finger once armed; otherwise it is held at start.
        if (keyValues.y + slideResstance > startWindowY) {
            keyValues.y = keyValues.y + slideResstance;
        } else if (armed) {
            if (!canDrag && RomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                keyValues.y = keyValues.y + slideResstance;
            } else {
                if (swipedUp) {
                    keyValues.y = (int) (keyValues.y - touchMoveY);
                } else {
                    // Before any upward swipe, y is absolute: 80 px below the down point puts the
                    // window 80 px below start. After one, y moves by each step since lastRawY.
                    keyValues.y = (int) ((startWindowY - moveY));
                }
            }
            lastRawY = event.getRawY();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            keyValues.y = startWindowY;
        }
        window.setAttributes(keyValues);
        // The offset is truncated to int, so an upward step under about 3.4 px gives 0. lastRawY
        // is then left unchanged, so such steps add up over later events.
        if (slideResstance != 0 && (touchMoveY < -3.5f || touchMoveY > 0)) {
            lastRawY = event.getRawY();
        }
    }

    public void saveWindowState() {
        if (window != null) {
            layoutParams = window.getAttributes();
            restWindowY = layoutParams.y;
            initialDimAmount = layoutParams.dimAmount;
        }
        lastDownTime = System.currentTimeMillis();
    }
}
