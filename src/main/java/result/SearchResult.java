package result;

import java.util.ArrayList;
import java.util.List;

/**
 * What the global search app found for a keyword: the packages of the matching apps, in its
 * order. Empty when it found nothing or could not be asked.
 */
public class SearchResult {
    public final List<String> packageNames = new ArrayList<>();

    public boolean isEmpty() {
        return packageNames.isEmpty();
    }
}
