// Stand-in for the platform's SessionComUtil: the stand-in knows no client types.
package kd.bos.login.util;

import java.util.HashMap;
import java.util.Map;

public class SessionComUtil {
    public static Map<String, Map<String, String>> getClients(String type) {
        return new HashMap<>();
    }
}
