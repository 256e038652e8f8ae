/*
 * Keeps one process-wide choice of page-scroll effect and passes each page's per-frame update to
 * the matching PageEffect. The effect type is read once from SpProxy, falls back to the desktop
 * configuration, and is kept in effectType. setPageView builds one effect per type into effectMap,
 * keyed by that type; until it is called with a container, drawPageEffect does nothing. In
 * drawPageEffect, types 4 and 9 go through drawIfVisible with a left/right page pair, and every
 * other registered type goes through applyTransform on the page's view properties.
 */
package app.effect;

import app.feature.LauncherEnvironment;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.graphics.Canvas;
import android.util.LongSparseArray;
import android.view.View;

import com.vivo.privacylauncher.ui.PagedView;

public class DynamicEffectManager {

    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed instance.
     */
    public static volatile DynamicEffectManager instance = null;
    public final String logTag = "VivoDynamicEffectManager";
    /**
     * -1 means not yet loaded; any value of 0 or below turns effects off in drawPageEffect.
     */
    public long effectType = -1;
    /**
     * Cached so that the map lookup happens only when the type changes.
     */
    public PageEffect currentEffect = null;
    public PagedView pageView = null;
    /**
     * Effects keyed by their type, rebuilt on each setPageView call.
     */
    public final LongSparseArray<PageEffect> effectMap = new LongSparseArray<>();

    public DynamicEffectManager() {
        initEffectType();
    }

    /**
     * Lazily creates the single instance with double-checked locking; the constructor loads the
     * effect type.
     */
    public static DynamicEffectManager getInstance() {
        if (instance == null) {
            synchronized (DynamicEffectManager.class) {
                if (instance == null) {
                    instance = new DynamicEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reloads from storage while the type is still -1, and narrows the long to int.
     */
    public int getEffectType() {
        if (effectType == -1) {
            initEffectType();
        }
        return (int) effectType;
    }

    /**
     * A missing configuration value becomes 0, which drawPageEffect treats as no effect.
     */
    public final int getDefaultEffectType() {
        Integer cfgVal = LauncherEnvironment.getInstance().getDesktopConfigHelper().getScrollEffect();
        return cfgVal == null ? 0 : cfgVal;
    }

    /**
     * On first run it stores the configured default and marks it as set. On later runs it reads
     * the stored value, treats -1 as missing, and writes the default back in that case.
     */
    public final void initEffectType() {
        boolean isEffectSet = SpProxy.isScrollEffectSet(false);
        int defaultEffectType;
        if (!isEffectSet) {
            defaultEffectType = getDefaultEffectType();
            SpProxy.setScrollEffect(defaultEffectType);
            SpProxy.setScrollEffectSet(true);
        } else {
            defaultEffectType = SpProxy.getScrollEffect(-1);
            if (defaultEffectType == -1) {
                defaultEffectType = getDefaultEffectType();
                SpProxy.setScrollEffect(defaultEffectType);
            }
        }
        this.effectType = defaultEffectType;
    }

    /**
     * False for types 4 and 9, the two that drawPageEffect draws onto the canvas instead of
     * applying view transforms.
     */
    public boolean isTransformEnabled() {
        return (effectType != 4 && effectType != 9);
    }

    public boolean isSpecialEffect() {
        return (effectType == 2 || effectType == 5 || effectType == 6 || effectType == 7 || effectType == 8);
    }

    /**
     * Returns whether an effect handled this page. It returns false when the page or the container
     * is missing, when the type is 0 or below, or when no effect is registered for the type, such
     * as 10.
     */
    public boolean drawPageEffect(Canvas canvas, View page, int pageTransitionType, int nextPage, int pageUnderPointer, int delta, float percentX, float scaleX, float velocity, boolean syncImmediately, boolean useVelocity, boolean ignoreEffect) {
        boolean hasEffect = false;
        if (!(page == null || this.pageView == null)) {
            if (this.effectType <= 0) {
                return false;
            }
            // An effect's getPageIndex holds its type, so the cached effect is looked up again
            // after the type changes.
            if (currentEffect == null || currentEffect.getPageIndex() != effectType) {
                currentEffect = effectMap.get(effectType);
            }
            if (currentEffect != null) {
                int pageCount = this.pageView.getChildCount();

                // pageUnderPointer and delta bound the visible span; pageDistance decides which
                // two indices form the left/right pair, and any span other than 0, 1 or 2 draws
                // nothing.
                if (effectType == 4 || effectType == 9) {
                    int realPageIndexLeft;
                    int realPageIndexRight;
                    int pageDistance = delta - pageUnderPointer;
                    if (pageDistance == 1) {
                        // For adjacent pages the lower index goes on the left, and the pair is
                        // swapped in right-to-left layouts.
                        if (Utilities2.getRtl()) {
                            realPageIndexLeft = delta;
                            realPageIndexRight = pageUnderPointer;
                        } else {
                            realPageIndexLeft = pageUnderPointer;
                            realPageIndexRight = delta;
                        }
                    } else if (pageDistance == 2) {
                        // With one page between them, the middle page's scroll progress picks the
                        // pair. In left-to-right layouts, pageUnderPointer 3 and delta 5 give left
                        // 3 and right 4 when page 4 is at progress -0.2, and 4 and 5 when its
                        // progress is positive. In right-to-left layouts, positive progress gives
                        // 4 and 3, otherwise 4 and 5.
                        realPageIndexLeft = pageUnderPointer + 1;
                        View childAt = this.pageView.getChildAt(Utilities2.floorMod(realPageIndexLeft, pageCount));
                        float pageScrollProgress = this.pageView.getPageScrollProgress(childAt, realPageIndexLeft);
                        realPageIndexRight = delta;
                        if (pageScrollProgress > 0.0f) {
                            if (Utilities2.getRtl()) {
                                realPageIndexLeft = delta - 1;
                                realPageIndexRight = pageUnderPointer;
                            }
                        } else if (!Utilities2.getRtl()) {
                            realPageIndexLeft = pageUnderPointer;
                            realPageIndexRight = delta - 1;
                        }
                    } else if (pageDistance == 0) {
                        realPageIndexLeft = pageUnderPointer;
                        realPageIndexRight = pageUnderPointer;
                    } else {
                        return false;
                    }

                    // While scrolling cyclically the indices can run past either end; floorMod
                    // maps them to a child, while the scroll progress is queried with the
                    // unwrapped index.
                    View leftView = this.pageView.getChildAt(Utilities2.floorMod(realPageIndexLeft, pageCount));
                    float leftScrollProgress = this.pageView.getPageScrollProgress(leftView, realPageIndexLeft);
                    View rightView = this.pageView.getChildAt(Utilities2.floorMod(realPageIndexRight, pageCount));
                    float rightScrollProgress = this.pageView.getPageScrollProgress(rightView, realPageIndexRight);
                    // Only the two pages of the pair are drawn by the effect; any other page gets
                    // false.
                    if (!(pageTransitionType == realPageIndexLeft || pageTransitionType == realPageIndexRight)) {
                        return false;
                    }

                    // 1 when this page is the right one, including when both indices are equal; it
                    // is passed in the y slot of drawIfVisible.
                    int isRightPage = pageTransitionType == realPageIndexRight ? 1 : 0;
                    hasEffect = currentEffect.drawIfVisible(canvas, page, pageTransitionType, isRightPage, realPageIndexLeft, realPageIndexRight, leftScrollProgress, rightScrollProgress, syncImmediately, useVelocity);
                } else {
                    // The argument named scaleX fills the pageStateScale slot, and the one named
                    // velocity fills the viewScrollY slot.
                    hasEffect = currentEffect.applyTransform(page, nextPage, percentX, scaleX, velocity, syncImmediately, useVelocity);
                    // At exactly rest (0) or a full page away (±1), the page is reset to an
                    // unrotated, unshifted, opaque state at the given scale, with its pivot at the
                    // top center; ignoreEffect skips this reset.
                    if (!ignoreEffect && (Math.abs(percentX) == 1.0f || ((double) percentX) == 0.0d)) {
                        page.setPivotX(((float) page.getMeasuredWidth()) / 2.0f);
                        page.setPivotY(0.0f);
                        page.setRotation(0.0f);
                        page.setRotationX(0.0f);
                        page.setRotationY(0.0f);
                        page.setTranslationX(0.0f);
                        page.setTranslationY(velocity);
                        page.setScaleX(scaleX);
                        page.setScaleY(scaleX);
                        page.setAlpha(1.0f);
                    }
                }
            }
        }
        return hasEffect;
    }

    /**
     * Replaces the container and rebuilds all eleven effects against it. Passing null leaves the
     * map empty, so every later drawPageEffect returns false. The cached effect is dropped so that
     * the next draw looks it up in the new map.
     */
    public void setPageView(PagedView pagedView) {
        this.pageView = pagedView;
        effectMap.clear();
        currentEffect = null;
        if (this.pageView != null) {
            RotateOutEffect rotateOutEffect = new RotateOutEffect(this.pageView, 6);
            effectMap.append(6, rotateOutEffect);

            RotateInEffect rotateInEffect = new RotateInEffect(this.pageView, 7);
            effectMap.append(7, rotateInEffect);

            CylinderEffect cylinderEffect = new CylinderEffect(this.pageView, 4);
            effectMap.append(4, cylinderEffect);

            ZoomEffect zoomEffect = new ZoomEffect(this.pageView, 3);
            effectMap.append(3, zoomEffect);

            FadeEffect fadeEffect = new FadeEffect(this.pageView, 11);
            effectMap.append(11, fadeEffect);

            FlipEffect flipEffect = new FlipEffect(this.pageView, 8);
            effectMap.append(8, flipEffect);

            CarouselEffect carouselEffect = new CarouselEffect(this.pageView, 9);
            effectMap.append(9, carouselEffect);

            FoldEffect foldEffect = new FoldEffect(this.pageView, 1);
            effectMap.append(1, foldEffect);

            CubeEffect cubeEffect = new CubeEffect(this.pageView, 2);
            effectMap.append(2, cubeEffect);

            SlideFadeEffect slideFadeEffect = new SlideFadeEffect(this.pageView, 12);
            effectMap.append(12, slideFadeEffect);

            TiltEffect tiltEffect = new TiltEffect(this.pageView, 5);
            effectMap.append(5, tiltEffect);

        }
    }

    /**
     * Forwards a column count to the type 4 effect; does nothing if setPageView has not registered
     * one.
     */
    public void updateCylinderCount(int countX) {
        AppLogger.debug(logTag, "updateCylinderEffectParam countX =" + countX);

        PageEffect pageEffect = effectMap.get(4);
        if (pageEffect != null) {
            ((CylinderEffect) pageEffect).setPageCount(countX);
        }
    }
}
