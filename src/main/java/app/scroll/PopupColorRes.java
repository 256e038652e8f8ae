/*
 * Fixed color resource IDs for the scroll popup's background, text and border.
 */
package app.scroll;

public final class PopupColorRes {
    public static final int popupBackgroundColor = 2131100465;
    public static final int popupTextColor = 2131100466;
    public static final int popupBorderColor = 2131100467;
}
