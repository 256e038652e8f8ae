package app.settings.util;

import app.log2.AppLogger;
import app.util2.ByteDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
    public XmlUtils() {
    }

    /**
     * Wrapper method getAttributeValue().
     * Simply get the attribute value from parser.
     *
     * @param parser        the parser
     * @param namespace     namespace
     * @param attributeName attribute name
     * @param defaultValue  the default value
     * @param <E>           type
     * @return return the attribute value if exist ,or return default value
     */
    public static <E> E getAttributeValue(XmlPullParser parser, String namespace, String attributeName, E defaultValue) {
        // A null parser or attribute name yields the default without touching the parser.
        if (null != parser && null != attributeName) {
            String value = parser.getAttributeValue(namespace, attributeName);
            // If the attribute not exist, return the default value.
            if (null == value) {
                return defaultValue;
            } else {
                // The runtime type of defaultValue picks the conversion. A null default returns
                // the raw string, and a default of any unlisted type is returned even when the
                // attribute exists.
                if (defaultValue instanceof Integer) {
                    // Unparsable numbers such as "12a" fall back to the default instead of
                    // throwing.
                    try {
                        return (E) Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                        return defaultValue;
                    }
                } else if (defaultValue instanceof Long) {
                    try {
                        return (E) Long.valueOf(value);
                    } catch (NumberFormatException e) {
                        return defaultValue;
                    }
                } else if (defaultValue instanceof Boolean) {
                    // Boolean.valueOf is true only for "true" in any letter case; anything else,
                    // including "1", gives false.
                    return (E) (Boolean.valueOf(value));
                } else if (defaultValue instanceof String) {
                    return (E) value;
                } else if (null == defaultValue) {
                    return (E) value;
                } else {
                    return defaultValue;
                }

            }
        } else {
            return defaultValue;
        }
    }


    /**
     * This method is for read xml file.
     *
     * @param path xml path.
     * @param tag  invoke tag
     * @return read xml string
     */
    public static StringBuilder readXmlFile(String path, String tag) {

        if (tag == null) {
            tag = "XMLUtilities";
        }
        // A null path returns null, the same result as a failed read.
        if (path == null) {
            return null;
        }
        FileInputStream streamInput = null;
        StringBuilder xmlBuilder = new StringBuilder();
        BufferedReader streamReader = null;
        File file = new File(path);
        try {
            streamInput = new FileInputStream(file);
            streamReader = new BufferedReader(new InputStreamReader(streamInput, "UTF-8"));
            String target = null;
            // readLine drops line terminators, so the lines are joined with no newline between
            // them.
            while ((target = streamReader.readLine()) != null) {
                // decode the stream
                target = ByteDecoder.decodeAll(target.getBytes(), "UTF-8");
                xmlBuilder.append(target);
            }

            if (AppLogger.vlogEnabled) {
                AppLogger.debug(tag, "Successfully read the xml file:" + path);
            }
        } catch (FileNotFoundException e1) {
            // Any failure returns null rather than partial content.
            xmlBuilder = null;
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(tag, "Failed to read the file, because the file is empty");
            }
        } catch (Exception e2) {
            xmlBuilder = null;
            AppLogger.warn(tag, "Failed to read the file.");
        } finally {
            // Reader and stream are closed however the read ended; close errors do not change the
            // result.
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
                if (streamInput != null) {
                    streamInput.close();
                }
            } catch (IOException ioe) {
                // close failures are ignored
            }
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(tag, "the xml file value is:" + xmlBuilder);
        }
        return xmlBuilder;
    }

}
