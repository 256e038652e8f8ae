package layout;

/**
 * Where the launcher's window sits on a phone pad's screen, held upright or turned: along the top
 * or along the side.
 */
public enum ScreenPosition {
    VERTICAL_SCREEN_TOP,
    VERTICAL_SCREEN_SIDE,
    HORIZONTAL_SCREEN_TOP,
    HORIZONTAL_SCREEN_SIDE
}
