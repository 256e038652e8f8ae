package nested;

/**
 * A listener the nested scroll layout takes for its nested scrolls (it calls none of its own).
 */
public interface NestedScrollListener {
}
