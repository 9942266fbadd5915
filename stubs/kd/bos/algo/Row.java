// Stand-in for the platform's Row.
package kd.bos.algo;

public interface Row {
    Object get(int index);

    Object get(String name);

    String getString(int index);

    Long getLong(int index);
}
