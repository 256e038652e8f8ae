/*
 * Constant arrays of mode values: modes 0 and 1 are supported, and 0 is the default.
 */
package app.settings.util;

public interface SupportedModes {
    int[] supportedModes = {0, 1};
    int[] defaultModes = {0};
}
