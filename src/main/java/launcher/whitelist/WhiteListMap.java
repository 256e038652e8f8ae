/*
 * Holds one named list: a name, a default value, an integer type and a string-to-string map, with
 * a long key that gates every setter. A new map has key 0; changeKey swaps the key only when the
 * caller supplies the current one, and each setter then succeeds only with that key, returning
 * false and logging otherwise.
 */
package launcher.whitelist;

import app.log2.AppLogger;

import java.util.HashMap;

/**
 * A named white list of string values. The setters only take effect
 * when called with the key that currently owns the map.
 */

public class WhiteListMap implements Cloneable {
    public long key = 0;
    public String name = "";
    public String defaultValue = "N";
    public int type = 0;
    /**
     * getValues hands out a copy, so only setValue changes these entries.
     */
    public final HashMap<String, String> values;

    public WhiteListMap() {
        values = new HashMap<String, String>();
    }

    /**
     * Copies name, default, type and values from the source and uses the given key; a null source
     * leaves the defaults in place.
     */
    public WhiteListMap(WhiteListMap whiteList, long key) {
        values = new HashMap<String, String>();
        this.key = key;
        if (whiteList != null) {
            name = whiteList.getName();
            defaultValue = whiteList.getDefaultValue();
            type = whiteList.getType();
            values.putAll(whiteList.getValues());
        }
    }

    @Override
    public WhiteListMap clone() {
        // The clone's key is 0, so setters on the copy accept 0 whatever the source's key was.
        return new WhiteListMap(this, 0);
    }

    public boolean changeKey(long newKey, long oldKey) {
        if (key != oldKey) {
            AppLogger.debug("WhiteListMap", "change key failed. the current key is error.");
            return false;
        }
        this.key = newKey;
        return true;
    }

    public boolean hasKey(String str) {
        return values.containsKey(str);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WhiteListMap) {
            WhiteListMap whiteList = (WhiteListMap) obj;
            // Key, type and defaultValue are ignored, so lists that differ only in those fields
            // are equal.
            return name.equals(whiteList.getName()) && values.equals(whiteList.getValues());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        return 31 * (name == null ? 0 : name.hashCode()) + values.hashCode();
    }

    public int getType() {
        return type;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public HashMap<String, String> getValues() {
        return new HashMap<String, String>(values);
    }

    public boolean setDefaultValue(String defaultValue, long key) {
        if (this.key != key) {
            AppLogger.debug("WhiteListMap", "setDefaultValue failed. the key is error.");
            return false;
        }
        this.defaultValue = defaultValue;
        return true;
    }

    public boolean setName(String name, long key) {
        if (this.key != key) {
            AppLogger.debug("WhiteListMap", "setName failed. the key is error.");
            return false;
        }
        this.name = name;
        return true;
    }

    public boolean setType(int type, long key) {
        if (this.key != key) {
            AppLogger.debug("WhiteListMap", "setType failed. the key is error.");
            return false;
        }
        this.type = type;
        return true;
    }

    public boolean setValue(String key, String value,  long mkey) {
        if (this.key != mkey) {
            AppLogger.debug("WhiteListMap", "setValues failed. the key is error.");
            return false;
        }
        this.values.put(key, value);
        return true;
    }
}
