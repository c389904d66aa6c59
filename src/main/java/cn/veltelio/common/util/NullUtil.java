/*
 * A static null check that is true for any non-null object.
 */
package cn.veltelio.common.util;

public class NullUtil {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
