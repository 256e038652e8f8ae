/*
 * Builds and runs a themed dialog whose content comes from stored fields, filled either by the
 * setters or by AlertParams.apply. All of those fields must be set before installContent, which
 * loads the theme's layout and calls setupView to install the custom view, message or list,
 * buttons, title and colors. It then moves the content panel into or out of a scrollable panel. A
 * button click copies the Message stored for that button and sends it to ButtonHandler, which
 * calls the client listener and then dismisses the dialog. A configuration change re-runs the
 * scroll-layout decision and forwards the new configuration to the rounded container.
 */
package app.ui2;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.sheet.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;

import app.drawable.RoundedBackgroundDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the dialog's content state and the views resolved from the window once installContent has
 * run; most view fields stay null until then.
 */
public class VDialogController {
    public final Context mContext;
    public final Dialog mDialog;
    public final Window mWindow;
    /**
     * Read from the theme, defaulting to true; when false, setupTitle hides the standard title
     * even if a title text or icon is set.
     */
    public final boolean mShowTitle;
    public CharSequence mTitle;
    public CharSequence mSubtitle;

    /**
     * 对话框视图
     */
    public View mView;

    /**
     * 自定义视图的布局资源ID
     */
    public int mViewLayoutResId;

    /**
     * 如果设置了mViewSpacingSpecified，在显示自定义视图时，这些左/顶/右/底填充将被使用
     */
    public int mViewSpacingLeft;
    public int mViewSpacingTop;
    public int mViewSpacingRight;
    public int mViewSpacingBottom;
    /**
     * Only setViewWithSpacing sets this to true, and setView and setViewLayoutResId reset it, so
     * spacing applies only to the view passed together with it.
     */
    public boolean mViewSpacingSpecified = false;

    /**
     * 对话框图标
     */
    public Drawable mIcon;

    /**
     * 对话框图标Id
     */
    public int mIconId = 0;

    /**
     * 对话框消息文本
     */
    public CharSequence mMessage;

    /**
     * 这是一个线性布局，包含logo和title
     */
    public LinearLayout mTitleContainer;

    /**
     * 这是一个文本视图，将包含通过{@link #setTitle（CharSequence）}设置的标题文本。
     */
    public TextView mTitleView;

    /**
     * 这是一个文本视图，将包含通过{@link #setSubtitle（CharSequence）}设置的副标题文本。
     */
    public TextView mSubtitleView;

    /**
     * 这是一个包含通过{@link #setMessage（CharSequence）}设置的标题消息的文本视图。
     */
    public TextView mMessageView;

    /**
     * 可以是custom包含标题和图标的自定义顶部面板
     */
    public View mCustomTitleView;

    /**
     * 确定、取消和中立按钮
     */
    public VButton mButtonPositive, mButtonNegative, mButtonNeutral;

    /**
     * {@link #setButton}参数
     */
    public CharSequence mButtonPositiveText;
    /**
     * Together with the text, this decides visibility in setupButtons: a button is shown when its
     * text is non-empty or its icon is non-null.
     */
    public Drawable mButtonPositiveIcon;
    /**
     * Message delivered when the positive button is clicked; setButton builds it from a listener
     * when no explicit message is given.
     */
    public Message mButtonPositiveMessage;

    public CharSequence mButtonNegativeText;
    public Drawable mButtonNegativeIcon;
    public Message mButtonNegativeMessage;

    /**
     * The mButton3 fields back the neutral button (android.R.id.button3), just as the positive and
     * negative fields back button1 and button2.
     */
    public CharSequence mButton3Text;
    public Drawable mButton3Icon;
    public Message mButton3Message;

    // 列表视图，用于列出项目。
    public ListView mListView;
    /**
     * Assigned by AlertParams.createListView and bound to mListView only at the end of setupView,
     * after the list has been placed in the window.
     */
    public ListAdapter mAdapter;
    /**
     * -1 means no preselected row; setupView only checks and selects positions greater than -1.
     */
    public int mCheckedItem = -1;

    /**
     * 包含按钮的容器。
     */
    public LinearLayout mButtonPanel;
    /**
     * Captured from the layout in setupButtons and set to 0 in setupView when the button panel
     * directly follows the title. setupScrollPanel restores this value in the non-scrolling layout
     * and subtracts from it to size the divider.
     */
    public int mButtonPanelTopPadding;

    /**
     * Handler is used to handle click events
     */
    public Handler mHandler;

    /**
     * The window layout that will be installed.
     */
    public final int mAlertDialogLayout;
    /**
     * These item layouts, like mAlertDialogLayout, come from the theme in the constructor and are
     * 0 when the attribute is missing.
     */
    public int mListLayout;
    public int mMultiChoiceItemLayout;
    public int mSingleChoiceItemLayout;
    public int mListItemLayout;

    /**
     * It is about the size of the icon in the button.
     */
    public final int mButtonIconDimen;

    /**
     * Defines the maximum fillet level that can be customized.
     */
    public int mMaxFilletLevel = 3;

    /**
     * If the dialog has content text or list, use it to ctrl scrolling content.
     * The content text scroll with the title area, and other components fixed.
     */
    public boolean mTitleScrollable = false;

    /**
     * The message's scroll container; it is assigned in setupMessage and receives forwarded key
     * events from onKeyDown and onKeyUp.
     */
    public ScrollView mScrollView;
    public LinearLayout mParentPanel;
    public LinearLayout mContentPanel;
    public LinearLayout mListPanel;
    public ScrollView mScrollablePanel;
    public VCustomRoundRectLayout mRoundRectLayout;
    public View mDivider;
    /**
     * These four flags are a snapshot taken in setupView and read later by setupScrollPanel.
     * mTopPanelVisible reflects the custom-panel container, and mContentPanelVisible reflects the
     * resolved top (title) panel.
     */
    public boolean mTopPanelVisible;
    public boolean mMiddlePanelVisible;
    public boolean mContentPanelVisible;
    public boolean mButtonPanelVisible;

    /**
     * Whether the custom view needs to be placed in ScrollView is determined by the EditText.
     */
    public boolean mCustomViewFullScreen = false;

    /**
     * Click listener that will be used for all buttons set by the client.
     */
    public final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        // Every button shares this listener, so the clicked view is compared with each button
        // field to find which stored Message to use.
        @Override
        public void onClick(View v) {
            // Button clicks have Message objects in them so we can get a response from the app

            Message m = null;
            // Message.obtain(Message) takes a copy, so the stored message stays reusable for later
            // clicks; sending the stored one directly would recycle it after one use.
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButton3Message != null) {
                m = Message.obtain(mButton3Message);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // With no stored message (neither listener nor message given), the dismissal is
            // delayed by 255 + 11 = 266 ms. Otherwise it is queued right away, after the click
            // message. When that click message targets mHandler, the listener therefore runs
            // before the dialog is dismissed.
            if (m == null) {
                Message mdimiss = mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialog);
                mHandler.sendMessageDelayed(mdimiss, 255 + 11);
            } else {
                mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialog).sendToTarget();
            }
        }
    };

    /**
     * Runs on the thread whose looper it was created with. Click messages carry the client
     * listener in obj, and what equals the DialogInterface button constant.
     */
    public static final class ButtonHandler extends Handler {
        // Button clicks have Message objects in them so we can get a response from the app.
        // Use a weak reference to prevent the Dialog from being leaked via the Message.
        public final WeakReference<DialogInterface> mDialogRef;

        /**
         * DialogInterface button constants are negative (-1, -2, -3), so the value 1 cannot
         * collide with a click message.
         */
        public static final int MSG_DISMISS_DIALOG = 1;

        public ButtonHandler(DialogInterface dialog) {
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogUtils2.d("VDialog/VController", "handleMessage msg = " + msg.what);
            // For click messages, the dialog passed to the listener comes from the weak reference
            // and can be null if the dialog has already been collected. The dismiss message
            // instead carries the dialog itself in obj.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialogRef.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Window.requestFeature must be called before any content is set, so FEATURE_NO_TITLE is
     * requested here, ahead of installContent's setContentView.
     */
    public VDialogController(Context context, Dialog dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
        mHandler = new ButtonHandler(dialog);

        window.requestFeature(Window.FEATURE_NO_TITLE);

        // The attributes are resolved against the theme attribute ThemeAttrs.attrPrimary, with
        // AnimRes.DEFAULT_STYLE_RES as the fallback style. Each resource lookup yields 0 when the
        // attribute is absent.
        final TypedArray a = context.obtainStyledAttributes(null, StyleableAttrs.attrList, ThemeAttrs.attrPrimary,
                AnimRes.DEFAULT_STYLE_RES);

        mAlertDialogLayout = a.getResourceId(StyleableAttrs.dialogLayout, 0);
        mListLayout = a.getResourceId(StyleableAttrs.listLayout, 0);
        mMultiChoiceItemLayout = a.getResourceId(StyleableAttrs.multiChoiceItemLayout, 0);
        mSingleChoiceItemLayout = a.getResourceId(StyleableAttrs.singleChoiceItemLayout, 0);
        mListItemLayout = a.getResourceId(StyleableAttrs.listItemLayout, 0);
        mShowTitle = a.getBoolean(StyleableAttrs.showTitle, true);
        mButtonIconDimen = a.getDimensionPixelSize(StyleableAttrs.buttonIconDimen, 0);
        // The TypedArray must be recycled once all values are read; every read above happens
        // before this call.
        a.recycle();
        // Passing null makes shouldUseLandscapeLayout use the current resources configuration, so
        // the initial layout mode matches the screen at construction.
        mTitleScrollable = shouldUseLandscapeLayout(context, null);

        // The dim behind the window is 0.6 in night mode and 0.3 otherwise.
        window.setDimAmount(VThemeIconUtils.isNightMode(context) ? 0.6f : 0.3f);
        // Centered with a fade on a secondary display or when DeviceUtils.isTabletDevice() holds. Otherwise the window
        // is anchored to the bottom, and the slide-up animation is only set when RomVersionUtils.getMergedRomVersion(context) is
        // at least 14.0.
        if (DeviceUtils.isTabletDevice() || DisplayUtils.isOnSecondaryDisplay(context)) {
            window.setGravity(Gravity.CENTER);

            window.setWindowAnimations(AnimRes.ANIM_FADE_CENTER);
        } else {
            window.setGravity(Gravity.BOTTOM);

            // Below ROM version 14.0 no animation is set here, so the window keeps whatever
            // animation it already has.
            if (RomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                window.setWindowAnimations(AnimRes.ANIM_SLIDE_UP);
            }
        }
    }

    /**
     * Install the user's custom view into window and add it to the mPV container.
     *
     * @param pv Panel view.
     */
    public final void installCustomView(ViewGroup pv) {
        // A view given through setView takes precedence; the layout resource is inflated only when
        // no view object was set.
        View cv = mView;
        if (cv == null && mViewLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with the panel as parent but attachToRoot false gives the view matching
            // layout params without adding it; the addView below attaches it inside the custom
            // frame instead.
            cv = inflater.inflate(mViewLayoutResId, pv, false);
        }
        boolean isCustomView = cv != null;
        // True only when a custom view exists and DisplayUtils.hasTextEditor finds a text editor
        // in it; isCustomViewFullScreen reports this value.
        mCustomViewFullScreen = isCustomView && DisplayUtils.hasTextEditor(cv);

        // FLAG_ALT_FOCUSABLE_IM is set for every dialog except one whose custom view holds a text
        // editor. On a focusable window this flag means the window does not interact with the soft
        // keyboard, so only editor-bearing dialogs keep keyboard interaction.
        if (!mCustomViewFullScreen) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (isCustomView) {
            final FrameLayout custom = (FrameLayout) mWindow.findViewById(ViewIds.CUSTOM_PANEL);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            custom.addView(cv, lp);
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
                        mViewSpacingBottom);
            }
            // With a list also present, the container's layout weight is set to 0 so it no longer
            // shares extra height with the list. The cast requires the panel's parent to be a
            // LinearLayout.
            if (mListView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pv.getLayoutParams();
                params.weight = 0;
            }
        } else {
            // Hiding the container here is what setupView later reads as mTopPanelVisible being
            // false and what setupButtons reads when deciding on the spacer.
            pv.setVisibility(View.GONE);
        }
    }

    /**
     * Set the title in the title panel and add it to the passed in title panel.
     *
     * @param tp Title panel.
     */
    public final void setupTitle(ViewGroup tp) {
        // Looked up before the branch so that setTitleMargins, called below and later from
        // setupScrollPanel, has a container to adjust.
        mTitleContainer = (LinearLayout) mWindow.findViewById(ViewIds.TITLE_CONTAINER);

        if (mCustomTitleView != null) {
            // Add the custom title view directly to the tp layout.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 places the custom title above any existing children of the title panel.
            tp.addView(mCustomTitleView, 0, lp);
            // Hide the title container.
            mTitleContainer.setVisibility(View.GONE);
        } else {
            // Storing the icon view lets later setIcon or setIconDrawable calls update it after
            // installation.
            mIconView = (ImageView) mWindow.findViewById(android.R.id.icon);
            final boolean hasTextTitle = !TextUtils.isEmpty(mTitle);
            final boolean hasSubtitle = !TextUtils.isEmpty(mSubtitle);

            // The standard title appears when there is title text or any icon, and the theme
            // allows titles. Otherwise the whole title panel is hidden.
            if ((hasTextTitle || mIconId != 0 || mIcon != null) && mShowTitle) {
                // Standard title.
                mTitleView = (TextView) mWindow.findViewById(ViewIds.TITLE);

                if (hasTextTitle) {
                    mTitleView.setText(mTitle);
                    TextWeightUtils.setTextWeightBold(mTitleView);
                } else {
                    // No title text, hide the title view.
                    mTitleView.setVisibility(View.GONE);
                }

                if (hasSubtitle) {
                    // Show the subtitle below the title.
                    mSubtitleView = (TextView) mWindow.findViewById(ViewIds.SUBTITLE);

                    mSubtitleView.setText(mSubtitle);
                    mSubtitleView.setVisibility(View.VISIBLE);
                }

                // mIconId is checked before mIcon; the setters clear each other, so normally only
                // one is set. With an icon, the bottom margin is 0 when there is no text and
                // TITLE_BOTTOM_MARGIN when there is; -1 leaves the top margin unchanged.
                if (mIconId != 0) {
                    mIconView.setImageResource(mIconId);
                    // Change margin of the title which between top-panel and middle-panel.
                    if (!hasTextTitle) {
                        setTitleMargins(-1, 0);
                    } else {
                        setTitleMargins(-1, mContext.getResources().getDimensionPixelSize(DialogDimens.TITLE_BOTTOM_MARGIN));
                    }
                } else if (mIcon != null) {
                    mIconView.setImageDrawable(mIcon);
                    // Change margin of the title which between top-panel and middle-panel.
                    if (!hasTextTitle) {
                        setTitleMargins(-1, 0);
                    } else {
                        setTitleMargins(-1, mContext.getResources().getDimensionPixelSize(DialogDimens.TITLE_BOTTOM_MARGIN));
                    }
                } else {
                    // With no icon, the title copies the icon view's padding so the text keeps the
                    // same inset. The early return skips the final step that makes the icon
                    // visible.
                    mTitleView.setPadding(mIconView.getPaddingLeft(),
                            mIconView.getPaddingTop(),
                            mIconView.getPaddingRight(),
                            mIconView.getPaddingBottom());

                    if (hasSubtitle) {
                        TextWeightUtils.setTextWeightLight(mSubtitleView);
                    }
                    // No title icon, you need to set the padding and gone.
                    mIconView.setVisibility(View.GONE);
                    return;
                }
                // The icon is shown and exists
                mIconView.setVisibility(View.VISIBLE);
            } else {
                // Hide the title panel.
                tp.setVisibility(View.GONE);

                // setupView calls setupMessage before this method, so mMessageView is already
                // resolved here. With no title, the message is centered and given the
                // MESSAGE_PADDING_TOP and MESSAGE_PADDING_BOTTOM dimensions.
                if (mMessageView != null) {
                    mMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    mMessageView.setPadding(mMessageView.getPaddingLeft(),
                            mContext.getResources().getDimensionPixelSize(DialogDimens.MESSAGE_PADDING_TOP),
                            mMessageView.getPaddingRight(),
                            mContext.getResources().getDimensionPixelSize(DialogDimens.MESSAGE_PADDING_BOTTOM));
                }
            }
        }
    }

    /**
     * Install the content view and set the dialog content, as well as decide whether to install
     * title, message panels, etc.
     */
    public void installContent() {
        // Must run after all content setters and setButton calls, since setupView reads the stored
        // fields only once.
        mDialog.setContentView(mAlertDialogLayout);
        // When TalkBack is on, the window title is set to the platform string named
        // popup_window_default_title, looked up by name in the android package, so accessibility
        // services announce a title.
        if (DisplayUtils.isTalkBackEnabled(mContext)) {
            mWindow.setTitle(mContext.getString(mContext.getResources().getIdentifier("popup_window_default_title", "string", "android")));
        }
        setupView();
    }

    /**
     * Forwards the key to the message scroll view so keys can scroll a long message. Before
     * setupMessage has run, mScrollView is null and false is returned, letting the caller handle
     * the key normally.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    /**
     * resolveAttribute follows references (resolveRefs is true); when the attribute does not
     * resolve, resourceId keeps its default of 0. AlertParams.apply uses this for mIconAttrId.
     */
    public int resolveAttributeResourceId(int attr) {
        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Null until setupTitle runs; until then, setIcon and setIconDrawable only store their values.
     */
    public ImageView mIconView;

    /**
     * Clears the drawable so only one icon source remains. A resId of 0 hides an installed icon
     * view.
     */
    public void setIcon(int resId) {
        mIcon = null;
        mIconId = resId;
        if (mIconView != null) {
            if (resId != 0) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(mIconId);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of setIcon: clears the resource id, and a null drawable hides an installed icon view.
     */
    public void setIconDrawable(Drawable icon) {
        mIcon = icon;
        mIconId = 0;
        if (mIconView != null) {
            if (icon != null) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(icon);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before installation the text is only stored for setupTitle. Afterwards it updates the view's
     * text but does not change a visibility that setupTitle already set.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
        if (mSubtitleView != null) {
            mSubtitleView.setText(subtitle);
        }
    }

    /**
     * Read only by setupTitle, so it has an effect only when called before installContent.
     */
    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    /**
     * After setupMessage has run, this only replaces the text; a message view hidden for an absent
     * message stays hidden.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     * Set the view to display in the dialog.
     *
     * @param resId res id of the custom view.
     */
    public void setViewLayoutResId(int resId) {
        mView = null;
        mViewLayoutResId = resId;
        mViewSpacingSpecified = false;
    }

    /**
     * Set the view to display in the dialog.
     *
     * @param view Custom view.
     */
    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = false;
    }

    /**
     * Set the view to display in the dialog along with the spacing around that view
     *
     * @param view   Custom view.
     * @param left   Padding left
     * @param top    Padding top
     * @param right  Padding right
     * @param bottom Padding bottom
     */
    public void setViewWithSpacing(View view, int left, int top, int right, int bottom) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = left;
        mViewSpacingTop = top;
        mViewSpacingRight = right;
        mViewSpacingBottom = bottom;
    }

    /**
     * Sets a click listener or a message to be invoked when the button is clicked.
     *
     * @param whichButton         Which button, can be one of
     *                            {@link DialogInterface#BUTTON_POSITIVE},
     *                            {@link DialogInterface#BUTTON_NEGATIVE},
     *                            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text                The text to display in positive button.
     * @param listener            The {@link DialogInterface.OnClickListener} to use.
     * @param msg                 The {@link Message} to be sent when clicked.
     * @param customDrawableIcon  The drawable icon of a button.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable customDrawableIcon) {
        // A listener becomes a message for mHandler with what set to the button constant and obj
        // set to the listener, which is the form ButtonHandler.handleMessage expects. An explicit
        // msg takes precedence, and the listener is then ignored. When both are null, a click only
        // dismisses, after the delay used in mButtonHandler.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                mButtonPositiveIcon = customDrawableIcon;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                mButtonNegativeIcon = customDrawableIcon;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButton3Text = text;
                mButton3Message = msg;
                mButton3Icon = customDrawableIcon;
                break;

            // Only the three DialogInterface button constants are accepted; any other value throws
            // before any field is changed.
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Return the button object.
     */
    public VButton getButton(int whichButton) {
        // Returns null before setupButtons has run, and for any value other than the three button
        // constants.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                return null;
        }
    }


    /**
     * Configure the views more interested content and the corresponding layout
     * according to the passed-in parameters.
     */
    public final void setupView() {
        // The maximum fillet level is pushed only when the root is a VCustomRoundRectLayout. The
        // lookups below still run on root in either case.
        View root = mWindow.findViewById(ViewIds.ROUND_RECT_LAYOUT);
        if (root instanceof VCustomRoundRectLayout) {
            mRoundRectLayout = (VCustomRoundRectLayout) root;
            mRoundRectLayout.setMaxFilletLevel(mMaxFilletLevel);
        }

        // These views, found from the root, are fallbacks: resolveViewStub prefers the matching
        // view found under the content panel and removes the root-level one when both exist.
        View scrollView = root.findViewById(ViewIds.TOP_PANEL);
        View middleView = root.findViewById(ViewIds.MIDDLE_PANEL);
        View bottomView = root.findViewById(ViewIds.BOTTOM_PANEL);
        ViewGroup contentPanel = (ViewGroup) root.findViewById(ViewIds.PANEL_CONTAINER);

        // Runs first so the custom container's visibility is settled before setupButtons checks it
        // for the spacer and before the visibility snapshot below.
        installCustomView(contentPanel);

        final View topPanel = contentPanel.findViewById(ViewIds.TOP_PANEL);
        final View middlePanel = contentPanel.findViewById(ViewIds.MIDDLE_PANEL);
        final View buttonPanel = contentPanel.findViewById(ViewIds.BOTTOM_PANEL);

        // As named here, buttonPanelResolve holds the resolved top panel and goes to setupTitle,
        // and scrollPanelResolve holds the resolved bottom panel and goes to setupButtons.
        final ViewGroup buttonPanelResolve = resolveViewStub(topPanel, scrollView);
        final ViewGroup middlePanelResolve = resolveViewStub(middlePanel, middleView);
        final ViewGroup scrollPanelResolve = resolveViewStub(buttonPanel, bottomView);

        // The order matters: setupMessage resolves mMessageView, which setupTitle restyles when
        // there is no title, and setupButtons creates the button fields that applyDialogColors
        // reads.
        setupMessage(middlePanelResolve);
        setupButtons(scrollPanelResolve);
        setupTitle(buttonPanelResolve);

        applyDialogColors(buttonPanelResolve, middlePanelResolve, scrollPanelResolve);

        // Save the visibility of the component inside the dialog.
        mTopPanelVisible = contentPanel.getVisibility() != View.GONE;
        mMiddlePanelVisible = middlePanelResolve != null && middlePanelResolve.getVisibility() != View.GONE;
        mContentPanelVisible = buttonPanelResolve != null && buttonPanelResolve.getVisibility() != View.GONE;
        mButtonPanelVisible = scrollPanelResolve != null && scrollPanelResolve.getVisibility() != View.GONE;

        if (mContentPanelVisible) {
            if (mScrollView != null) {
                mScrollView.setClipToPadding(true);
            }

            // Remove the top padding of the button panel when it directly follows the title,
            // with neither the custom panel nor the middle panel shown.
            if (mButtonPanelVisible && !mMiddlePanelVisible && !mTopPanelVisible) {
                mButtonPanelTopPadding = 0;
                mButtonPanel.setPadding(mButtonPanel.getPaddingLeft(), mButtonPanelTopPadding,
                        mButtonPanel.getPaddingRight(), mButtonPanel.getPaddingBottom());
            }
        }

        // Runs after the visibility snapshot because it reads mButtonPanelVisible to pick the
        // scroll panel's bottom padding.
        setupScrollPanel();

        // The list view receives the panel flags so it can adjust its own padding.
        if (mListView instanceof RecycleListView) {
            ((RecycleListView) mListView).setPanelPadding(mContentPanelVisible, mButtonPanelVisible);
        }

        // The adapter is bound only now, after setupMessage has placed the list in the middle
        // panel. For example, with mCheckedItem 2 the third row is checked and scrolled into view;
        // with -1 nothing is preselected.
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
            final int checkedItem = mCheckedItem;
            if (checkedItem > -1) {
                mListView.setItemChecked(checkedItem, true);
                mListView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Applies the system dialog backgrounds and button text color when they are available.
     */
    public final void applyDialogColors(View topPanel, View middlePanel, View bottomPanel) {
        // Nothing changes unless ResourceUtils2.isGlobalTheme holds. Each resource is then looked
        // up by name, and a missing one (id 0) skips only its own step.
        if (!ResourceUtils2.isGlobalTheme(mContext)) {
            return;
        }
        int topBackground = ResourceUtils2.getIdentifier(mContext, "vigour_dialog_top_light", "drawable", "vivo");
        if (topBackground != 0) {
            topPanel.setBackgroundResource(topBackground);
        }
        int middleBackground = ResourceUtils2.getIdentifier(mContext, "vigour_dialog_middle_light", "drawable", "vivo");
        if (middleBackground != 0) {
            middlePanel.setBackgroundResource(middleBackground);
        }
        int bottomBackground = ResourceUtils2.getIdentifier(mContext, "vigour_dialog_bottom_light", "drawable", "vivo");
        if (bottomBackground != 0) {
            bottomPanel.setBackgroundResource(bottomBackground);
        }
        int textColorId = ResourceUtils2.getIdentifier(mContext, "dialog_btn_text_normal_light", "color", "vivo");
        if (textColorId != 0) {
            int color = mContext.getResources().getColor(textColorId);
            // Depends on setupButtons having set all three button fields. When none of the buttons
            // has draw type 2, all three take the color as text color. Otherwise only draw-type-2
            // buttons are recolored, stroke included, and the positive one only when its current
            // text color differs from BUTTON_TEXT_HIGHLIGHT.
            if (mButtonPositive.getDrawType() != 2 && mButtonNeutral.getDrawType() != 2
                    && mButtonNegative.getDrawType() != 2) {
                mButtonPositive.setTextColor(color);
                mButtonNeutral.setTextColor(color);
                mButtonNegative.setTextColor(color);
            } else {
                // Outlined buttons also take the color for their stroke.
                if (mButtonPositive.getDrawType() == 2
                        && mButtonPositive.getCurrentTextColor() != mContext.getResources().getColor(DialogColors.BUTTON_TEXT_HIGHLIGHT)) {
                    mButtonPositive.setTextColor(color);
                    mButtonPositive.setStrokeColor(color);
                }
                if (mButtonNeutral.getDrawType() == 2) {
                    mButtonNeutral.setTextColor(color);
                    mButtonNeutral.setStrokeColor(color);
                }
                if (mButtonNegative.getDrawType() == 2) {
                    mButtonNegative.setTextColor(color);
                    mButtonNegative.setStrokeColor(color);
                }
            }
        }
    }

    /**
     * Controls whether the title is scrollable or not.
     */
    public void setTitleScrollable2(boolean titleScrollable) {
        // Reapplies at once. If the panels cannot be found yet, setupScrollPanel returns and only
        // the flag is kept, which setupView applies later.
        mTitleScrollable = titleScrollable;
        setupScrollPanel();
    }

    /**
     * Moves mContentPanel into mScrollablePanel (title-scrolling layout) or back into mListPanel,
     * and adjusts the padding, divider, title margin and dim state to match. The panel lookups are
     * cached on the first call that finds them.
     */
    public final void setupScrollPanel() {
        if (mWindow == null) {
            return;
        }

        if (mParentPanel == null) {
            mParentPanel = (LinearLayout) mWindow.findViewById(ViewIds.PARENT_PANEL);
        }
        if (mScrollablePanel == null) {
            mScrollablePanel = (ScrollView) mWindow.findViewById(ViewIds.SCROLLABLE_PANEL);
        }
        if (mDivider == null) {
            mDivider = mWindow.findViewById(ViewIds.DIVIDER);
        }
        if (mListPanel == null) {
            mListPanel = (LinearLayout) mWindow.findViewById(ViewIds.LIST_PANEL);
        }
        if (mContentPanel == null) {
            mContentPanel = (LinearLayout) mWindow.findViewById(ViewIds.CONTENT_PANEL);
        }
        if (mParentPanel == null || mScrollablePanel == null || mListPanel == null || mContentPanel == null) {
            return;
        }
        if (mTitleScrollable) {
            final int margin;
            boolean setDim = false;
            // Acts only when the content panel is still inside the list panel, so a repeated call
            // with the same flag returns without moving anything.
            if (mListPanel.findViewById(ViewIds.CONTENT_PANEL) == null) {
                return;
            }

            mListPanel.removeView(mContentPanel);
            mScrollablePanel.addView(mContentPanel);
            // Resets the scroll position so the moved content starts at its top.
            mScrollablePanel.scrollTo(0, 0);
            if (mScrollablePanel instanceof VCustomScrollView) {
                // The top padding is always the dialog margin for mMaxFilletLevel. The bottom
                // padding is that margin only when no button panel is shown, because otherwise the
                // buttons follow the content.
                margin = DisplayUtils.getDialogMargin(mContext, mMaxFilletLevel);
                if (mButtonPanelVisible) {
                    ((VCustomScrollView) mScrollablePanel).setVerticalPadding(margin, 0);
                } else {
                    ((VCustomScrollView) mScrollablePanel).setVerticalPadding(margin, margin);
                }
            }
            mParentPanel.setVisibility(View.VISIBLE);
            mListPanel.setVisibility(View.GONE);
            if (mListView instanceof RecycleListView) {
                ((RecycleListView) mListView).setTitleScrollable(mTitleScrollable);
            }
            // Relies on mButtonPanel having been set by setupButtons; the button panel takes the
            // fixed SCROLLABLE_PANEL_PADDING_TOP while content scrolls.
            final int scrollPanelPadding = mContext.getResources().getDimensionPixelSize(DialogDimens.SCROLLABLE_PANEL_PADDING_TOP);
            mButtonPanel.setPadding(mButtonPanel.getPaddingLeft(), scrollPanelPadding,
                    mButtonPanel.getPaddingRight(), mButtonPanel.getPaddingBottom());
            if (mDivider != null) {
                // The divider fills the gap between the saved top padding and the scroll padding.
                // For example, a saved 24 px and a scroll padding of 16 px give an 8 px visible
                // divider, while a saved 0 (zeroed in setupView) gives a negative height, so the
                // divider is hidden.
                int height = mButtonPanelTopPadding - scrollPanelPadding;
                if (height > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDivider.getLayoutParams();
                    params.height = height;
                    mDivider.setLayoutParams(params);
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mDivider.setVisibility(View.GONE);
                }
            }

            // Only the title's top margin changes; -1 keeps the bottom margin set by setupTitle.
            setTitleMargins(mContext.getResources().getDimensionPixelSize(DialogDimens.SCROLLABLE_TITLE_MARGIN_TOP), -1);
            // Dimming is driven only for VDialog; here it is turned on, while the other branch
            // turns it off.
            if (!(mDialog instanceof VDialog)) {
                return;
            }
            setDim = true;
            ((VDialog) mDialog).setDimmed(setDim);
        } else {
            // Mirror of the guard above: returns unless the content panel currently sits in the
            // scrollable panel.
            if (mScrollablePanel.findViewById(ViewIds.CONTENT_PANEL) == null) {
                return;
            }
            boolean setDim = false;
            mScrollablePanel.removeView(mContentPanel);
            mListPanel.addView(mContentPanel);
            mListPanel.setVisibility(View.VISIBLE);
            mParentPanel.setVisibility(View.GONE);
            if (mListView instanceof RecycleListView) {
                ((RecycleListView) mListView).setTitleScrollable(mTitleScrollable);
            }
            // Restores the panel's saved top padding, which is 0 when setupView zeroed it for a
            // button panel directly under the title.
            mButtonPanel.setPadding(mButtonPanel.getPaddingLeft(), mButtonPanelTopPadding,
                    mButtonPanel.getPaddingRight(), mButtonPanel.getPaddingBottom());
            if (mDivider != null) {
                mDivider.setVisibility(View.GONE);
            }

            setTitleMargins(mContext.getResources().getDimensionPixelSize(DialogDimens.TITLE_MARGIN_TOP), -1);
            if (!(mDialog instanceof VDialog)) {
                return;
            }
            ((VDialog) mDialog).setDimmed(setDim);
        }
    }

    /**
     * -1 is a sentinel meaning leave that margin unchanged, so a margin of -1 cannot be set
     * through this method. Before setupTitle has run, there is no container and nothing happens.
     */
    public final void setTitleMargins(int topMargin, int bottomMargin) {
        if (null == mTitleContainer)
            return;
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleContainer.getLayoutParams();
        if (topMargin != -1) {
            lp.topMargin = topMargin;
        }
        if (bottomMargin != -1) {
            lp.bottomMargin = bottomMargin;
        }
        mTitleContainer.setLayoutParams(lp);
    }

    /**
     * Set up the views more interested in the message panel.
     * If you need to add a new view, you can configure it in this method.
     *
     * @param container The message container.
     */
    public final void setupMessage(ViewGroup container) {
        // mScrollView is assigned before the message-view check, so key forwarding works even when
        // the container holds no message view.
        mScrollView = (ScrollView) mWindow.findViewById(ViewIds.MESSAGE_SCROLL);
        mScrollView.setFocusable(false);

        // Place the message in the message panel and add the message panel.
        mMessageView = (TextView) container.findViewById(android.R.id.message);
        if (mMessageView == null) {
            return;
        }

        // The test is for null, not empty: an empty message keeps the view, while only a null
        // message removes it.
        if (mMessage != null) {
            mMessageView.setText(mMessage);
        } else {
            // Remove message, and add the list view when you have no message.
            mMessageView.setVisibility(View.GONE);
            mScrollView.removeView(mMessageView);

            // The list replaces every child of the MIDDLE_PANEL view found in the window, filling
            // it in both directions.
            if (mListView != null) {
                ViewGroup scrollParent = (ViewGroup) mWindow.findViewById(ViewIds.MIDDLE_PANEL);
                scrollParent.removeAllViews();
                scrollParent.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Hiding the container here makes setupView record mMiddlePanelVisible as false.
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the positive, negative and neutral buttons and hides the panel
     * when none of them is shown.
     */
    public final void setupButtons(ViewGroup buttonPanel) {
        // Initialize the button panel button click.
        if (buttonPanel instanceof LinearLayout) {
            // The original top padding is saved before setupView or setupScrollPanel change it, so
            // it can be restored later.
            mButtonPanel = (LinearLayout) buttonPanel;
            mButtonPanelTopPadding = mButtonPanel.getPaddingTop();
        }
        // One bit per button, so whichButtons records exactly which buttons are shown; for
        // example, positive plus neutral gives 1 | 4 = 5.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;

        int whichButtons = 0;

        // The three button ids must resolve to VButton views, or the cast throws. Each button is
        // given the shared mButtonHandler even when it ends up hidden.
        mButtonPositive = (VButton) buttonPanel.findViewById(android.R.id.button1);
        mButtonPositive.setOnClickListener(mButtonHandler);
        if (DisplayUtils.isFoldDevice()) {
            // On fold devices the night mode is set through ReflectUtils2, with 11 when
            // getRomVersion exceeds 13.5 and 1 otherwise.
            ReflectUtils2.setNightMode(mButtonPositive, RomVersionUtils.getRomVersion() > 13.5f ? 11 : 1);
        }

        if (TextUtils.isEmpty(mButtonPositiveText) && mButtonPositiveIcon == null) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            if (mButtonPositiveIcon != null) {
                // Icon bounds are a square of mButtonIconDimen pixels, which is 0 when the theme
                // does not define it.
                mButtonPositiveIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonPositive.setIcon(mButtonPositiveIcon);
            }

            mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        mButtonNegative = (VButton) buttonPanel.findViewById(android.R.id.button2);
        mButtonNegative.setOnClickListener(mButtonHandler);
        if (DisplayUtils.isFoldDevice()) {
            ReflectUtils2.setNightMode(mButtonNegative, RomVersionUtils.getRomVersion() > 13.5f ? 11 : 1);
        }

        if (TextUtils.isEmpty(mButtonNegativeText) && mButtonNegativeIcon == null) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);

            if (mButtonNegativeIcon != null) {
                mButtonNegativeIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNegative.setIcon(mButtonNegativeIcon);
            }

            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEGATIVE;
        }

        mButtonNeutral = (VButton) buttonPanel.findViewById(android.R.id.button3);
        mButtonNeutral.setOnClickListener(mButtonHandler);
        if (DisplayUtils.isFoldDevice()) {
            ReflectUtils2.setNightMode(mButtonNeutral, RomVersionUtils.getRomVersion() > 13.5f ? 11 : 1);
        }

        if (TextUtils.isEmpty(mButton3Text) && mButton3Icon == null) {
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setText(mButton3Text);

            if (mButton3Icon != null) {
                mButton3Icon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNeutral.setIcon(mButton3Icon);
            }

            mButtonNeutral.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEUTRAL;
        }

        // The spacer is shown only for a dialog with no list, no message and no visible custom
        // container. Its height is BUTTON_SPACER_HEIGHT_ICON when an icon is set, otherwise
        // BUTTON_SPACER_HEIGHT. In all other cases its visibility is left as the layout defines
        // it.
        View buttonSpacer = buttonPanel.findViewById(ViewIds.BUTTON_SPACER);
        if (buttonSpacer != null) {
            ViewGroup container = (ViewGroup) mWindow.findViewById(ViewIds.PANEL_CONTAINER);
            boolean containerVisible = container != null && container.getVisibility() != View.GONE;
            if (mListView == null && mMessage == null && !containerVisible) {
                final int spacerHeight = (mIconId != 0 || mIcon != null)
                        ? mContext.getResources().getDimensionPixelSize(DialogDimens.BUTTON_SPACER_HEIGHT_ICON)
                        : mContext.getResources().getDimensionPixelSize(DialogDimens.BUTTON_SPACER_HEIGHT);
                buttonSpacer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = buttonSpacer.getLayoutParams();
                params.height = spacerHeight;
                buttonSpacer.setLayoutParams(params);
            }
        }

        // A button is centered only when it is the sole visible button; for example, positive plus
        // negative gives 3, which matches none of these checks.
        if (whichButtons == BIT_BUTTON_POSITIVE) {
            centerButton(mButtonPositive);
        }

        if (whichButtons == BIT_BUTTON_NEGATIVE) {
            centerButton(mButtonNegative);
        }

        if (whichButtons == BIT_BUTTON_NEUTRAL) {
            centerButton(mButtonNeutral);
        }

        // No visible buttons hides the panel, which setupView records as mButtonPanelVisible being
        // false.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the panel to use. When topView is null, bottomView is used, inflated first if it is
     * a ViewStub. Otherwise bottomView is detached from its parent and topView is used, inflated
     * if it is a stub. Either way, the result is cast to ViewGroup.
     */
    public final ViewGroup resolveViewStub(View topView, View bottomView) {
        ViewGroup panelParent = null;
        if (topView == null) {
            if (bottomView instanceof ViewStub) {
                bottomView = ((ViewStub) bottomView).inflate();
            }
            topView = bottomView;
            panelParent = (ViewGroup) topView;
        } else {
            if (bottomView != null) {
                ViewParent parent = bottomView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bottomView);
                }
            }

            if (topView instanceof ViewStub) {
                topView = ((ViewStub) topView).inflate();
            }
            panelParent = (ViewGroup) topView;
        }
        return panelParent;
    }

    /**
     * Requires the button's parent to be a LinearLayout; weight 0.5 with horizontal centering
     * keeps the single button centered instead of filling the row.
     */
    public final void centerButton(VButton button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * Determines whether the window layout landscape mode.
     */
    public boolean shouldUseLandscapeLayout(Context context, Configuration configuration) {
        // Multi-window mode is detected by searching the configuration's toString output for the
        // text multi-window.
        String MULTI_WINDOW_PROPERTY = "multi-window";

        if (configuration == null) {
            configuration = context.getResources().getConfiguration();
        }

        int mDockSide = DisplayUtils.getDockSideSetting(context);
        String configStr = configuration.toString();
        boolean isLandOrientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isConfigMultiWindowMode = configStr.contains(MULTI_WINDOW_PROPERTY);

        // When DeviceUtils.isFlipDevice() holds: on an external display only multi-window with dock side 2 or 4
        // qualifies, and elsewhere landscape or multi-window does. Otherwise a secondary display
        // always qualifies; then DeviceUtils.isTabletDevice() decides by multi-window alone, or else landscape or
        // multi-window does.
        if (DeviceUtils.isFlipDevice()) {
            if (DisplayUtils.isOnExternalDisplay(mContext)) {
                if (isConfigMultiWindowMode) {
                    return mDockSide == 2 || mDockSide == 4;
                } else {
                    return false;
                }
            } else {
                // For example, portrait without multi-window gives false, while landscape or
                // multi-window alone gives true.
                return (!isLandOrientation && !isConfigMultiWindowMode) ? false : true;
            }
        } else {
            if (DisplayUtils.isOnSecondaryDisplay(mContext)) {
                return true;
            }

            if (DeviceUtils.isTabletDevice()) {
                return isConfigMultiWindowMode;
            } else {
                // The same rule as the flip-device case off an external display: a phone in
                // portrait without multi-window returns false, and anything else returns true.
                return (!isConfigMultiWindowMode && !isLandOrientation) ? false : true;
            }
        }
    }

    /**
     * React to the display size of the screen change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the scroll layout from the new configuration and moves the content panel if
        // the mode changed, then forwards the configuration to the rounded container, looking it
        // up once if needed.
        setTitleScrollable2(shouldUseLandscapeLayout(mContext, newConfig));
        if (mRoundRectLayout == null) {
            mRoundRectLayout = (VCustomRoundRectLayout) mWindow.findViewById(ViewIds.ROUND_RECT_LAYOUT);
        }
        mRoundRectLayout.onConfigurationChanged(newConfig);
    }

    /**
     * Check if the custom view needs to be contained in ScrollView.
     */
    public boolean isCustomViewFullScreen() {
        // Meaningful only after installCustomView has run; false before that.
        return mCustomViewFullScreen;
    }


    /**
     * Collects builder input and copies it into a controller through apply, which must run before
     * the controller's installContent.
     */
    public static class AlertParams {
        public final Context mContext;
        public final LayoutInflater mInflater;

        public Drawable mIcon;
        public int mIconId = 0;
        /**
         * A theme attribute resolved to an icon resource in apply; it is applied after mIconId, so
         * it overrides it.
         */
        public int mIconAttrId = 0;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public View mCustomView;
        /**
         * mView is applied as a custom title, while mCustomView and mViewLayoutResId supply the
         * dialog body.
         */
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified = false;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;

        public CharSequence mPositiveButtonText;
        public Drawable mPositiveButtonIcon;
        public DialogInterface.OnClickListener mPositiveButtonListener;

        public CharSequence mNegativeButtonText;
        public Drawable mNegativeButtonIcon;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        public CharSequence mNeutralButtonText;
        public Drawable mNeutralButtonIcon;
        public DialogInterface.OnClickListener mNeutralButtonListener;

        public ListAdapter mAdapter;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public String mLabelColumn;
        /**
         * Parallel to mItems for multi-choice lists; the adapter reads it to check rows, and
         * checkbox clicks write the new state back.
         */
        public boolean[] mCheckedItems;

        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnClickListener mOnItemClickListener;
        public String mIsCheckedColumn;
        public boolean mCancelable;
        public boolean mRecycleOnMeasure = true;

        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Icon setters run in a fixed order, and each setIcon call clears the drawable, so the
         * attribute icon overrides mIconId, which overrides mIcon. For example, mIcon plus mIconId
         * 5 ends with resource 5 and no drawable.
         */
        public void apply(VDialogController dialog) {
            // 将各项变量赋值给宿主
            // mView，设置自定义标题View
            if (mView != null) {
                // A custom title view replaces the title and icon; neither is applied.
                dialog.setCustomTitle(mView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIconDrawable(mIcon);
                }
                if (mIconId != 0) {
                    dialog.setIcon(mIconId);
                }
                if (mIconAttrId != 0) {
                    dialog.setIcon(dialog.resolveAttributeResourceId(mIconAttrId));
                }
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // A button is configured when it has text or an icon. The null msg argument makes
            // setButton wrap the listener in a message for ButtonHandler.
            if (mPositiveButtonText != null || mPositiveButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null, mPositiveButtonIcon);
            }
            if (mNegativeButtonText != null || mNegativeButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null, mNegativeButtonIcon);
            }
            if (mNeutralButtonText != null || mNeutralButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null, mNeutralButtonIcon);
            }

            // A list is built when any of items, cursor or adapter is given; a custom view can
            // still be set alongside it.
            if ((mItems != null) || (mCursor != null) || (mAdapter != null)) {
                createListView(dialog);
            }

            // A custom view object takes precedence over a layout resource, and spacing is passed
            // only when it was specified.
            if (mCustomView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setViewWithSpacing(mCustomView,
                                    mViewSpacingLeft,
                                    mViewSpacingTop,
                                    mViewSpacingRight,
                                    mViewSpacingBottom);
                } else {
                    dialog.setView(mCustomView);
                }
            } else if (mViewLayoutResId != 0) {
                dialog.setViewLayoutResId(mViewLayoutResId);
            }
        }

        public final void createListView(final VDialogController dialog) {
            // Inflated with no parent and cast to RecycleListView, so the theme's list layout must
            // have that class as its root.
            final RecycleListView listView = (RecycleListView) mInflater.inflate(dialog.mListLayout, null);
            final ListAdapter adapter;

            if (mIsMultiChoice) {
                if (mCursor == null) {
                    // Wraps a copy of mItems. Each row gets medium-light text, and rows marked
                    // true in mCheckedItems are checked on the list; rows are never unchecked
                    // here.
                    adapter = new ArrayAdapter<CharSequence>(mContext, dialog.mMultiChoiceItemLayout,
                            android.R.id.text1, new ArrayList<CharSequence>(Arrays.asList(mItems))) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            TextWeightUtils.setTextWeightMediumLight(tv);
                            if (mCheckedItems != null) {
                                boolean isItemChecked = mCheckedItems[position];
                                if (isItemChecked) {
                                    listView.setItemChecked(position, true);
                                }
                            }
                            return view;
                        }
                    };
                } else {
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;
                        private final int mIsCheckedIndex;

                        {
                            final Cursor cursor = getCursor();
                            // Column indices are resolved once when the adapter is created;
                            // getColumnIndexOrThrow throws IllegalArgumentException if a named
                            // column is missing.
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                            mIsCheckedIndex = cursor
                                    .getColumnIndexOrThrow(mIsCheckedColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView tv = view.findViewById(android.R.id.text1);
                            TextWeightUtils.setTextWeightMediumLight(tv);
                            tv.setText(cursor.getString(mLabelIndex));
                            // A row counts as checked only when its checked column holds exactly
                            // 1; any other value unchecks it.
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(mIsCheckedIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(dialog.mMultiChoiceItemLayout,
                                    parent, false);
                        }
                    };
                }
            } else {
                // Single-choice rows use the single-choice layout, and all other non-multi rows
                // use the plain item layout.
                final int layout = mIsSingleChoice
                        ? dialog.mSingleChoiceItemLayout
                        : dialog.mListItemLayout;
                if (mCursor != null) {
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;

                        {
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView tv = view.findViewById(android.R.id.text1);
                            TextWeightUtils.setTextWeightMediumLight(tv);
                            tv.setText(cursor.getString(mLabelIndex));
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(layout, parent, false);
                        }
                    };
                } else {
                    // A client adapter is used as is. Otherwise the items are wrapped, and each
                    // row gets medium-light text and a new RoundedBackgroundDrawable background.
                    adapter = mAdapter != null ? mAdapter
                            : new ArrayAdapter<CharSequence>(mContext, layout,
                                    android.R.id.text1, new ArrayList<CharSequence>(Arrays.asList(mItems))) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);
                                    TextView tv = view.findViewById(android.R.id.text1);
                                    TextWeightUtils.setTextWeightMediumLight(tv);
                                    Drawable myDrawable = new RoundedBackgroundDrawable(mContext);
                                    view.setBackground(myDrawable);
                                    return view;
                                }
                            };
                }
            }

            // Only handed over here; setupView binds the adapter and applies the checked item once
            // the list is in the window.
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;
            // An item listener takes precedence over a checkbox listener. After the item listener
            // runs, the dialog is dismissed unless it is single-choice, so a single-choice dialog
            // stays open until a button closes it.
            if (mOnItemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        mOnItemClickListener.onClick(dialog.mDialog, position);
                        if (!mIsSingleChoice) {
                            dialog.mDialog.dismiss();
                        }
                    }
                });
            } else if (mOnCheckboxClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (mCheckedItems != null) {
                            // ListView updates its checked state before calling the item click
                            // listener, so isItemChecked already holds the toggled value that is
                            // stored and reported.
                            mCheckedItems[position] = listView.isItemChecked(position);
                        }
                        mOnCheckboxClickListener.onClick(
                                dialog.mDialog, position, listView.isItemChecked(position));
                    }
                });
            }

            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }

            // Single choice takes precedence if both flags are set; with neither set, the list
            // keeps its default choice mode.
            if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }

            // setupMessage places this list in the middle panel when there is no message.
            dialog.mListView = listView;
        }
    }
}
