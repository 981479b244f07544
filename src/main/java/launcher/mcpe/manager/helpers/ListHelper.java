/*
 * Treats a null list as empty, so callers need only one check.
 */
package launcher.mcpe.manager.helpers;

import java.util.List;

public class ListHelper {

    public static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
