/*
 * Builds a VDialog through the superclass's builder interface. Each overridden content setter
 * records a bit in contentFlags and passes its value to the held VDialog.Builder. create() then
 * builds from that builder and runs onDialogCreated(), which pads contentPanel according to
 * whether the dialog has a title and buttons. Bit 0x2000 of contentFlags picks which of two
 * dimension pairs is used.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Wraps a VDialog.Builder. Content setters record a flag in contentFlags and forward to that
 * builder; create() builds through it instead of the superclass.
 */
public class PaddedDialogBuilder extends com.torviria.widget.dialog.BaseDialogBuilder {

    public VDialog.Builder builder = null;

    public PaddedDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        builderType = 1;
        // Non-positive ids pass through resolveThemeResId() before being stored in themeResId and
        // given to the builder.
        // Positive ids go unchanged.
        if (themeResId <= 0)
            themeResId = resolveThemeResId(themeResId);
        this.themeResId = themeResId;
        // createBuilder() runs inside the constructor, so an override in a subclass executes
        // before that subclass's own field initializers.
        builder = createBuilder(context, themeResId);
    }

    public VDialog.Builder createBuilder(Context context, int themeResId) {
        return new VDialog.Builder(context, themeResId);
    }


    @Override
    public PaddedDialogBuilder setMessageWithFlags(String charSequence, int i) {
        // Only narrows the return type for chaining. Unlike the setters below, it sets no content
        // flag and does not reach builder.
        return (PaddedDialogBuilder) super.setMessageWithFlags(charSequence, i);
    }


    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Padding is adjusted only when contentPanel exists and hasCustomOrListContent() is false.
        if (contentPanel != null && !hasCustomOrListContent()) {
            // 0x2000 equals 8192, so the test holds exactly when that bit is set. For flags 0x2011
            // the alternate dimensions are used, and for 0x0011 the regular ones. No setter in
            // this class sets the bit.
            if ((contentFlags & 0x2000) == 8192) {
                // Horizontal padding is always 0. Top padding is 0 when a title is present and
                // bottom padding is 0 when buttons are present; otherwise the matching dimension
                // is used, converted to pixels.
                contentPanel.setPadding(0, hasTitle() ? 0 :
                                getContext().getResources().getDimensionPixelSize(DialogDimens.scrollPaddingTopAlt),
                        0, hasButtons() ? 0 : getContext().getResources().getDimensionPixelSize(DialogDimens.scrollPaddingBottomAlt));
            } else {
                contentPanel.setPadding(0, hasTitle() ? 0 :
                                getContext().getResources().getDimensionPixelSize(DialogDimens.scrollPaddingTop),
                        0, hasButtons() ? 0 : getContext().getResources().getDimensionPixelSize(DialogDimens.scrollPaddingBottom));
            }
        }
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        super.onDialogShown(dialog);
    }

    @Override
    public VDialog create() {
        VDialog dialog = builder.create();
        // onDialogCreated() runs after create() so the padding lands on content the controller has
        // already built. showListener is attached to every dialog built here.
        onDialogCreated(dialog);
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    @Override
    public PaddedDialogBuilder setTitle(CharSequence charSequence) {
        this.contentFlags |= 16;
        // VDialog.Builder setters return the same builder, so reassigning builder keeps one
        // instance. The values reach the dialog only when create() calls apply().
        builder = builder.setTitle2(charSequence);
        return this;
    }

    @Override
    public PaddedDialogBuilder setPositiveButton(CharSequence charSequence,
                                 DialogInterface.OnClickListener onClickListener) {
        contentFlags |= 0x200000;
        builder = builder.setPositiveButton(charSequence, onClickListener);
        return this;
    }

    @Override
    public PaddedDialogBuilder setNegativeButton(CharSequence charSequence,
                                 DialogInterface.OnClickListener onClickListener) {
        this.contentFlags |= 0x100000;
        builder = builder.setNegativeButton(charSequence, onClickListener);
        return this;
    }

    @Override
    public PaddedDialogBuilder setSingleChoiceItems(CharSequence[] charSequence, int i,
                                 DialogInterface.OnClickListener onClickListener) {
        this.contentFlags |= 0x040000;
        builder = builder.setSingleChoiceItems(charSequence, i, onClickListener);
        return this;
    }

    @Override
    public PaddedDialogBuilder setMessage(CharSequence charSequence) {
        this.contentFlags |= 0x000001;
        builder = builder.setMessage(charSequence);
        return this;
    }

    @Override
    public PaddedDialogBuilder setView(View view) {
        this.contentFlags |= 0x080000;
        builder = builder.setView(view);
        return this;
    }
}
