package kd.bos.log.service.util;

/**
 * Keeps the user display format of the operation log.
 */
public class UserFormatCache {

    private static volatile String userFormat;

    public static void modifyUserFormat(String format) {
        userFormat = format;
    }
}
