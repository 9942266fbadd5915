// Stand-in for the platform's LogFactory: every log writes to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            // Debug always prints here, unlike platform logs, which honor log levels.
            public void debug(String message) {
                System.err.println("DEBUG " + type.getSimpleName() + ": " + message);
            }

            public void info(String message) {
                System.err.println("INFO " + type.getSimpleName() + ": " + message);
            }

            public void error(Throwable e) {
                error("", e);
            }

            public void error(String message, Throwable e) {
                System.err.println("ERROR " + type.getSimpleName() + ": " + message + " " + e);
            }
        };
    }
}
