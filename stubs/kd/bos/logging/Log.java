// Stand-in for the platform's Log.
package kd.bos.logging;

public interface Log {
    void debug(String message);

    void info(String message);

    void error(Throwable e);

    void error(String message, Throwable e);
}
