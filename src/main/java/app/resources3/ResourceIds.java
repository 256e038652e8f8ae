/*
 * Holds a single view id copied from the generated resource class.
 */
package app.resources3;

public final class ResourceIds {
    public static final int resourceId = resource.R.id.vivo_virtual_system_logo;
}
