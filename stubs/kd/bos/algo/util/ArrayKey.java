// Stand-in for the platform's ArrayKey: an array of values usable as a map key.
package kd.bos.algo.util;

import java.util.Arrays;

public class ArrayKey {
    private final Object[] values;

    public ArrayKey(Object[] values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayKey && Arrays.equals(values, ((ArrayKey) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
