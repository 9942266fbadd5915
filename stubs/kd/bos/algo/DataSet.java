// Stand-in for the platform's DataSet: the rows a query returned.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    boolean hasNext();

    Row next();

    boolean isEmpty();

    RowMeta getRowMeta();

    DataSet union(DataSet other);

    @Override
    void close();
}
