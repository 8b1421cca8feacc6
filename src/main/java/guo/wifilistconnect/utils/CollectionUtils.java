/*
 * Null-tolerant emptiness check for any raw Collection.
 */
package guo.wifilistconnect.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty (Collection c) {
        // Short-circuit keeps isEmpty from running on null.
        return c == null || c.isEmpty();
    }
}
