// Stand-in for the platform's data sets: rows held in a list, read once from the front.
package kd.bos.algo.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class ListDataSet implements DataSet {
    private final RowMeta meta;
    private final List<Row> rows;
    private int next;

    public ListDataSet(RowMeta meta, List<Row> rows) {
        this.meta = meta;
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        return rows.get(next++);
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<>() {
            public boolean hasNext() {
                return ListDataSet.this.hasNext();
            }

            public Row next() {
                return ListDataSet.this.next();
            }
        };
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public RowMeta getRowMeta() {
        return meta;
    }

    @Override
    public DataSet union(DataSet other) {
        List<Row> all = new ArrayList<>(rows.subList(next, rows.size()));
        other.forEach(all::add);
        return new ListDataSet(meta, all);
    }

    @Override
    public void close() {
    }
}
