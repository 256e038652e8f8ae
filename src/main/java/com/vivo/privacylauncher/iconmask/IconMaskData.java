package com.vivo.privacylauncher.iconmask;

/**
 * One icon mask: its outline as path data and its size, both in dp, and the insets of the icon
 * image inside it, in px. IconMaskCalculator scales the path by density, so getWidth and
 * getHeight give the size in px.
 */
public class IconMaskData {
    public final String mName;
    public final String mPath;
    public final float mWidth;
    public final float mHeight;
    public final float mPaddingLeft;
    public final float mPaddingTop;
    public final float mPaddingRight;
    public final float mPaddingBottom;
    private final float mDensity;

    public IconMaskData(String name, String path, float width, float height, float padding, float density) {
        mName = name;
        mPath = path;
        mWidth = width;
        mHeight = height;
        mPaddingLeft = padding;
        mPaddingTop = padding;
        mPaddingRight = padding;
        mPaddingBottom = padding;
        mDensity = density;
    }

    public int getWidth() {
        return Math.round(mWidth * mDensity);
    }

    public int getHeight() {
        return Math.round(mHeight * mDensity);
    }

    @Override
    public String toString() {
        return mName + " " + getWidth() + "x" + getHeight();
    }
}
