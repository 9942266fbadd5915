// Stand-in for the platform's RowFactory.
package kd.bos.algo.dataset;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class RowFactory {
    public static Row createRow(RowMeta meta, Object[] values) {
        return new AbstractRow(meta, values) {
        };
    }
}
