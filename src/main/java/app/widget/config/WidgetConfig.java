/*
 * Serializable data holder that Gson fills from JSON holding an "infos" array of widget entries,
 * with each field bound to the key named in its annotation.
 */
package app.widget.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WidgetConfig implements Serializable {
    @SerializedName("infos")
    public List<WidgetInfo> infos;

    public static class WidgetInfo implements Serializable {
        @SerializedName("className")
        public String className;
        @SerializedName("description")
        public String description;
        @SerializedName("widgetName")
        public String widgetName;
        /**
         * Boxed, so a missing key stays null rather than becoming 0.
         */
        @SerializedName("type")
        public Integer type;
        /**
         * Sizes are held as text, not numbers.
         */
        @SerializedName("minWidth")
        public String minWidth;
        @SerializedName("minHeight")
        public String minHeight;
        @SerializedName("state")
        public Integer state;

    }
}
