package launcher.model;

/**
 * Keys of the preconfig (default layout) settings in the device's customization store.
 */
public final class PreconfigKeys {
    /** Path of the user's preconfig file. */
    public static final String PRECONFIG_FILE_KEY = "launcher_preconfig_file_path";

    private PreconfigKeys() {
    }
}
