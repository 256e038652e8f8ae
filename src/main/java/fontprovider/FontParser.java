/*
 * Reads a font-family XML resource into one of two results: a request for a downloadable font from
 * a font provider, or a list of local font files with their style attributes. parseFontFamilyRoot
 * moves the pull parser to the first start tag and passes control to parseFontFamily, which
 * requires a font-family tag and reads its attributes through a TypedArray. If authority, package
 * and query are all present, the provider form is returned and the element's children are ignored.
 * Otherwise each font child becomes a FontFile, and any other child is skipped with its whole
 * subtree. Certificate arrays named by the family are decoded from Base64 strings into lists of
 * byte arrays.
 */
package fontprovider;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.provider.FontRequest;
import res.FontStyleable;

public class FontParser {

    /**
     * Common type for both parse results, so callers check the concrete class to learn which form
     * the XML declared.
     */
    public interface FontFamilyResult {

    }

    /**
     * Provider-backed family: the request carries the authority, package, query and decoded
     * certificates, while timeout, retry and the system family name come straight from the
     * element's attributes.
     */
    public static final class FontProviderFamily implements FontFamilyResult {
        public final FontRequest request;
        public final int timeoutMs;
        public final int retryMs;
        public final String systemFontFamily;


        public FontProviderFamily(FontRequest request,
                int timeout,
                int retry,
                String systemFontFamily) {
            this.request = request;
            this.timeoutMs = timeout;
            this.retryMs = retry;
            this.systemFontFamily = systemFontFamily;
        }

        public int getTimeout() {
            return timeoutMs;
        }

        public FontRequest getRequest() {
            return request;
        }

        public String getSystemFontFamily() {
            return systemFontFamily;
        }

        public int getRetry() {
            return retryMs;
        }
    }

    /**
     * A container to hold a single font file entry.
     */
    public static final class FontFile {
        /**
         * String form of the font's resource attribute, or of its fallback. It is null when
         * neither attribute is set.
         */
        public final String fileName;
        /**
         * Read from the weight attribute, or from its fallback when the primary is unset; 400 when
         * both are absent.
         */
        public int weight;
        /**
         * True only when the style attribute's value is exactly 1.
         */
        public boolean italic;
        /**
         * Index of the face inside a font collection file; 0 when unset.
         */
        public int ttcIndex;
        public String variationSettings;
        /**
         * 0 when the resource attribute does not resolve to a resource id.
         */
        public int resourceId;

        public FontFile(String fileName, int weight, boolean italic, String variationSettings,
                int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    /**
     * A class that is representing a font-family element with its font files.
     */
    public static final class FontFamilyFiles implements FontFamilyResult {
        /**
         * Built only from a non-empty list, so it always holds at least one entry.
         */
        public final FontFile[] fonts;
        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * Used to decide whether the certificate array holds references or plain strings.
     */
    public static int getResourceType(TypedArray typedArray, int index) {
        return typedArray.getType(index);
    }

    /**
     * Passes over text, comments and other events until the first element; a document with no
     * element throws instead of returning null.
     */
    public static FontFamilyResult parseFontFamilyRoot(XmlPullParser parser,
            Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseFontFamily(parser, resources);
    }

    /**
     * Abstract a certificate list resource value to list of signature.
     *
     * @param resources a Resources to read resources.
     * @param certificates a list of certificate resource id. Can be 0.
     * @return a list of decoded certificate bytes, or an empty list.
     */
    public static List<List<byte[]>> fetchCertificates(Resources resources,
            int certificates) {
        // Id 0 means the family named no certificates, so no TypedArray is obtained and nothing
        // needs recycling.
        if (certificates == 0) {
            return Collections.emptyList();
        } else {
            TypedArray typedArray = resources.obtainTypedArray(certificates);
            try {
                if (typedArray.length() == 0) {
                    return Collections.emptyList();
                }
                List<List<byte[]>> result = new ArrayList<>();
                // Only the first entry's type decides the layout. Either every entry points to a
                // string array that forms one signature set, or the array itself is a single
                // string array, which is read again by the same id as one set.
                if (getResourceType(typedArray, 0)
                        == TypedValue.TYPE_REFERENCE) { // each entry references a string array.
                    for (int i = 0; i < typedArray.length(); i++) {
                        int stringId = typedArray.getResourceId(i, 0);
                        // Entries that resolve to no id are dropped, so the result can have fewer
                        // sets than the array has entries.
                        if (stringId != 0) {
                            result.add(decodeCertificates(resources.getStringArray(stringId)));
                        }
                    }
                } else {
                    result.add(decodeCertificates(resources.getStringArray(certificates)));
                }
                return result;
            } finally {
                typedArray.recycle(); // Needed to reuse TypedArrays
            }
        }
    }

    /**
     * Parse fontfamily element
     */
    public static FontFamilyResult parseFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the current event is a start tag named font-family;
        // the namespace is not checked because null is passed.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return parseFontFamilyElement(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    /**
     * Parse a fontfamily element
     */
    public static FontFamilyResult parseFontFamilyElement(XmlPullParser parser,
            Resources resources)
            throws XmlPullParserException, IOException {

        // Attributes must be read while the parser still sits on the start tag, before any call to
        // next moves it on.
        AttributeSet attrset = Xml.asAttributeSet(parser);
        int[] attrsArray = FontStyleable.FONT_FAMILY;
        TypedArray typedArray = resources.obtainAttributes(attrset, attrsArray);

        final String authority = typedArray.getString(FontStyleable.FONT_FAMILY_AUTHORITY);
        final String providerPackage = typedArray.getString(FontStyleable.FONT_FAMILY_PACKAGE);
        final String query = typedArray.getString(FontStyleable.FONT_FAMILY_QUERY);
        final int certsId = typedArray.getResourceId(FontStyleable.FONT_FAMILY_CERTS, 0);
        final int timeout = typedArray.getInteger(FontStyleable.FONT_FAMILY_TIMEOUT, 1);
        final int retry = typedArray.getInteger(FontStyleable.FONT_FAMILY_RETRY, 500);
        final String systemFontFamily = typedArray.getString(FontStyleable.FONT_FAMILY_SYSTEM_FAMILY);

        // Recycled only after every value has been copied out; the TypedArray must not be read
        // after this point.
        typedArray.recycle();
        // All three provider attributes must be non-null to choose the provider form. If any one
        // is missing, the element is read as a list of font children instead.
        if (authority != null && providerPackage != null && query != null) {
            // Leaves the parser on the family's end tag without looking at the children.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            List<List<byte[]>> certs = fetchCertificates(resources, certsId);
            return new FontProviderFamily(new FontRequest(authority, providerPackage, query, certs),
                    timeout, retry, systemFontFamily);
        }

        List<FontFile> files = new ArrayList<>();
        // Non-start events between children are passed over. Each font start tag is parsed in
        // full, and other elements are skipped along with their subtrees.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("font")) {
                files.add(parseFontElement(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        // A family with no font children yields null, not an empty FontFamilyFiles.
        if (files.isEmpty()) {
            return null;
        }
        return new FontFamilyFiles(files.toArray(new FontFile[files.size()]));
    }

    /**
     * Parse a font element
     */
    public static FontFile parseFontElement(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {

        int weight;
        boolean isItalic;
        int ttcIndex;
        int resourceId;
        String variationSettings;
        AttributeSet attrset = Xml.asAttributeSet(parser);
        int[] attrsArray = FontStyleable.FONT;
        TypedArray typedArray = resources.obtainAttributes(attrset, attrsArray);

        // Each attribute is taken from its primary index when that has a value and from the
        // fallback index otherwise. For example, weight comes from FONT_WEIGHT if set, else from
        // FONT_WEIGHT_FALLBACK, else it defaults to 400.
        int weightAttr = typedArray.hasValue(FontStyleable.FONT_WEIGHT)
                ? FontStyleable.FONT_WEIGHT : FontStyleable.FONT_WEIGHT_FALLBACK;
        weight = typedArray.getInt(weightAttr, 400);
        int italicAttr = typedArray.hasValue(FontStyleable.FONT_STYLE)
                ? FontStyleable.FONT_STYLE : FontStyleable.FONT_STYLE_FALLBACK;
        // Italic only for the value 1; an absent value, 0 or any other number means upright.
        isItalic = 1 == typedArray.getInt(italicAttr, 0);
        int ttcIndexAttr = typedArray.hasValue(FontStyleable.FONT_TTC_INDEX)
                ? FontStyleable.FONT_TTC_INDEX : FontStyleable.FONT_TTC_INDEX_FALLBACK;
        int variationSettingsAttr = typedArray.hasValue(FontStyleable.FONT_VARIATION_SETTINGS)
                ? FontStyleable.FONT_VARIATION_SETTINGS : FontStyleable.FONT_VARIATION_SETTINGS_FALLBACK;
        variationSettings = typedArray.getString(variationSettingsAttr);
        ttcIndex = typedArray.getInt(ttcIndexAttr, 0);
        int resourceAttr = typedArray.hasValue(FontStyleable.FONT_RESOURCE)
                ? FontStyleable.FONT_RESOURCE : FontStyleable.FONT_RESOURCE_FALLBACK;
        // The same attribute supplies both the resource id (0 if it is not a reference) and, on
        // the next line, its string form, which is stored as the file name.
        resourceId = typedArray.getResourceId(resourceAttr, 0);
        final String filename = typedArray.getString(resourceAttr);
        typedArray.recycle();

        // Leaves the parser on the font element's end tag, so the caller's loop continues with the
        // next sibling.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Skip the current tag and all it's children
     */
    public static void skipElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Starts at depth 1 on the assumption that the parser is on a start tag. Each nested start
        // adds one and each end subtracts one. For <a><b/></a> it reads b's start (2), b's end (1)
        // and a's end (0), then stops on a's end tag.
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            switch (type) {
                case XmlPullParser.END_TAG: depth--; break;
                case XmlPullParser.START_TAG: depth++; break;
            }
        }
    }

    /**
     * parse certificates from string array.
     */
    public static List<byte[]> decodeCertificates(String[] array) {
        // Decodes each string as standard Base64 into one byte array, keeping the input order; an
        // empty array gives an empty list. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        final List<byte[]> result = new ArrayList<>();
        for (String signature : array) {
            result.add(Base64.decode(signature, Base64.DEFAULT));
        }
        return result;
    }
}
