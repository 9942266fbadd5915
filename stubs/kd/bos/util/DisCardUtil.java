// Stand-in for the platform's DisCardUtil: marks a caught exception as deliberately dropped.
package kd.bos.util;

public class DisCardUtil {
    public static void discard() {
    }
}
