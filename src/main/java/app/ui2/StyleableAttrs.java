/*
 * Attribute id arrays for obtainStyledAttributes, plus named positions within them; the resulting
 * TypedArray is indexed by these positions, not by attribute ids. attrArray has 2 entries and
 * attrList has 58, so valid attrList indices run from 0 to 57.
 */
package app.ui2;

public final class StyleableAttrs {
   
   /**
    * Two entries, so only indices 0 and 1 are valid.
    */
   public static final int[] attrArray={
      0x7f040441,0x7f040447
   };

   /**
    * Entries are in ascending order; inserting or removing one shifts every later position, and
    * each index constant below must move with it. Positions 4 and 5 hold the same ids as
    * ThemeAttrs.attrPrimary and attrSecondary.
    */
   public static final int[] attrList={
      0x010100f2,0x7f04000b,0x7f04000c,0x7f04000d,0x7f04003e,0x7f04003f,0x7f040093,0x7f0400ad,
      0x7f0400d1,0x7f0401a3,0x7f0401a4,0x7f0401a5,0x7f0401a6,0x7f0401a7,0x7f0401a8,0x7f0401a9,
      0x7f0401aa,0x7f0401ab,0x7f0401ac,0x7f0401ae,0x7f0401af,0x7f0401b0,0x7f0401b2,0x7f0401b4,
      0x7f0401b5,0x7f0401b6,0x7f0401b7,0x7f0401b8,0x7f0401b9,0x7f0401ba,0x7f0401bb,0x7f0401bc,
      0x7f0401be,0x7f0401bf,0x7f0401c0,0x7f0401c1,0x7f0401c2,0x7f0401c3,0x7f0401c4,0x7f0401c5,
      0x7f0401c6,0x7f0401c9,0x7f0401ca,0x7f0401cb,0x7f0401ce,0x7f0401cf,0x7f0401d0,0x7f0401d1,
      0x7f0401d2,0x7f0401d3,0x7f0401d4,0x7f0401d5,0x7f040389,0x7f04038a,0x7f04041a,0x7f040511,
      0x7f040516,0x7f040607
   };

   // Indices into attrArray
   public static final int attrArrayIndex0 = 0;
   
   public static final int attrArrayIndex1=1;
   
   // Indices into attrList
   public static final int attrListIndex0 = 0;
   
   public static final int attrListIndex7 = 7;
   
   public static final int attrListIndex9 = 9;
   
   public static final int attrListIndex11 = 11;
   
   public static final int attrListIndex14 = 14;
   
   public static final int attrListIndex17 = 17;
   
   public static final int attrListIndex19 = 19;

   public static final int attrListIndex24 = 24;

   /**
    * DialogCheckedTextView reads its text appearance resource from this position.
    */
   public static final int textAppearanceIndex = 30;
   
 public static final int attrListIndex31 = 31;
   
   public static final int attrListIndex33=33;
   
   public static final int attrListIndex34 = 34;
 
   public static final int attrListIndex35  = 35;

   public static final int attrListIndex36  = 36;

  public static final int attrListIndex37  = 37;

   public static final int attrListIndex38 = 38;

   public static final int attrListIndex39 = 39;

   public static final int attrListIndex40 = 40;

   public static final int attrListIndex47 = 47;

   public static final int attrListIndex50 = 50;

   public static final int attrListIndex51 = 51;

   public static final int attrListIndex52=52;

   public static final int attrListIndex53 = 53;

   public static final int attrListIndex54 = 54;

   public static final int attrListIndex55 = 55;

   public static final int attrListIndex56= 56;

   // Positions in attrList of what VDialogController reads from the dialog style: its layout
   // (android:layout at 0), its list layouts, whether it shows a title and its button icon size.
   public static final int dialogLayout = 0;

   /**
    * Position 6 lies apart from the consecutive run of list layouts and showTitle at 52 to 56.
    */
   public static final int buttonIconDimen = 6;

   public static final int listItemLayout = 52;

   public static final int listLayout = 53;

   public static final int multiChoiceItemLayout = 54;

   public static final int showTitle = 55;

   public static final int singleChoiceItemLayout = 56;

}
