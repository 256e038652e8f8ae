/*
 * Value object for one responsive measurement, filled through chained setters by
 * ResponsiveCalculator. windowMode, device, rom, category and model are the only fields that
 * copyFrom copies and that ResponsiveController compares. display, percent, romType, width and
 * height are carried along but never copied.
 */
package app.responsive;

import android.view.Display;

public class ResponsiveState {

    /**
     * Bit values that ResponsiveCalculator.calculateCategory stores in the device field.
     */
    public static class Category {

        public final static int CATEGORY_DEFAULT = 1 << 0;

        public final static int CATEGORY_TABLET = 1 << 1;

        public final static int CATEGORY_FOLD_PHONE1 = 1 << 2;

        public final static int CATEGORY_FOLD_PHONE2 = 1 << 3;

        public final static int CATEGORY_FLIP_PHONE = 1 << 4;
    }

    /**
     * device receives the category from calculateCategory, not a window mode.
     */
    public int windowMode;
    public int device;
    public int rom;
    public int category;
    public int model;

    public Display display;

    public int percent;
    public int romType;
    public int width;
    public int height;


    /**
     * Returns true when no device flags are set or all bits of the given value are set.
     */
    public boolean supportsWindowMode(int windowMode) {
        // Example: device 6 with windowMode 2 gives 6 & 2 = 2, so true. With windowMode 1 it gives
        // 0, so false.
        return device <= 0 || (device & windowMode) == windowMode;
    }

    public int getCategory() {
        return this.category;
    }

    public int getModel() {
        return this.model;
    }

    public int getDevice() {
        return this.device;
    }

    public int getRom() {
        return this.rom;
    }

    public int getWindowMode() {
        return this.windowMode;
    }

    public ResponsiveState setDevice(int device) {
        this.device = device;
        return this;
    }

    public ResponsiveState setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public ResponsiveState setPercent(int percent) {
        this.percent = percent;
        return this;
    }

    public ResponsiveState setRomType(int romType) {
        this.romType = romType;
        return this;
    }

    /**
     * A null source leaves every field unchanged, so the previous values stay as the baseline.
     */
    public void copyFrom(ResponsiveState state) {
        if (state != null) {
            this.windowMode = state.getWindowMode();
            this.device = state.getDevice();
            this.rom = state.getRom();
            this.category = state.getCategory();
            this.model = state.getModel();
        }
    }

    public ResponsiveState setHeight(int height) {
        this.height = height;
        return this;
    }

    public ResponsiveState setWindowMode(int windowMode) {
        this.windowMode = windowMode;
        return this;
    }

    public ResponsiveState setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Only fields above zero are listed, and every field after windowMode is prefixed with a
     * comma. So with windowMode 0 and device 1 the text is "{, device = 1}".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('{');

        if (this.windowMode > 0) {
            sb.append(" window = ");
            sb.append(this.windowMode);
        }
        if (this.device > 0) {
            sb.append(", device = ");
            sb.append(this.device);
        }
        if (this.rom > 0) {
            sb.append(", rom = ");
            sb.append(this.rom);
        }
        if (this.category > 0) {
            sb.append(", category = ");
            sb.append(this.category);
        }
        if (this.model > 0) {
            sb.append(", model = ");
            sb.append(this.model);
        }

        sb.append('}');
        String retHighlight = sb.toString();
        sb.setLength(0);
        return retHighlight;
    }
}
