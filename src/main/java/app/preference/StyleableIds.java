/*
 * Holds attribute ID arrays and index constants in the shape Android uses for styleables. An int[]
 * lists the attributes to request from obtainStyledAttributes, and an int names a position in such
 * a list for reading the returned TypedArray. An index is meaningful only against the array it was
 * counted in, so reordering an array shifts every index into it. The static block sets the literal
 * values; the fields at the end come from the generated R class.
 */
package app.preference;

import com.vivo.privacylauncher.R;

public final class StyleableIds {
	
	/**
	 * Has 36 entries, so valid positions run from 0 to 35.
	 */
	public static final int[] styleableH;
	/**
	 * attrA through attrR hold 18 to 35 in steps of one, which lies within styleableH's 36
	 * positions.
	 */
	public static final int attrA;
	public static final int attrB;
	public static final int attrC;
	public static final int attrD;
	public static final int attrE;
	public static final int attrF;
	public static final int attrG;
	public static final int attrH;
	public static final int attrI;
	public static final int attrJ;
	public static final int attrK;
	public static final int attrL;
	public static final int attrM;
	public static final int attrN;
	public static final int attrO;
	public static final int attrP;
	public static final int attrQ;
	public static final int attrR;
	
	/**
	 * Has the same four values, in the same order, as styleableX.
	 */
	public static final int[] styleableS;
	/**
	 * attrT through attrW hold 0 to 3, within the four entries of styleableS and styleableX.
	 */
	public static final int attrT;
	public static final int attrU;
	public static final int attrV;
	public static final int attrW;
	
	public static final int[] styleableX;
	/**
	 * Has three entries; attrZ, which is 1, lies within them.
	 */
	public static final int[] styleableY;
	public static final int attrZ;

	public static final int[] styleableLowerA;
	public static final int[] styleableLowerB0;
	public static final int[] styleableLowerC;
	public static final int[] styleableLowerD;
	public static final int[] styleableLowerE0;
	/**
	 * Its single value is also the last entry of styleableLowerF.
	 */
	public static final int[] styleableLowerE;
	/**
	 * Has seven entries.
	 */
	public static final int[] styleableLowerF0;
	/**
	 * Equals styleableLowerG with one more value appended at the end.
	 */
	public static final int[] styleableLowerF;
	public static final int[] styleableLowerG;
	/**
	 * Has the same ten values as styleableLowerH0; styleableLowerC is a subset of them.
	 */
	public static final int[] styleableLowerG0;
	public static final int[] styleableLowerH0;
	public static final int[] styleableLowerI0;
	
	/**
	 * attrLowerA0, attrLowerB, attrLowerC0 and attrLowerD0 take small values from 0 to 3.
	 */
	public static final int attrLowerA0;
	public static final int attrLowerB;
	public static final int attrLowerC0;
	public static final int attrLowerD0;
	/**
	 * attrLowerI, attrLowerJ, attrLowerK and attrLowerL through attrLowerZ run 0, 1, 2, 3 up to
	 * 17, so the array they are used with needs at least 18 entries.
	 */
	public static final int attrLowerI;
	public static final int attrLowerJ;
	/**
	 * attrLowerJ0 and attrLowerK0 are 2 and 3; the next suffixed values, attrLowerL0 to
	 * attrLowerS0, jump to 8 through 15.
	 */
	public static final int attrLowerJ0;
	public static final int attrLowerK;
	public static final int attrLowerK0;
	public static final int attrLowerL;
	public static final int attrLowerL0;
	public static final int attrLowerM;
	public static final int attrLowerM0;
	public static final int attrLowerN;
	public static final int attrLowerN0;
	public static final int attrLowerO;
	public static final int attrLowerO0;
	public static final int attrLowerP;
	public static final int attrLowerP0;
	public static final int attrLowerQ;
	public static final int attrLowerQ0;
	public static final int attrLowerR;
	public static final int attrLowerR0;
	public static final int attrLowerS;
	public static final int attrLowerS0;
	public static final int attrLowerT;
	public static final int attrLowerU;
	public static final int attrLowerV;
	public static final int attrLowerW;
	public static final int attrLowerX;
	public static final int attrLowerY;
	public static final int attrLowerZ;
	static {
		// Values ascend in every array. Inserting a value shifts the position of every later entry
		// and invalidates any index constant that counts past it.
		styleableH = new int[] { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968643, 2130968645, 2130968989, 2130968993, 2130969099, 2130969101, 2130969223, 2130969270, 2130969278, 2130969339, 2130969378, 2130969391, 2130969658, 2130969701, 2130969833, 2130969860, 2130969880, 2130969954, 2130970118, 2130970265 };
		styleableS = new int[] { 16842994, 16843049, 16843050, 2130968644 };
		styleableX = new int[] { 16842994, 16843049, 16843050, 2130968644 };
		styleableY = new int[] { 16843239, 2130969325, 2130969659 };

		styleableLowerA = new int[] { 16843534, 2130969834 };
		styleableLowerB0 = new int[] { 16843039, 16843040, 2130969570, 2130969575 };
		styleableLowerC = new int[] { 16843247, 16843248, 16843249, 2130969047, 2130969955, 2130969956 };
		styleableLowerD = new int[] { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969009, 2130969011, 2130969021, 2130969037, 2130969635, 2130969722 };
		// Among its 17 entries are the four values held in AttrIds, at positions 9, 11, 12 and 13.
		styleableLowerE0 = new int[] { 2130968789, 2130969031, 2130969084, 2130969092, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969829, 2130969960, 2130969961 };
		styleableLowerE = new int[] { 2130970191 };
		styleableLowerF0 = new int[] { 16842994, 16843062, 2130968635, 2130969581, 2130969828, 2130969871, 2130970185 };
		styleableLowerF = new int[] { 16842930, 16843256, 2130969112, 2130969113, 2130970191 };
		styleableLowerG = new int[] { 16842930, 16843256, 2130969112, 2130969113 };
		styleableLowerG0 = new int[] { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969047, 2130969955, 2130969956, 2130969964, 2130969965 };
		styleableLowerH0 = new int[] { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969047, 2130969955, 2130969956, 2130969964, 2130969965 };
		styleableLowerI0 = new int[] { 16843088, 16843296, 2130970192, 2130970195, 2130970222, 2130970223, 2130970224, 2130970231, 2130970239, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251 };
		
		attrZ = 1;
		attrT = 0;
		attrU = 1;
		attrV = 2;
		attrW = 3;
		
		attrA = 18;
		attrB = 19;
		attrC = 20;
		attrD = 21;
		attrE = 22;
		attrF = 23;
		attrG = 24;
		attrH = 25;
		attrI = 26;
		attrJ = 27;
		attrK = 28;
		attrL = 29;
		attrM = 30;
		attrN = 31;
		attrO = 32;
		attrP = 33;
		attrQ = 34;
		attrR = 35;
		
		attrLowerA0 = 2;
		attrLowerB = 0;
		attrLowerC0 = 2;
		attrLowerD0 = 3;
		
		attrLowerI = 0;
		attrLowerJ = 1;
		attrLowerJ0 = 2;
		attrLowerK = 2;
		attrLowerK0 = 3;
		attrLowerL = 3;
		attrLowerL0 = 8;
		attrLowerM = 4;
		attrLowerM0 = 9;
		attrLowerN = 5;
		attrLowerN0 = 10;
		attrLowerO = 6;
		attrLowerO0 = 11;
		attrLowerP = 7;
		attrLowerP0 = 12;
		attrLowerQ = 8;
		attrLowerQ0 = 13;
		attrLowerR = 9;
		attrLowerR0 = 14;
		attrLowerS = 10;
		attrLowerS0 = 15;
		attrLowerT = 11;
		attrLowerU = 12;
		attrLowerV = 13;
		attrLowerW = 14;
		attrLowerX = 15;
		attrLowerY = 16;
		attrLowerZ = 17;
	}

	// Attributes of a preference item that PreferenceAttrs reads.
	public static final int[] preferenceAttrs = R.styleable.PreferenceItem;
	/**
	 * By Android's R convention, each PreferenceItem_ constant is the position of that attribute
	 * within R.styleable.PreferenceItem, for use with the TypedArray obtained from that array.
	 */
	public static final int summaryIndex = R.styleable.PreferenceItem_summary;
	public static final int showWidgetIndex = R.styleable.PreferenceItem_showWidget;
	public static final int showLoadingIndex = R.styleable.PreferenceItem_showLoading;
	public static final int showDividerIndex = R.styleable.PreferenceItem_showDivider;
	public static final int showBadgeIndex = R.styleable.PreferenceItem_showBadge;
	public static final int highlightIndex = R.styleable.PreferenceItem_highlight;
	public static final int showIconIndex = R.styleable.PreferenceItem_showIcon;
	public static final int showArrowIndex = R.styleable.PreferenceItem_showArrow;
	public static final int itemClickIndex = R.styleable.PreferenceItem_itemClick;
	public static final int showBackgroundIndex = R.styleable.PreferenceItem_showBackground;
}
