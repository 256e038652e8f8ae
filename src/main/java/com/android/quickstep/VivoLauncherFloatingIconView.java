/*
 * A View that draws an app icon bitmap into a square rectangle during an animation and hides and
 * clears itself when that animation ends. At construction a background task reads a redraw flag
 * from a theme XML file. That flag decides whether calculateAppIconScale measures the transparent
 * top margin of the icon. The load overloads record the package, activity and clone flag. update()
 * moves and sizes the drawn rectangle and invalidates, and onDraw draws mIconBmp from mIconBmpRect
 * into that rectangle.
 */
package com.android.quickstep;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.util.LogUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.BackgroundExecutor;
import com.android.systemui.shared.system.TaskInfoCompat;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VivoLauncherFloatingIconView extends View implements Animator.AnimatorListener {

    private static final String TAG = "VivoLauncherFloatingIconView";

    /**
     * XML element whose text decides mIconNeedRedraw.
     */
    private static final String TAG_ICON_NEED_REDRAW = "iconsneedredraw";

    private static final String THEME_PATH = "/data/bbkcore/theme/launcher/iconsize.xml";
    /**
     * Fallback file, read only when the primary theme file does not exist.
     */
    private static final String THEME_PATH_BACKUP = "/oem/etc/theme/launcher/iconsize.xml";

    private float mAlpha;
    private float mProgress;
    private float mShapeProgressStart;
    private float mCornerRadius;
    /**
     * 1.0 unless the redraw flag is on, in which case it comes from getMaskIconScale.
     */
    private float mAppIconScale = 1.0F;
    private String mPackageName;
    private String mActivityName;
    private boolean mIsCloneApp;
    private boolean mIsHotseatIcon;
    private boolean mIconNeedRedraw;

    private RectF mIconBounds = new RectF();
    private Bitmap mIconBmp;
    private Rect mIconBmpRect = new Rect();
    private RectF mCurrentRect = new RectF();
    private Paint mIconPaint = new Paint();

    public VivoLauncherFloatingIconView(Context context) {
        this(context, null);
    }

    public VivoLauncherFloatingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconPaint.setAntiAlias(true);
        reset();

        // Runs off the constructing thread, so mIconNeedRedraw stays false until it finishes. Only
        // the exact text "1" enables it; a missing file or node gives null and therefore false.
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
                String path = THEME_PATH;
                if (!new File(THEME_PATH).exists()) {
                    path = THEME_PATH_BACKUP;
                }
                String needRedraw = readXmlNode(path, TAG_ICON_NEED_REDRAW);
                mIconNeedRedraw = "1".equals(needRedraw);

                LogUtils.i(TAG, "INIT: mIconNeedRedraw=" + mIconNeedRedraw);
            }
        });
    }

    /**
     * Needs the task, its key and its component to be non-null; otherwise it only logs and keeps
     * the previous fields.
     */
    public void load(Task task) {
        if (task != null && task.key != null && task.key.getComponent() != null) {
            mPackageName = task.key.getComponent().getPackageName();
            mActivityName = task.key.getComponent().getClassName();
            // A user id of 999 sets the clone flag.
            mIsCloneApp = task.key.userId == 999;

            loadInternal();
        } else {
            LogUtils.w(TAG, "load error. task=" + task);
        }
    }

    /**
     * Returns silently on a null task or base activity, leaving the earlier values in place.
     */
    public void load(ActivityManager.RunningTaskInfo task) {
        if (task == null || task.baseActivity == null) {
            return;
        }
        mPackageName = task.baseActivity.getPackageName();
        mActivityName = task.baseActivity.getClassName();
        mIsCloneApp = (999 == TaskInfoCompat.getUserId(task));

        loadInternal();
    }

    public void load(String packageName, String activityName, boolean isCloneApp) {
        mPackageName = packageName;
        mActivityName = activityName;
        mIsCloneApp = isCloneApp;

        loadInternal();
    }

    private void calculateAppIconScale(Bitmap bmp) {
        if (mIconNeedRedraw) {
            mAppIconScale = getMaskIconScale(bmp);
            LogUtils.i(TAG, "calculateAppIconScale: mAppIconScale=" + mAppIconScale);
        } else {
            mAppIconScale = 1.0f;
        }
    }

    /**
     * Logs the loaded identity and clears the hotseat flag; it does not set a bitmap.
     */
    private void loadInternal() {
        LogUtils.i(TAG, "load mPackageName=" + mPackageName
                + " mActivityName=" + mActivityName + " mIsCloneApp=" + mIsCloneApp);

        mIsHotseatIcon = false;
    }

    /**
     * Scans pixels row by row for the first one with nonzero alpha and takes its row h. Treating
     * the bottom margin as equal to the top, it returns 1 - 2h/height: a 100px-tall icon whose
     * first visible pixel is in row 10 gives 0.8. A fully transparent bitmap leaves h at 0 and
     * gives 1.0.
     */
    private float getMaskIconScale(Bitmap bmp) {
        if (bmp == null) {
            return 1.0f;
        }

        // Row of the first non-transparent pixel
        int h = 0;
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            int alpha = Color.alpha(color);
            if (alpha != 0) {
                h = i / bmp.getWidth();
                break;
            }
        }
        float scale = 1.0f - (float) (h * 2) / bmp.getHeight();

        return scale;
    }

    /**
     * True only when a bitmap is present and the icon bounds are non-empty.
     */
    public boolean canUseIconToAnimate() {
        return mIconBmp != null && mIconBounds != null && !mIconBounds.isEmpty();
    }

    public RectF getIconBounds() {
        return mIconBounds;
    }

    public boolean isHotseatIcon() {
        return mIsHotseatIcon;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Ends every animation by clearing state and hiding the view.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        reset();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(mIconBmp == null){
            return;
        }
        canvas.drawBitmap(mIconBmp, mIconBmpRect, mCurrentRect, mIconPaint);
    }

    /**
     * mAppIconScale and mIconBmpRect are not cleared here.
     */
    public void reset() {
        LogUtils.i(TAG, "reset");

        mPackageName = null;
        mActivityName = null;
        mIsCloneApp = false;
        mIsHotseatIcon = false;

        mIconBounds.setEmpty();
        mIconBmp = null;
        mCurrentRect.setEmpty();
        mAlpha = 0.0F;
        mProgress = 0.0F;
        mShapeProgressStart = 0.0F;
        mCornerRadius = 0.0F;

        setVisibility(View.GONE);
    }

    /**
     * Shows the view if it is hidden, then trims the rectangle to a square of its shorter side
     * anchored at the top-left. A 200×300 rect with top 50 gets bottom 250.
     */
    public void update(RectF rect, float alpha, float progress, float shapeProgressStart, float cornerRadius) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        mCurrentRect.set(rect);

        if (rect.width() < rect.height()) {
            mCurrentRect.bottom = rect.top + rect.width();
        } else {
            mCurrentRect.right = rect.left + rect.height();
        }

        mAlpha = alpha;
        mProgress = progress;
        mShapeProgressStart = shapeProgressStart;
        mCornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * Pull-parses the whole file, and the text of the last matching start tag wins. Any exception
     * prints a stack trace and returns what was found so far, which is null if there was no match.
     * The stream is closed in finally either way.
     */
    private String readXmlNode(String path, String nodeName) {
        FileInputStream in = null;
        String value = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            in = new FileInputStream(path);
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName1 = parser.getName();
                if (eventType == XmlPullParser.START_TAG && nodeName.equals(nodeName1)) {
                    value = parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                   LogUtils.e(TAG, "close error");
                }
            }
        }
        return value;
    }

}
