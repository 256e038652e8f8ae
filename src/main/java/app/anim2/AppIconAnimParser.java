/*
 * Reads an XML file into a map from package name to frame-count string, usually through the lazily
 * created shared instance. parse clears the map and asks createXmlParser to load the whole file as
 * text and wrap it in a namespace-aware pull parser. It then walks the events and records each
 * AppIconAnim element that has both a packageName and a frameNum attribute. The same map object is
 * returned and exposed by getParsedEntries, so a caller holding it sees its contents change on the
 * next parse.
 */
package app.anim2;

import app.settings.util.XmlUtils;
import app.log2.AppLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppIconAnimParser {

    public HashMap<String, String> parsedEntries;
    public String tagAnim;
    public String attrPackageName;
    public String attrFrameNum;
    public static AppIconAnimParser instance = null;

    static final String TAG = "Launcher.AppIconAnimParser";

    /**
     * Double-checked locking builds the instance only on the first call; later calls return it
     * without taking the lock.
     */
    public static AppIconAnimParser getInstance() {
        if(instance == null) {
            synchronized(AppIconAnimParser.class) {
                if(instance == null) {
                    instance = new AppIconAnimParser();
                }
            }
        }

        return instance;
    }

    public AppIconAnimParser() {
        parsedEntries = new HashMap<String, String>();
        tagAnim = "AppIconAnim";
        attrPackageName = "packageName";
        attrFrameNum = "frameNum";
    }

    public HashMap<String, String> getParsedEntries() {
        return parsedEntries;
    }

    /**
     * Returns null when the path is null or empty, when the file reads as null or zero-length
     * text, or when factory or parser setup throws, so callers must check for null.
     */
    public final XmlPullParser createXmlParser(final String filePath) {
        if(filePath == null || filePath.isEmpty()) {
            AppLogger.debug(TAG, "illegal file path!");
            return null;
        }
        StringBuilder xmlInfo = XmlUtils.readXmlFile(filePath, TAG);
        if (null == xmlInfo || xmlInfo.length() <= 0) {
            return null;
        }

        XmlPullParser xmlParser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlParser = factory.newPullParser();
            StringReader stringReader = new StringReader(xmlInfo.toString());
            xmlParser.setInput(stringReader);
        } catch (XmlPullParserException e) {
            AppLogger.debugWithThrowable(TAG, "create xml parser exception!", e);
            xmlParser = null;
        }
        return xmlParser;
    }

    public HashMap<String, String> parse(String filePath) {
        // Clearing and reusing the map keeps a reference handed out earlier in step with the
        // latest parse.
        if(null != parsedEntries) {
            parsedEntries.clear();
        } else {
            // a previous failed parse dropped the map
            parsedEntries = new HashMap<String, String>();
        }

        AppLogger.debug(TAG, "parser. filePath: " + filePath);
        XmlPullParser parser = createXmlParser(filePath);
        if(null == parser) {
            AppLogger.debug(TAG, "parser is null");
            return null;
        }

        try {
            int eventType = XmlPullParser.START_DOCUMENT;
            // Only start tags matter, so text, end tags and other events are skipped; tag and
            // attribute names match case-sensitively, and attributes are looked up with no
            // namespace.
            while((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String tagName = parser.getName();
                if(tagAnim.equals(tagName)) {
                    String packageName = parser.getAttributeValue(null, attrPackageName);
                    String frameNum = parser.getAttributeValue(null, attrFrameNum);
                    if(null != packageName && null != frameNum) {
                        // A repeated packageName overwrites the earlier frameNum, so the last
                        // element in the file wins.
                        parsedEntries.put(packageName, frameNum);
                    }
                }
            }
        } catch(NumberFormatException | XmlPullParserException| IOException e) {
            // On any error, the entries recorded before the failure are dropped and null is
            // returned rather than a partial map.
            parsedEntries = null;
            AppLogger.debugWithThrowable(TAG, "parser xml exception!",e);
            return null;
        }
        return parsedEntries;
    }
}
