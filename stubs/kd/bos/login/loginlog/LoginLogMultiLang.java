// Stand-in for the platform's LoginLogMultiLang: texts are shown as stored.
package kd.bos.login.loginlog;

public class LoginLogMultiLang {
    public static String getLoginLogDesc(String text) {
        return text;
    }
}
