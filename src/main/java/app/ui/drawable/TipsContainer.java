/*
 * A RelativeLayout that inflates a tip bubble, keeps its corner radius and colors in step with the
 * tip type and the system theme, and on API 34 and up clips its parent to the bubble's shape. The
 * constructor inflates R.layout.shape_small and looks up the bubble (VTipsLayout) and its content
 * area. Callers then store the tip type, a ViewWrapper and any override colors or close icon, and
 * call setFollowSystemRadius and setFollowSystemColor, which apply what is stored. The plain
 * setters apply nothing, so they must run before those two. onConfigurationChanged replays both
 * calls so the radius and colors are re-read after a theme change.
 */
package app.ui.drawable;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SmoothCornerUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.torviria.widget.tipspopupwindow.VTipsLayout;
import com.vivo.privacylauncher.R;

public class TipsContainer extends RelativeLayout {

    /**
     * Looked up by initView from R.id.tips; updateRadius writes the radius into it and the color
     * callbacks write its fill and stroke.
     */
    public VTipsLayout tipsLayout = null;
    public RelativeLayout tipsContent = null;
    public Context context;
    /**
     * Corner radius in pixels, 0 until updateRadius first runs; the outline provider reads this
     * field each time an outline is built, so a later updateRadius also changes the clip shape.
     */
    public int radius;
    /**
     * Supplies the title, icon, text and content views that setFollowSystemColor tints; it may be
     * null, and the type 0 branches and the icon and title updates check it before each use.
     */
    public ViewWrapper viewWrap;

    /**
     * Both follow flags are kept so onConfigurationChanged can replay them.
     */
    public boolean followSystemColor = true;
    public boolean followSystemRadius = true;
    /**
     * -1 means no type: updateRadius then uses a fixed 5dp corner, and every color callback skips
     * both of its branches, so nothing is tinted. Only 0 and 1 are styled.
     */
    public int tipType = -1;
    /**
     * For the three color overrides, 0 means none is set and the callbacks fall back to resource
     * colors, so a color value of exactly 0 cannot be chosen as an override.
     */
    public int textBtnColor = 0;
    public int backgroundColor = 0;
    public int tipTextColor = 0;
    /**
     * Used only by the setViewDefaultColor callback; when it is null, type 1 gets the default
     * close drawable and type 0 keeps whatever icon the view already has.
     */
    public Drawable closeImageDrawable = null;

    public TipsContainer(Context context) {
        this(context, null);
    }

    public TipsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initView runs, because initView inflates through this context.
        this.context = context;
        initView();
    }

    /**
     * True from API 34; it decides whether the parent is clipped to the outline and whether type 1
     * also colors the stroke and the parent background.
     */
    public final boolean isOutlineSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public int getRadius() {
        return radius;
    }

    public VTipsLayout getVTips() {
        return tipsLayout;
    }

    public RelativeLayout getVTipsContent() {
        return tipsContent;
    }

    /**
     * Example: with tipType 0, followSystemRadius true, a ROM version of 14 or more and fillet
     * level 2, the radius is dp2Px(17). Any fillet level other than 0, 2 or 3 keeps the 12dp
     * default. tipsLayout must already exist, which holds once the constructor has finished.
     */
    public final void updateRadius() {
        // An unset type ignores the follow flag and the ROM version.
        if (tipType == -1) {
            radius = DimenUtils.dp2Px(5);
        } else {
            // This is written as a negated "< 14", so a NaN from getMergedRomVersion also takes
            // the system-radius branch.
            if (followSystemRadius && !(RomVersionUtils.getMergedRomVersion(context) < 14.0f)) {
                // The default also covers fillet level 1 and any unlisted level.
                float radiusDp = 12.0f;
                switch (VThemeIconUtils.getSystemFilletLevel()) {
                    case 0:
                        radiusDp = 4;
                        break;
                    case 2:
                        radiusDp = 17;
                        break;
                    case 3:
                        radiusDp = 24;
                        break;
                }
                radius = DimenUtils.dp2Px(radiusDp);
            } else {
                // With following switched off, or on a ROM below 14, the radius is a fixed 12dp.
                radius = DimenUtils.dp2Px(12);
            }
        }
        // The bubble draws its own corners with the same radius that the clip outline uses.
        this.tipsLayout.setRadius(radius);

        if (isOutlineSupported()) {
            // When the container is not yet attached the parent is null and no clipping is set up;
            // a later updateRadius, for example from a configuration change, will set it.
            final View parent = (View) getParent();
            if (parent != null) {
                // Clip the parent to the rounded bubble joined with its arrow.
                parent.setOutlineProvider(new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        PointF arrowPoint = tipsLayout.getArrowTopPoint();
                        Path bgPath = new Path();
                        Path arrowPath = new Path();
                        switch (tipsLayout.getArrowGravity()) {
                            // The arrow points left, so the bubble starts at x = arrowHeight and
                            // the triangle's base is vertical on that line, centred on the apex y.
                            case Gravity.LEFT:
                                bgPath.set(SmoothCornerUtils.createSmoothRect(tipsLayout.getArrowHeight(), 0, view.getWidth(), view.getHeight(), radius));
                                arrowPath.moveTo(tipsLayout.getArrowHeight(), arrowPoint.y - tipsLayout.getArrowWidth() / 2.0f);
                                arrowPath.lineTo(arrowPoint.x, arrowPoint.y);
                                arrowPath.lineTo(tipsLayout.getArrowHeight(), arrowPoint.y + tipsLayout.getArrowWidth() / 2.0f);
                                break;
                            case Gravity.RIGHT:
                                // This mirrors the LEFT case, with the base at width minus
                                // arrowHeight.
                                bgPath.set(SmoothCornerUtils.createSmoothRect(0, 0, view.getWidth() - tipsLayout.getArrowHeight(), view.getHeight(), radius));
                                arrowPath.moveTo(view.getWidth() - tipsLayout.getArrowHeight(), arrowPoint.y - tipsLayout.getArrowWidth() / 2.0f);
                                arrowPath.lineTo(arrowPoint.x, arrowPoint.y);
                                arrowPath.lineTo(view.getWidth() - tipsLayout.getArrowHeight(), arrowPoint.y + tipsLayout.getArrowWidth() / 2.0f);
                                break;
                            case Gravity.BOTTOM:
                            case Gravity.BOTTOM | Gravity.LEFT:
                            case Gravity.BOTTOM | Gravity.RIGHT:
                                // The bottom variants differ only in the apex x that VTipsLayout
                                // reports, so they share one shape.
                                bgPath.set(SmoothCornerUtils.createSmoothRect(0, 0, view.getWidth(), view.getHeight() - tipsLayout.getArrowHeight(), radius));
                                arrowPath.moveTo(arrowPoint.x - tipsLayout.getArrowWidth() / 2.0f, arrowPoint.y - tipsLayout.getArrowHeight());
                                arrowPath.lineTo(arrowPoint.x, arrowPoint.y);
                                arrowPath.lineTo(arrowPoint.x + tipsLayout.getArrowWidth() / 2.0f, arrowPoint.y - tipsLayout.getArrowHeight());
                                break;
                            case Gravity.TOP:
                            case Gravity.TOP | Gravity.LEFT:
                            case Gravity.TOP | Gravity.RIGHT:
                                // The bubble starts below the arrow, and the base sits at y =
                                // arrowHeight.
                                bgPath.set(SmoothCornerUtils.createSmoothRect(0, tipsLayout.getArrowHeight(), view.getWidth(), view.getHeight(), radius));
                                arrowPath.moveTo(arrowPoint.x - tipsLayout.getArrowWidth() / 2.0f, tipsLayout.getArrowHeight());
                                arrowPath.lineTo(arrowPoint.x, arrowPoint.y);
                                arrowPath.lineTo(arrowPoint.x + tipsLayout.getArrowWidth() / 2.0f, tipsLayout.getArrowHeight());
                                break;
                        }
                        // For a gravity not listed above, both paths stay empty and the outline
                        // gets an empty path.
                        arrowPath.close();
                        // The union merges the triangle into the rounded rectangle so that one
                        // outline covers the bubble and its arrow.
                        bgPath.op(arrowPath, Path.Op.UNION);
                        outline.setPath(bgPath);
                    }
                });
                // Clipping is turned on only after the provider is set, so the clip shape is the
                // merged path.
                parent.setClipToOutline(true);
            }
        }
    }

    public final void initView() {
        int layoutResId = R.layout.shape_small;
        // Inflating with this view as root attaches the layout's children directly to the
        // container, which findViewById then searches.
        LayoutInflater.from(context).inflate(layoutResId, this);
        tipsLayout = findViewById(R.id.tips);
        tipsContent = findViewById(R.id.tips_content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replaying both setters re-reads the system fillet level and theme colors, for example
        // after a switch between day and night mode.
        setFollowSystemRadius(followSystemRadius);
        setFollowSystemColor(followSystemColor);
    }

    private void setVerticalScrollBarThumbDrawable(View view) {
        if (view != null) {
            // The thumb uses the ROM 14 drawable whatever the color mode.
            view.setVerticalScrollbarThumbDrawable(context.getDrawable(R.drawable.torviria_vscrollbar_thumb_vertical_rom14_0));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * This only stores the drawable; it takes effect on the next setFollowSystemColor, and only
     * when VThemeIconUtils runs the default-color callback.
     */
    public void setCloseImageDrawable(Drawable drawable) {
        this.closeImageDrawable = drawable;
    }

    /**
     * This first sets the content view's scrollbar thumb, then passes the flag and four callbacks
     * to VThemeIconUtils.applySystemColor, which decides which callback runs. Every callback
     * branches on tipType and reads the stored override fields.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        if (viewWrap != null) {
            setVerticalScrollBarThumbDrawable(viewWrap.getContentView());
        }

        VThemeIconUtils.applySystemColor(context, this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                // In day mode, type 0 fills the bubble with system color index 6 and both text
                // buttons take index 1, while the stroke comes from resources; type 1 uses fixed
                // resource colors only.
                int tipBgColor = systemColor[6];
                int primaryTextColor = systemColor[1];

                if (tipType == 0) {
                    if (tipsLayout != null) {
                        tipsLayout.setBackgroundColor(tipBgColor);
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_stroke_rom14_0));
                    }
                    if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                        viewWrap.getPrimaryTextView().setTextColor(primaryTextColor);
                    }
                    if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                        viewWrap.getSecondaryTextView().setTextColor(primaryTextColor);
                    }
                } else if (tipType == 1) {
                    tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                    // On API 34 and up, the stroke and the clipped parent's background take the
                    // bubble's fill color, so the shape shows as one solid color.
                    if (isOutlineSupported()) {
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        View parent = (View) getParent();
                        if (parent != null) {
                            parent.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        }
                    }
                    if (viewWrap != null && viewWrap.getTitleView() != null) {
                        viewWrap.getTitleView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_wording_rom14_0));
                    }
                    if (viewWrap != null && viewWrap.getIconView() != null) {
                        viewWrap.getIconView().setImageDrawable(getContext().getResources().getDrawable(R.drawable.torviria_tips_close_rom14_0));
                    }
                }
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                // Night mode matches day mode except for the text: index 1 is used when
                // isAlternateColorScheme holds for the array, and index 2 otherwise.
                int tipBgColor = systemColor[6];
                int secondTextColor = systemColor[2];
                int primaryTextColor = systemColor[1];

                if (tipType == 0) {
                    if (tipsLayout != null) {
                        tipsLayout.setBackgroundColor(tipBgColor);
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_stroke_rom14_0));
                    }
                    if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                        if (VThemeIconUtils.isAlternateColorScheme(systemColor)) {
                            viewWrap.getPrimaryTextView().setTextColor(primaryTextColor);
                        } else {
                            viewWrap.getPrimaryTextView().setTextColor(secondTextColor);
                        }

                    }
                    if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                        if (VThemeIconUtils.isAlternateColorScheme(systemColor)) {
                            viewWrap.getSecondaryTextView().setTextColor(primaryTextColor);
                        } else {
                            viewWrap.getSecondaryTextView().setTextColor(secondTextColor);
                        }
                    }
                } else if (tipType == 1) {
                    tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                    if (isOutlineSupported()) {
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        View parent = (View) getParent();
                        if (parent != null) {
                            parent.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        }
                    }
                    if (viewWrap != null && viewWrap.getTitleView() != null) {
                        viewWrap.getTitleView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_wording_rom14_0));
                    }
                    if (viewWrap != null && viewWrap.getIconView() != null) {
                        viewWrap.getIconView().setImageDrawable(getContext().getResources().getDrawable(R.drawable.torviria_tips_close_rom14_0));
                    }
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float rom14Version) {
                if (tipType == 0) {
                    // A non-zero background override sets both the fill and the stroke, so no
                    // contrasting border shows.
                    if (backgroundColor != 0) {
                        tipsLayout.setBackgroundColor(backgroundColor);
                        tipsLayout.setStrokeColor(backgroundColor);
                    } else {
                        tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_bg_rom13_0));
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_stroke_rom14_0));
                    }

                    // Button text follows textBtnColor when it is set; otherwise it gets the
                    // resource color, which ROM 13 and up may then replace with the system primary
                    // color.
                    if (textBtnColor != 0) {
                        if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                            viewWrap.getPrimaryTextView().setTextColor(textBtnColor);
                        }
                        if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                            viewWrap.getSecondaryTextView().setTextColor(textBtnColor);
                        }
                    } else {
                        if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                            viewWrap.getPrimaryTextView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_textbtn_rom13_0));
                        }
                        if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                            viewWrap.getSecondaryTextView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_textbtn_rom13_0));
                        }
                        if (rom14Version >= 13.0f) {
                            // The system primary color replaces the resource color only when the
                            // system color mode is 1 or more and the color is not -1.
                            boolean openSet = (VThemeIconUtils.getSystemColorMode() >= 1);
                            int color = VThemeIconUtils.getSystemPrimaryColor();
                            if (!openSet || color == -1) {
                                // Returning early keeps the resource text color set just above;
                                // nothing else follows in the type 0 branch, so nothing is
                                // skipped.
                                return;
                            }

                            if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                                viewWrap.getPrimaryTextView().setTextColor(color);
                            }
                            if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                                viewWrap.getSecondaryTextView().setTextColor(color);
                            }
                        }
                    }
                } else if (tipType == 1) {
                    tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                    if (isOutlineSupported()) {
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        View parent = (View) getParent();
                        if (parent != null) {
                            parent.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        }
                    }
                    if (viewWrap != null && viewWrap.getTitleView() != null) {
                        viewWrap.getTitleView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_wording_rom14_0));
                    }
                    if (viewWrap != null && viewWrap.getIconView() != null) {
                        viewWrap.getIconView().setImageDrawable(getContext().getResources().getDrawable(R.drawable.torviria_tips_close_rom14_0));
                    }
                }
            }

            @Override
            public void setViewDefaultColor() {
                // The same background and text button rules as for ROM 13 and below, without the
                // system primary color, plus tipTextColor and closeImageDrawable. This is the only
                // callback that reads those two fields.
                if (tipType == 0) {
                    if (backgroundColor != 0) {
                        tipsLayout.setBackgroundColor(backgroundColor);
                        tipsLayout.setStrokeColor(backgroundColor);
                    } else {
                        tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_bg_rom13_0));
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_stroke_rom14_0));
                    }

                    if (textBtnColor != 0) {
                        if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                            viewWrap.getPrimaryTextView().setTextColor(textBtnColor);
                        }
                        if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                            viewWrap.getSecondaryTextView().setTextColor(textBtnColor);
                        }
                    } else {
                        if (viewWrap != null && viewWrap.getPrimaryTextView() != null) {
                            viewWrap.getPrimaryTextView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_textbtn_rom13_0));
                        }
                        if (viewWrap != null && viewWrap.getSecondaryTextView() != null) {
                            viewWrap.getSecondaryTextView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_textbtn_rom13_0));
                        }
                    }

                    // The title keeps its current color when no override is set for type 0.
                    if (tipTextColor != 0) {
                        if (viewWrap != null && viewWrap.getTitleView() != null) {
                            viewWrap.getTitleView().setTextColor(tipTextColor);
                        }
                    }

                    if (closeImageDrawable != null) {
                        if (viewWrap != null && viewWrap.getIconView() != null) {
                            viewWrap.getIconView().setImageDrawable(closeImageDrawable);
                        }
                    }
                } else if (tipType == 1) {
                    tipsLayout.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                    if (isOutlineSupported()) {
                        tipsLayout.setStrokeColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        View parent = (View) getParent();
                        if (parent != null) {
                            parent.setBackgroundColor(getContext().getResources().getColor(R.color.torviria_tips_tip_rom14_0));
                        }
                    }
                    // For type 1, each override falls back to a resource default: the close
                    // drawable for the icon and the wording color for the title.
                    if (viewWrap != null && viewWrap.getIconView() != null) {
                        if (closeImageDrawable != null) {
                            if (viewWrap != null && viewWrap.getIconView() != null) {
                                viewWrap.getIconView().setImageDrawable(closeImageDrawable);
                            }
                        } else {
                            viewWrap.getIconView().setImageDrawable(getContext().getResources().getDrawable(R.drawable.torviria_tips_close_rom14_0));
                        }
                    }

                    if (viewWrap != null && viewWrap.getTitleView() != null) {
                        if (tipTextColor != 0) {
                            viewWrap.getTitleView().setTextColor(tipTextColor);
                        } else {
                            viewWrap.getTitleView().setTextColor(getContext().getResources().getColor(R.color.torviria_tips_wording_rom14_0));
                        }
                    }
                }
            }
        });
    }

    /**
     * The flag is stored before updateRadius runs because updateRadius reads it; tipType must also
     * be set before this call.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        updateRadius();
    }

    public void setTextBtnColor(int textBtnColor) {
        // This only stores the color; it takes effect on the next setFollowSystemColor.
        this.textBtnColor = textBtnColor;
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
    }

    public void setTipType(int tipType) {
        // This only stores the type; the radius and colors change only when setFollowSystemRadius
        // or setFollowSystemColor runs next.
        this.tipType = tipType;
    }

    public void setViewWrap(ViewWrapper viewWrap) {
        // This only stores the wrapper; its views are tinted on the next setFollowSystemColor.
        this.viewWrap = viewWrap;
    }
}
