package launcher.animation;

/**
 * A basic interface for views map tiers to levels.
 */
public interface LevelView {
    void setCurrentLevel(int currentLevel);
    void setTotalLevel(int totalLevel);
    /**
     * Sets both levels and a display string in one call.
     */
    void setLevelInfo(int currentLevel, int totalLevel, String levelInfo);
    void setVisibility(int visibility);
}
