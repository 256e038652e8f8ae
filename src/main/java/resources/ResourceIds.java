/*
 * Holds a single int resource id, assigned once when the class loads.
 */
package resources;

public final class ResourceIds {
    public static final int resourceId;
    static {
        resourceId = 2131100464;
    }
}
