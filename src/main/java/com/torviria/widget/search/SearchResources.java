/*
 * Integer constants that name the search view's resources: attributes, colors, dimensions,
 * drawables, view ids, strings and styles. The styleable arrays list the attributes that each
 * search view variant, and the theme, read in one obtainStyledAttributes call. Each index constant
 * gives the position of one attribute within its array, which is how a value is read back from the
 * returned TypedArray. The ids are resolved against the app's resource table at runtime, so they
 * have to stay in step with the compiled resources.
 */
package com.torviria.widget.search;

/** @noinspection all*/
public final class SearchResources {
    /**
     * Private constructors here and in each nested class keep these holders from being
     * instantiated; only the static fields are meant to be used.
     */
    private SearchResources() {}

    /**
     * Attribute ids. Each one appears in exactly one styleable array below: twelve belong to
     * VSearchView, twelve to VSearchView2 and five to VTheme_Search.
     */
    public static final class attr {
        private attr() {}

        public static final int clearIcon = 0x7f040105;
        public static final int clearIconPaddingEnd = 0x7f040106;
        public static final int clearIconPaddingStart = 0x7f040107;
        public static final int clearImg = 0x7f040108;
        public static final int queryHint = 0x7f040493;
        public static final int rightButtonLineColor = 0x7f0404a9;
        public static final int rightButtonMarginStart = 0x7f0404aa;
        public static final int searchBtnText = 0x7f0404ca;
        public static final int searchCompatType = 0x7f0404cb;
        public static final int searchContentBackground = 0x7f0404cc;
        public static final int searchContentLineColor = 0x7f0404cd;
        public static final int searchContentMinHeight = 0x7f0404ce;
        public static final int searchFirstIcon = 0x7f0404cf;
        public static final int searchFirstImg = 0x7f0404d0;
        public static final int searchFirstImgPaddingEnd = 0x7f0404d1;
        public static final int searchFirstImgPaddingStart = 0x7f0404d2;
        public static final int searchHint = 0x7f0404d3;
        public static final int searchIconMarginEnd = 0x7f0404d6;
        public static final int searchIconPaddingEnd = 0x7f0404d7;
        public static final int searchIconPaddingStart = 0x7f0404d8;
        public static final int searchImg = 0x7f0404d9;
        public static final int searchIndicatorIcon = 0x7f0404da;
        public static final int searchResultBg = 0x7f0404db;
        public static final int searchSecondIcon = 0x7f0404dc;
        public static final int searchView2SearchButtonStyle = 0x7f0404dd;
        public static final int searchViewEditStyle = 0x7f0404de;
        public static final int searchViewRightButtonStyle = 0x7f0404df;
        public static final int searchViewStyle = 0x7f0404e0;
        public static final int searchViewStyle2 = 0x7f0404e1;
    }

    /**
     * Color ids. The line colors come in rom13 and rom14 variants, so code that picks one must
     * pick the variant by ROM version.
     */
    public static final class color {
        private color() {}

        public static final int torviria_vsearchview_2_content_background_color_rom13_0 = 0x7f060335;
        public static final int torviria_vsearchview_2_right_button_color_rom13_0 = 0x7f060336;
        public static final int torviria_vsearchview_edit_text_color_rom13_0 = 0x7f060337;
        public static final int torviria_vsearchview_highlight_inverse_light_rom13_0 = 0x7f060338;
        public static final int torviria_vsearchview_hint_text_color_rom13_0 = 0x7f060339;
        public static final int torviria_vsearchview_result_background_dark_rom13_0 = 0x7f06033a;
        public static final int torviria_vsearchview_result_background_light_rom13_0 = 0x7f06033b;
        public static final int torviria_vsearchview_right_button_color_light_rom13_0 = 0x7f06033c;
        public static final int torviria_vsearchview_right_button_color_rom13_0 = 0x7f06033d;
        public static final int torviria_vsearchview_right_button_line_rom13_0 = 0x7f06033e;
        public static final int torviria_vsearchview_right_button_line_rom14_0 = 0x7f06033f;
        public static final int torviria_vsearchview_search_content_line_rom13_0 = 0x7f060340;
        public static final int torviria_vsearchview_search_content_line_rom14_0 = 0x7f060341;
        public static final int torviria_vsearchview_text_cursor_color_rom13_0 = 0x7f060342;
    }

    /**
     * Dimension ids. These are resource references, so they have to be resolved through the
     * Resources of a Context before they give a pixel value.
     */
    public static final class dimen {
        private dimen() {}

        public static final int torviria_search2_clear_button_padding_rom13_0 = 0x7f070e43;
        public static final int torviria_search2_content_corner_radius_default_rom13_0 = 0x7f070e44;
        public static final int torviria_search2_content_corner_radius_small_rom14_0 = 0x7f070e45;
        public static final int torviria_search2_content_margin_bottom_rom13_0 = 0x7f070e46;
        public static final int torviria_search2_content_margin_top_rom13_0 = 0x7f070e47;
        public static final int torviria_search2_content_minHeight_rom13_0 = 0x7f070e48;
        public static final int torviria_search2_first_button_padding_rom13_0 = 0x7f070e49;
        public static final int torviria_search2_search_btn_margin_start_rom13_0 = 0x7f070e4a;
        public static final int torviria_search2_search_image_padding_end_rom13_0 = 0x7f070e4b;
        public static final int torviria_search2_search_image_padding_start_rom13_0 = 0x7f070e4c;
        public static final int torviria_search2_view_button_text_size_rom13_0 = 0x7f070e4d;
        public static final int torviria_search_content_min_height_rom13_0 = 0x7f070e4e;
        public static final int torviria_search_disabled_alpha_rom13_0 = 0x7f070e4f;
        public static final int torviria_search_image_margin_end_rom13_0 = 0x7f070e50;
        public static final int torviria_search_line_stroke_width_rom13_0 = 0x7f070e51;
        public static final int torviria_search_pressed_alpha_rom13_0 = 0x7f070e52;
        public static final int torviria_search_right_button_margin_start_rom13_0 = 0x7f070e53;
        public static final int torviria_search_right_button_padding_end_rom13_0 = 0x7f070e54;
        public static final int torviria_search_right_button_padding_start_rom13_0 = 0x7f070e55;
        public static final int torviria_search_view_button_max_width_rom13_0 = 0x7f070e56;
        public static final int torviria_search_view_button_min_width_rom13_0 = 0x7f070e57;
        public static final int torviria_search_view_button_text_size_rom13_0 = 0x7f070e58;
        public static final int torviria_search_view_content_margin_bottom_rom13_0 = 0x7f070e59;
        public static final int torviria_search_view_content_margin_top_rom13_0 = 0x7f070e5a;
        public static final int torviria_search_view_edit_text_size_rom13_0 = 0x7f070e5b;
        public static final int torviria_search_view_gap_length_rom13_0 = 0x7f070e5c;
        public static final int torviria_search_view_image_margin_end_rom13_0 = 0x7f070e5d;
        public static final int torviria_search_view_min_height_rom13_0 = 0x7f070e5e;
        public static final int torviria_search_view_padding_bottom_rom13_0 = 0x7f070e5f;
        public static final int torviria_search_view_padding_end_rom13_0 = 0x7f070e60;
        public static final int torviria_search_view_padding_right_rom13_0 = 0x7f070e61;
        public static final int torviria_search_view_padding_start_rom13_0 = 0x7f070e62;
        public static final int torviria_search_view_padding_top_rom13_0 = 0x7f070e63;
        public static final int torviria_search_view_scroll_max_distance_rom13_0 = 0x7f070e64;
        public static final int torviria_search_view_scroll_min_distance_rom13_0 = 0x7f070e65;
        public static final int torviria_search_view_search_content_min_height_rom13_0 = 0x7f070e66;
        public static final int torviria_search_view_search_image_padding_rom13_0 = 0x7f070e67;
        public static final int torviria_search_view_stroke_width_rom13_0 = 0x7f070e68;
    }

    /**
     * Drawable ids. The clear icon comes in dark and light variants.
     */
    public static final class drawable {
        private drawable() {}

        public static final int torviria_vsearchview_2_content_bg_rom13_0 = 0x7f080464;
        public static final int torviria_vsearchview_icon_clear_dark_rom13_0 = 0x7f080465;
        public static final int torviria_vsearchview_icon_clear_light_rom13_0 = 0x7f080466;
        public static final int torviria_vsearchview_icon_search_dark_rom13_0 = 0x7f080467;
        public static final int torviria_vsearchview_text_cursor_rom13_0 = 0x7f080468;
        public static final int torviria_vsearchview_view_icon_search_light_rom13_0 = 0x7f080469;
    }

    /**
     * View ids that layouts assign and code looks up with findViewById.
     */
    public static final class id {
        private id() {}

        public static final int compat_latest = 0x7f0900df;
        public static final int compat_rom11 = 0x7f0900e0;
        public static final int vigour_search_btn = 0x7f09037c;
        public static final int vigour_search_clear_image = 0x7f09037d;
        public static final int vigour_search_content = 0x7f09037e;
        public static final int vigour_search_edit = 0x7f09037f;
        public static final int vigour_search_first_image = 0x7f090380;
        public static final int vigour_search_indicator_image = 0x7f090381;
        public static final int vigour_search_right_btn = 0x7f090382;
        public static final int vigour_search_second_image = 0x7f090383;
    }

    /**
     * String ids whose names mark them for accessibility text on the edit field.
     */
    public static final class string {
        private string() {}

        public static final int torviria_vsearchview_accessibility_edit_rom13_0 = 0x7f100145;
        public static final int torviria_vsearchview_accessibility_empty_rom13_0 = 0x7f100146;
    }

    /**
     * Style ids. Names joined by underscores follow the dotted style names of the resource table.
     */
    public static final class style {
        private style() {}

        public static final int Style = 0x7f1101dd;
        public static final int Style_Vigour = 0x7f1101de;
        public static final int Style_Vigour_VSearchView = 0x7f1101df;
        public static final int Style_Vigour_VSearchView2 = 0x7f1101e0;
        public static final int VSearchView = 0x7f110375;
        public static final int VSearchView2 = 0x7f11037b;
        public static final int VSearchView2_Button = 0x7f11037c;
        public static final int VSearchView2_TextAppearance = 0x7f11037d;
        public static final int VSearchView2_Widget = 0x7f11037e;
        public static final int VSearchView2_Widget_Light = 0x7f11037f;
        public static final int VSearchView_Button = 0x7f110376;
        public static final int VSearchView_Widget = 0x7f110377;
        public static final int VSearchView_Widget_Dark = 0x7f110378;
        public static final int VSearchView_Widget_Edit = 0x7f110379;
        public static final int VSearchView_Widget_Light = 0x7f11037a;
    }

    /**
     * Each array here lists attribute ids in ascending order. The index constants after it are
     * positions in that array, so if an entry is added or removed, every later index has to shift
     * with it.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * For example, VSearchView_searchHint is 14 and slot 14 holds 0x7f0404d3, which equals
         * attr.searchHint. The first seven slots are the ones the android_* index constants point
         * to.
         */
        public static final int[] VSearchView = {
			0x01010098, 0x0101009a, 0x010100d7, 0x010100d9,
			0x01010140, 0x010103b3, 0x010103b4, 0x7f040105,
			0x7f0404a9, 0x7f0404aa, 0x7f0404cb, 0x7f0404cd,
			0x7f0404ce, 0x7f0404cf, 0x7f0404d3, 0x7f0404d6,
			0x7f0404da, 0x7f0404db, 0x7f0404dc
		};
        /**
         * These index constants are listed by name, not by position: minHeight is 4 while
         * textColor is 0.
         */
        public static final int VSearchView_android_minHeight = 4;
        public static final int VSearchView_android_paddingBottom = 3;
        public static final int VSearchView_android_paddingEnd = 6;
        public static final int VSearchView_android_paddingStart = 5;
        public static final int VSearchView_android_paddingTop = 2;
        public static final int VSearchView_android_textColor = 0;
        public static final int VSearchView_android_textColorHint = 1;
        /**
         * Slot 7 holds 0x7f040105, the same value as attr.clearIcon, so the custom attributes
         * begin right after the seven android slots.
         */
        public static final int VSearchView_clearIcon = 7;
        public static final int VSearchView_rightButtonLineColor = 8;
        public static final int VSearchView_rightButtonMarginStart = 9;
        public static final int VSearchView_searchCompatType = 10;
        public static final int VSearchView_searchContentLineColor = 11;
        public static final int VSearchView_searchContentMinHeight = 12;
        public static final int VSearchView_searchFirstIcon = 13;
        public static final int VSearchView_searchHint = 14;
        public static final int VSearchView_searchIconMarginEnd = 15;
        public static final int VSearchView_searchIndicatorIcon = 16;
        public static final int VSearchView_searchResultBg = 17;
        public static final int VSearchView_searchSecondIcon = 18;

        /**
         * Shares the same first seven slots as VSearchView, so the android_* indices match between
         * the two arrays. From slot 7 on it holds the other twelve custom attributes: for example,
         * slot 11 is 0x7f0404ca, which is attr.searchBtnText.
         */
        public static final int[] VSearchView2 = {
			0x01010098, 0x0101009a, 0x010100d7, 0x010100d9,
			0x01010140, 0x010103b3, 0x010103b4, 0x7f040106,
			0x7f040107, 0x7f040108, 0x7f040493, 0x7f0404ca,
			0x7f0404cc, 0x7f0404d0, 0x7f0404d1, 0x7f0404d2,
			0x7f0404d7, 0x7f0404d8, 0x7f0404d9
		};
        public static final int VSearchView2_android_minHeight = 4;
        public static final int VSearchView2_android_paddingBottom = 3;
        public static final int VSearchView2_android_paddingEnd = 6;
        public static final int VSearchView2_android_paddingStart = 5;
        public static final int VSearchView2_android_paddingTop = 2;
        public static final int VSearchView2_android_textColor = 0;
        public static final int VSearchView2_android_textColorHint = 1;
        /**
         * The custom indices run from 7 to 18, for a total of 19 slots, the same length as
         * VSearchView.
         */
        public static final int VSearchView2_clearIconPaddingEnd = 7;
        public static final int VSearchView2_clearIconPaddingStart = 8;
        public static final int VSearchView2_clearImg = 9;
        public static final int VSearchView2_queryHint = 10;
        public static final int VSearchView2_searchBtnText = 11;
        public static final int VSearchView2_searchContentBackground = 12;
        public static final int VSearchView2_searchFirstImg = 13;
        public static final int VSearchView2_searchFirstImgPaddingEnd = 14;
        public static final int VSearchView2_searchFirstImgPaddingStart = 15;
        public static final int VSearchView2_searchIconPaddingEnd = 16;
        public static final int VSearchView2_searchIconPaddingStart = 17;
        public static final int VSearchView2_searchImg = 18;

        /**
         * The theme-level style references, which let a theme supply a default style for each
         * search view part.
         */
        public static final int[] VTheme_Search = {
			0x7f0404dd, 0x7f0404de, 0x7f0404df, 0x7f0404e0, 0x7f0404e1
		};
        /**
         * For example, index 3 reads slot 3, 0x7f0404e0, which is attr.searchViewStyle.
         */
        public static final int VTheme_Search_searchView2SearchButtonStyle = 0;
        public static final int VTheme_Search_searchViewEditStyle = 1;
        public static final int VTheme_Search_searchViewRightButtonStyle = 2;
        public static final int VTheme_Search_searchViewStyle = 3;
        public static final int VTheme_Search_searchViewStyle2 = 4;
    }
}
