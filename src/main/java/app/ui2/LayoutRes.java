package app.ui2;

public final class LayoutRes
{
	/**
	 * Row layout for VDialogBuilder.setSingleChoiceItems; it must contain android.R.id.text1.
	 */
	public static final int layoutFirst = 0x7f0c00a4;
	
	public static final int layoutSecond = 0x7f0c00ac;
	
	public static final int layoutThird = 0x7f0c00b2;
}
