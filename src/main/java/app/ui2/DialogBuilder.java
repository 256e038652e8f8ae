package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torviria.core.utils.o_2;
import com.torviria.widget.dialog.a_2;

public class DialogBuilder {
	
	public a_2 builderImpl = null;
	public float version = -1.0f;

	/**
	 * The implementation is fixed at construction from o_2.c: PaddedDialogBuilder at 13 or above,
	 * VDialogBuilder below.
	 */
	public DialogBuilder(Context context, int themeResId) {
		float mergedRomVersion = o_2.c(context);
		this.version = mergedRomVersion;
		if (mergedRomVersion >= 13.0d) {
			this.builderImpl = new PaddedDialogBuilder(context, themeResId);
		} else {
			this.builderImpl = new VDialogBuilder(context, themeResId);
		}
	}

	/**
	 * onDialogCreated runs on every created dialog before it is returned, so subclasses can adjust
	 * it.
	 */
	public Dialog create() {
		Dialog dialog = this.builderImpl.a();
		onDialogCreated(dialog);
		return dialog;
	}

	/**
	 * Each setter forwards to builderImpl and returns this so calls can be chained.
	 */
	public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		this.builderImpl.h(text, onClickListener);
		return this;
	}

	public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		this.builderImpl.i(text, onClickListener);
		return this;
	}

	public DialogBuilder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener checkedItemListener) {
		this.builderImpl.j(items, checkedItem, checkedItemListener);
		return this;
	}

	public DialogBuilder setMessage(CharSequence text) {
		this.builderImpl.k(text);
		return this;
	}

	public void onDialogCreated(Dialog dialog) {
	}
	
}
