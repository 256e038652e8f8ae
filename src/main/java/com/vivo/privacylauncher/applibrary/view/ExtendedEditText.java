/*
 * EditText that lets a listener handle the back key release before the input method sees it.
 */
package com.vivo.privacylauncher.applibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendedEditText extends AppCompatEditText {
    public OnBackKeyListener backKeyListener;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the release of back is intercepted; the press and all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (backKeyListener != null) {
                // The listener's result decides whether the release is consumed; with no listener,
                // false is returned and the default pre-IME handling is skipped for it.
                return backKeyListener.onBackKey();
            }
            return false;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyListener(OnBackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public interface OnBackKeyListener {
        boolean onBackKey();
    }

}
