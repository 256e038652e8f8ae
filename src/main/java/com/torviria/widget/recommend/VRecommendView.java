/*
 * Inflates a rounded card with a title and a vertical list of recommendation names, and colors
 * each list row from a theme color kept in a static field that all instances share. initView
 * builds the card, title and list once, from the constructor. updateThemeColors picks the shared
 * color through the system-color callbacks and may reset the corner radius from the system fillet
 * level. It runs when the view becomes visible and each time the adapter creates a row. Rows read
 * the shared color only when they are created, and the adapter keeps a back-reference to the view
 * so it can trigger that refresh.
 */
package com.torviria.widget.recommend;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import app.drawable.RoundedBackgroundDrawable;
import app.ids.NamedHolder;
import recommend.RecommendColors;
import recommend.RecommendDimens;
import recommend.RecommendIds;
import recommend.RecommendLayouts;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.RomVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class VRecommendView extends FrameLayout {

    public final Context mContext;
    public RecommendAdapter mRecommendAdapter;
    public int mCornerRadius;//圆角大小
    public TextView mTitleView;
    /**
     * Static, so every instance and every adapter reads and writes the same value; whichever
     * instance called updateThemeColors last decides the color that new rows get.
     */
    public static int mSharedThemeColor;
    /**
     * The theme main color, read once in initView; it is used when the system-color path asks for
     * the default color.
     */
    public int mThemeColor;


    public VRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The layout has to be inflated into this view first, because every findViewById below depends
     * on it. The adapter's back-reference is set before the adapter is attached, so its first
     * onCreateViewHolder can already refresh the colors.
     */
    public final void initView() {
        LayoutInflater.from(mContext).inflate(RecommendLayouts.view, this, true);
        mCornerRadius = VResUtils.getDimensionPixelSize(mContext, RecommendDimens.cornerRadius);
        View mRootView = findViewById(RecommendIds.root);
        mRootView.setBackgroundColor(VResUtils.getColor(mContext, RecommendColors.background));
        mRootView.setClipToOutline(true);
        // The outline reads mCornerRadius each time it is computed, so a radius changed later by
        // updateThemeColors applies to outlines computed after that; setClipToOutline makes the
        // content clip to this rounded rectangle.
        mRootView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        mCornerRadius);
            }
        });
        // Seeds both the per-instance color and the shared one, so rows created before any refresh
        // still get a color.
        mSharedThemeColor = mThemeColor = VThemeIconUtils.getThemeMainColor(mContext);

        mTitleView = findViewById(RecommendIds.title);
        TextWeightUtils.setTextWeightMedium(mTitleView);
        // A merged ROM version below 14.0 gets the legacy title color: for example 13.5 picks
        // titleLegacy and 14.0 picks title.
        mTitleView.setTextColor(VResUtils.getColor(mContext, RomVersionUtils.getMergedRomVersion(mContext) < 14.0f ? RecommendColors.titleLegacy : RecommendColors.title));
        RecyclerView recyclerView = findViewById(RecommendIds.recyclerView);
        mRecommendAdapter = new RecommendAdapter();
        mRecommendAdapter.mRecommendView = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mRecommendAdapter);
        ReflectUtils2.setNightMode(this, 0);
    }


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE, so colors and radius are refreshed each time this view or an ancestor
        // becomes visible, never when it hides.
        if (visibility == 0) {
            updateThemeColors();
        }
    }

    //颜色适配
    public final void updateThemeColors() {
        // The boolean is true when the system color mode is 1 or above. The helper then calls one
        // of the callbacks below. Each callback writes only the shared static color and never
        // mThemeColor, and the night and day branches read different slots of the array they are
        // given.
        VThemeIconUtils.applySystemColor(mContext, VThemeIconUtils.getSystemColorMode() >= 1, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                setSharedColor(systemColor[1]);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                setSharedColor(systemColor[2]);
            }

            @Override
            public void setSystemColorRom13AndLess(float alpha) {
                int themeColor = VThemeIconUtils.getSystemPrimaryColor();
                // -1 is treated as no primary color, so the shared color keeps its previous value.
                if (themeColor != -1) {
                    setSharedColor(themeColor);
                }
            }

            @Override
            public void setViewDefaultColor() {
                setSharedColor(mThemeColor);
            }
        });

        // The radius is overwritten only when the system fillet setting is followed. Levels 0, 2
        // and 3 give 4, 17 and 24 dp; level 1 and any other value fall back to 12 dp, so level 7
        // gives 12 dp.
        if (VThemeIconUtils.isFollowSystemFillet()) {
            int themeId = VThemeIconUtils.getSystemFilletLevel();
            switch (themeId) {
                case 0:
                    mCornerRadius = DimenUtils.dp2Px(4.0f);
                    break;
                case 2:
                    mCornerRadius = DimenUtils.dp2Px(17.0f);
                    break;
                case 3:
                    mCornerRadius = DimenUtils.dp2Px(24.0f);
                    break;
                case 1:
                default:
                    mCornerRadius = DimenUtils.dp2Px(12.0f);
                    break;
            }
        }
    }

    /**
     * Shows mItems as one text row per entry. The list is a public field and nothing here notifies
     * the adapter, so a caller that changes the list has to notify the adapter before RecyclerView
     * shows the change.
     */
    public static class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

        public List<NamedHolder> mItems = new ArrayList<>();
        public VRecommendView mRecommendView;

        public RecommendAdapter() {
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(RecommendLayouts.item, parent, false);
            // Refreshes the shared color before the next lines read it, so each new row takes the
            // current color; recycled rows keep the color they were created with.
            if (null != mRecommendView) {
                mRecommendView.updateThemeColors();
            }
            textView.setTextColor(mSharedThemeColor);
            TextWeightUtils.setTextWeightMediumLight(textView);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(parent.getContext(), RecommendDimens.itemSize));
            // Each row gets its own background drawable instance.
            textView.setBackground(new RoundedBackgroundDrawable(parent.getContext()));
            return new RecommendViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            // RecyclerView passes only positions below getItemCount, which is mItems.size().
            NamedHolder item = mItems.get(position);
            holder.itemText.setText(item.getName());
            holder.itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click callback is only read; no listener is notified.
                    getItemClickCallback();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public OnRecommendItemClickListener getItemClickCallback() {
            return null;
        }

        public void setItemClickCallback(OnRecommendItemClickListener callback) {
        }
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;

        /**
         * The row view is the TextView itself, so itemText and itemView are the same object.
         */
        public RecommendViewHolder(TextView itemView) {
            super(itemView);
            itemText = itemView;
        }
    }

    public interface OnRecommendItemClickListener {
    }

    /**
     * Forwards the callback to the adapter; if there is no adapter it only writes a debug log.
     */
    public void setRecommendItemClickCallback(OnRecommendItemClickListener clickCallback) {
        if (null != mRecommendAdapter) {
            mRecommendAdapter.setItemClickCallback(clickCallback);
        } else {
            LogUtils2.d("VRecommendView", "mRecommendAdapter is null");
        }
    }

    //设置推荐标题
    public void setRecommendTitle(String title) {
        // mTitleView is found in initView during construction, so it is set for any constructed
        // instance.
        mTitleView.setText(title);
    }

    /**
     * Writes the static field, so the change reaches all instances; the callbacks above ignore the
     * return value.
     */
    private static int setSharedColor(int themeColor) {
        mSharedThemeColor = themeColor;
        return mSharedThemeColor;
    }
}
