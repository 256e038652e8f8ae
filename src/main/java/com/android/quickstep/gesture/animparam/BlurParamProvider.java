/*
 * Holds blur and launcher-scale tuning values in one shared instance. The constructor fills each
 * field by looking up a key through AnimParamProvider.getFloat or getString, passing a built-in
 * default. The setters can later overwrite a value in memory, and every caller of INSTANCE then
 * sees the change.
 */
package com.android.quickstep.gesture.animparam;

import android.graphics.Color;

/**
 * Blur relative override parameters.
 */
public class BlurParamProvider {
    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance and the key lookups run once.
     */
    public static final BlurParamProvider INSTANCE = new BlurParamProvider();

    private int mBlurForegroundColor;
    private float mBlurForegroundColorAlpha;
    private float mBlurClarity;
    private float mLauncherScale;
    private int mStaticBlurForegroundColor;

    private BlurParamProvider() {
        setBlurClarity(AnimParamProvider.getFloat("persist.recents.blurclarity", 0.5f));
        setLauncherScale(AnimParamProvider.getFloat("persist.recents.launcherscale", 0.9f));
        // Color.parseColor takes #RRGGBB or #AARRGGBB, so "#000000" gives opaque black and
        // "#33000000" below gives black at alpha 0x33. A value it cannot parse throws
        // IllegalArgumentException, which makes loading this class fail.
        setBlurForegroundColor(Color.parseColor(
                AnimParamProvider.getString("persist.recents.blurfgcolor", "#000000")));
        setBlurForegroundColorAlpha(AnimParamProvider.getFloat("persist.recents.blurfgcoloralpha", 0.4f));
        setStaticBlurForegroundColor(Color.parseColor(
                AnimParamProvider.getString("persist.recents.staticblurfgcolor", "#33000000")));
    }

    public int getBlurForegroundColor() {
        return mBlurForegroundColor;
    }

    public void setBlurForegroundColor(int blurForegroundColor) {
        mBlurForegroundColor = blurForegroundColor;
    }

    public float getBlurForegroundColorAlpha() {
        return mBlurForegroundColorAlpha;
    }

    public void setBlurForegroundColorAlpha(float blurForegroundColorAlpha) {
        mBlurForegroundColorAlpha = blurForegroundColorAlpha;
    }

    public float getBlurClarity() {
        return mBlurClarity;
    }

    public void setBlurClarity(float blurRatio) {
        mBlurClarity = blurRatio;
    }

    public float getLauncherScale() {
        return mLauncherScale;
    }

    public void setLauncherScale(float launcherScale) {
        mLauncherScale = launcherScale;
    }

    public int getStaticBlurForegroundColor() {
        return mStaticBlurForegroundColor;
    }

    public void setStaticBlurForegroundColor(int staticBlurForegroundColor) {
        mStaticBlurForegroundColor = staticBlurForegroundColor;
    }
}
