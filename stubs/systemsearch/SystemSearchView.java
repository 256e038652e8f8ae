// Stand-in for the device maker's system search view (shown by the kit's VSearchView on older
// systems): a search mark, an edit field, a clear mark and a button in a row. The shadow, scroll
// lock, margin and animation settings of the real view are only kept.
package systemsearch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SystemSearchView extends LinearLayout {
    /** Locks the page's scrolling while the search shows. */
    public interface SystemScrollLock {
    }

    /** Told of each change of the search text. */
    public interface SystemSearchListener {
        void onSearchTextChanged(String text);
    }

    public final ImageView findMark;
    public final EditText edit;
    public final ImageView clearMark;
    public final Button button;
    public final SystemSearchControl control = new SystemSearchControl(this);
    public SystemSearchListener searchListener;
    public SystemScrollLock scrollLock;
    public Drawable resultBackground;
    public Drawable disableShadow;
    public float disableShadowProgress;
    public boolean innerButtonClickProcess;
    public boolean dividerVisible;
    public int searchMarginLeft;
    public int searchMarginRight;
    public int animatorDuration;

    public SystemSearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        findMark = new ImageView(context);
        edit = new EditText(context);
        clearMark = new ImageView(context);
        button = new Button(context);
        button.setText(android.R.string.cancel);
        addView(findMark);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(clearMark);
        addView(button);
        clearMark.setOnClickListener(v -> edit.setText(""));
        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(s.toString());
                }
            }
        });
    }

    public SystemSearchControl getSearchControl() {
        return control;
    }

    public String getSearchText() {
        return edit.getText().toString();
    }

    public void setQuery(CharSequence text) {
        edit.setText(text);
    }

    public void setSearchHint(CharSequence hint) {
        edit.setHint(hint);
    }

    public void setSearchHintTextColor(int color) {
        edit.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void setTextSize(int size) {
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSoftInputType(int type) {
        edit.setInputType(type);
    }

    public void setFindMarkImage(Drawable drawable) {
        findMark.setImageDrawable(drawable);
    }

    public void setClearMarkImage(Drawable drawable) {
        clearMark.setImageDrawable(drawable);
    }

    public void setSearchContentBackground(Drawable drawable) {
        edit.setBackground(drawable);
    }

    public void setSearchResoultBackground(Drawable background) {
        resultBackground = background;
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonTextColor(int color) {
        button.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList colors) {
        button.setTextColor(colors);
    }

    public void setButtonTextSize(float size) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setButtonBackground(Drawable background) {
        button.setBackground(background);
    }

    public void setOnButtonClickLinster(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setSearchLinstener(SystemSearchListener listener) {
        searchListener = listener;
    }

    public void setScrollLockImp(SystemScrollLock lock) {
        scrollLock = lock;
    }

    public void setEnableInnerButtonClickProcess(boolean enable) {
        innerButtonClickProcess = enable;
    }

    public void setDisableShadowProgess(float progress) {
        disableShadowProgress = progress;
    }

    public void setDisableShadow(Drawable shadow) {
        disableShadow = shadow;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    public void setSearchMarginLeft(int margin) {
        searchMarginLeft = margin;
    }

    public void setSearchMarginRight(int margin) {
        searchMarginRight = margin;
    }

    public void setAnimatorDuration(int duration) {
        animatorDuration = duration;
    }

    /** Shows the search state: the edit takes focus. */
    public void showSearch() {
        edit.requestFocus();
    }
}
