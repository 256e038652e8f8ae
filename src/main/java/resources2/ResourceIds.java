/*
 * Groups integer resource identifiers for fragment enter and exit animations so they are
 * referenced by name instead of by raw value.
 */
package resources2;

public final class ResourceIds {
    
    public static final int FRAGMENT_GALLERY_ANIM_EXIT = 2131821176;
    public static final int FRAGMENT_GALLERY_ANIM_ENTER = 2131821188;
    public static final int FRAGMENT_MAIN_ANIM_ENTER = 2131821189;
}
