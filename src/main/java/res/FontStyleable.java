package res;

import com.vivo.privacylauncher.R;

/**
 * The font family and font attributes of a font resource.
 */
public final class FontStyleable {
    public static final int[] FONT_FAMILY = R.styleable.FontFamily;
    public static final int FONT_FAMILY_AUTHORITY = R.styleable.FontFamily_fontProviderAuthority;
    public static final int FONT_FAMILY_PACKAGE = R.styleable.FontFamily_fontProviderPackage;
    public static final int FONT_FAMILY_QUERY = R.styleable.FontFamily_fontProviderQuery;
    public static final int FONT_FAMILY_CERTS = R.styleable.FontFamily_fontProviderCerts;
    public static final int FONT_FAMILY_TIMEOUT = R.styleable.FontFamily_fontProviderFetchTimeout;
    public static final int FONT_FAMILY_RETRY = R.styleable.FontFamily_fontProviderFetchStrategy;
    public static final int FONT_FAMILY_SYSTEM_FAMILY = R.styleable.FontFamily_fontProviderSystemFontFamily;
    public static final int[] FONT = R.styleable.FontFamilyFont;
    public static final int FONT_WEIGHT = R.styleable.FontFamilyFont_fontWeight;
    public static final int FONT_WEIGHT_FALLBACK = R.styleable.FontFamilyFont_android_fontWeight;
    public static final int FONT_STYLE = R.styleable.FontFamilyFont_fontStyle;
    public static final int FONT_STYLE_FALLBACK = R.styleable.FontFamilyFont_android_fontStyle;
    public static final int FONT_TTC_INDEX = R.styleable.FontFamilyFont_ttcIndex;
    public static final int FONT_TTC_INDEX_FALLBACK = R.styleable.FontFamilyFont_android_ttcIndex;
    public static final int FONT_VARIATION_SETTINGS = R.styleable.FontFamilyFont_fontVariationSettings;
    public static final int FONT_VARIATION_SETTINGS_FALLBACK = R.styleable.FontFamilyFont_android_fontVariationSettings;
    public static final int FONT_RESOURCE = R.styleable.FontFamilyFont_font;
    public static final int FONT_RESOURCE_FALLBACK = R.styleable.FontFamilyFont_android_font;
}
