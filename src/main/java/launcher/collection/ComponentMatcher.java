package launcher.collection;

/**
 * Compares items by their flattened component names.
 */
public class ComponentMatcher {
    private static final ComponentMatcher INSTANCE = new ComponentMatcher();

    public static ComponentMatcher getInstance() {
        return INSTANCE;
    }

    /** True when both names are given and equal. */
    public boolean isSameComponent(String first, String second) {
        return first != null && first.equals(second);
    }
}
