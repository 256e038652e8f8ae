/*
 * Implements TelneRex's three factory methods with the android.graphics.fonts API, building each
 * Typeface through a custom fallback builder. Fonts come from resource-based font family
 * descriptions, from content URIs in FontInfo entries, or from a single font resource. The two
 * family builders skip fonts that fail with IOException and return null when none load. They map
 * the BOLD and ITALIC bits of the weight argument to the requested style. Any other exception also
 * ends in null, so callers must handle a null Typeface.
 */
package telnerex;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import androidx.core.provider.FontsContractCompat.FontInfo;
import fontprovider.FontParser.FontFamilyFiles;
import fontprovider.FontParser.FontFile;

public class Api29TelneRex extends TelneRex {
    @Override
    public Typeface createFromFamily(Context context, FontFamilyFiles family, Resources resources, int weight) {
        // Any exception outside the per-font catch, such as an IllegalArgumentException from
        // building the family or typeface, returns null.
        try {
            FontFile[] fonts = family.getFonts();
            FontFamily.Builder familyBuilder = null;
            // The first font that loads starts the family builder, and later ones are added to it.
            for (FontFile font : fonts) {
                try {
                    Font platformFont = new Font.Builder(resources, font.getResourceId())
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .setFontVariationSettings(font.getVariationSettings())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(platformFont);
                    } else {
                        familyBuilder.addFont(platformFont);
                    }
                } catch (IOException ignore) {
                }
            }
            // Null when fonts is empty or every font failed to load.
            if (familyBuilder == null) {
                return null;
            }

            FontFamily family1 = familyBuilder.build();
            // weight is read as Typeface style bits. For example, 3 (BOLD | ITALIC) gives bold
            // weight and italic slant, and 0 gives normal upright.
            FontStyle style = new FontStyle((weight & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                    (weight & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
            return new Typeface.CustomFallbackBuilder(family1).setStyle(style).build();
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public Typeface createFromFileInfo(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts, int weight) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontInfo font : fonts) {
                // Each URI is opened read-only with the caller's cancellation signal.
                // Try-with-resources closes the descriptor at the end of each iteration, and a
                // null descriptor skips that font.
                try (ParcelFileDescriptor fd = contentResolver.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                    if (fd == null) {
                        continue;
                    }
                    // Only weight, slant and TTC index come from FontInfo here, and no variation
                    // settings are applied.
                    Font platformFont = new Font.Builder(fd).setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(platformFont);
                    } else {
                        familyBuilder.addFont(platformFont);
                    }
                } catch (IOException ignore) {
                }
            }
            // Null when no URI could be opened and built into a font.
            if (familyBuilder == null) {
                return null;
            }
            FontFamily family = familyBuilder.build();
            FontStyle style = new FontStyle((weight & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                    (weight & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
            return new Typeface.CustomFallbackBuilder(family).setStyle(style).build();
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public Typeface createFromResource(Context context, Resources resources, int resId, String path, int type) {
        try {
            // The font's own style is used as the typeface style. A resId that is not a loadable
            // font resource ends in the catch and returns null.
            Font font = new Font.Builder(resources, resId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception ignore) {
            return null;
        }
    }
}
