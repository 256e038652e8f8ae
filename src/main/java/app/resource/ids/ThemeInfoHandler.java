package app.resource.ids;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Reads a flat theme XML file (launcher/iconsize.xml, a theme's description) into a map from each
 * element's name to its text.
 */
public class ThemeInfoHandler extends DefaultHandler {
    private final HashMap<String, String> infoMap = new HashMap<>();
    private final StringBuilder text = new StringBuilder();
    private String currentTag;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentTag = qName == null || qName.isEmpty() ? localName : qName;
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentTag != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (currentTag != null) {
            infoMap.put(currentTag, text.toString().trim());
        }
        currentTag = null;
    }

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }
}
