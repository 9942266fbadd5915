// Stand-in for the platform's AbstractRow: one row's values with its meta.
package kd.bos.algo.dataset;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public abstract class AbstractRow implements Row {
    private final RowMeta meta;
    private final Object[] values;

    protected AbstractRow(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    public Object[] values() {
        return values.clone();
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public Object get(String name) {
        return values[meta.getFieldIndex(name)];
    }

    @Override
    public String getString(int index) {
        return values[index] == null ? null : values[index].toString();
    }

    @Override
    public Long getLong(int index) {
        return values[index] == null ? null : ((Number) values[index]).longValue();
    }
}
