// Stand-in for the platform's ResManager: it has no translations, so every text comes back as given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
