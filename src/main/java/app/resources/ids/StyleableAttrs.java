package app.resources.ids;

/**
 * Groups attribute ID arrays and small index constants under one holder. The values in each array
 * are in ascending order, which Android expects of an attribute array passed to
 * obtainStyledAttributes, so new entries must keep that order.
 */
public final class StyleableAttrs {
    /**
     * ATTRS_LAYOUT holds the same six values in the same order. final fixes only the array
     * references: elements can still be written, so callers must not change them.
     */
    public static final int[] ATTRS_BORDER = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    public static final int[] ATTRS_CHECKBOX = new int[]{
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
        0x7f040279, 0x7f040282, 0x7f040283, 0x7f040284, 0x7f040644
    };

    /**
     * ATTRS_STROKE shares only its first value with this array.
     */
    public static final int[] ATTRS_COLOR = new int[]{
        0x010101a5, 0x0101031f, 0x7f040048
    };

    public static final int[] ATTRS_COMPAT = new int[]{
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f04023b, 0x7f04023c,
        0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040333, 0x7f0404a8,
        0x7f040524, 0x7f040535
    };

    /**
     * Its one value sits at index 0 here and in ATTRS_TEXT, but at index 1 in ATTRS_PADDING, so
     * index positions do not carry over between arrays.
     */
    public static final int[] ATTRS_ENABLED = new int[]{
        0x01010199
    };

    public static final int[] ATTRS_HINT = new int[]{
        0x7f040658
    };

    public static final int[] ATTRS_ICON = new int[]{
        0x010100c4, 0x7f0401db, 0x7f0401dc
    };

    public static final int[] ATTRS_LAYOUT = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    public static final int[] ATTRS_MARGIN = new int[]{
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
        0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int[] ATTRS_PADDING = new int[]{
        0x010100d0, 0x01010199
    };

    public static final int[] ATTRS_SHAPE = new int[]{
        0x7f04027b, 0x7f04027c, 0x7f04027d, 0x7f04027e, 0x7f04027f,
        0x7f040280, 0x7f040281
    };

    public static final int[] ATTRS_STATE = new int[]{
        0x7f04000e, 0x7f04000f
    };

    public static final int[] ATTRS_STROKE = new int[]{
        0x010101a5, 0x01010514
    };

    public static final int[] ATTRS_TEXT = new int[]{
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    /**
     * MODE values run 0 to 2 and STATE values run 0 to 1, each counting up from zero.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;
}
