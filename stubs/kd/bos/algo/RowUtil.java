// Stand-in for the platform's RowUtil.
package kd.bos.algo;

import kd.bos.algo.dataset.AbstractRow;
import kd.bos.algo.dataset.RowFactory;

public class RowUtil {
    public static Object[] toArray(Row row) {
        return ((AbstractRow) row).values();
    }

    public static Row persist(Row row) {
        return RowFactory.createRow(((AbstractRow) row).getRowMeta(), toArray(row));
    }
}
