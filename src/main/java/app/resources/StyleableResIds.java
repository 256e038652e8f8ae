/*
 * Holds attribute id arrays and index constants into them, set once in the static initializer.
 * VRadioButton obtains its attributes through radioAttrs and reads them with colorIndex,
 * backgroundIdIndex, frameColorIndex and versionIndex.
 */
package app.resources;

public final class StyleableResIds {

    public static final int backgroundIdIndex;
    public static final int[] colorAttrs;
    public static final int colorIndex;
    public static final int frameColorIndex;
    public static final int frameIndexA;
    public static final int frameIndexB;
    public static final int frameIndexC;
    public static final int frameIndexD;
    public static final int versionIndex;

    public static final int[] radioAttrs;

    static {
        backgroundIdIndex = 0x0000;
        frameIndexA = 0x0001;
        frameIndexB = 0x0002;
        frameIndexC = 0x0003;
        frameIndexD = 0x0004;
        colorAttrs = new int[] { 0x7F040008, 0x7F040009, 0x7F04000A, 0x7F0400D7, 0x7F040645 };
        colorIndex = 0;
        frameColorIndex = 1;
        versionIndex = 2;

        // With this three-entry array, colorIndex 0, frameColorIndex 1 and versionIndex 2 each
        // pick one entry; backgroundIdIndex is also 0, so a colour and its resource id come from
        // the same attribute.
        radioAttrs = new int[] { 0x7F040010, 0x7F040011, 0x7F040495};
    }
}
