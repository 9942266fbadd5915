// Stand-in for the platform's QueryUtils: adds a row's values to the summary totals.
package kd.bos.list.query;

import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.SummaryResult;

public class QueryUtils {
    public QueryUtils(QueryBuilder queryBuilder) {
    }

    public void addRowSummaryResult(Row row, Map<String, Mapper> mappers, Map<String, SummaryResult> results) {
        results.forEach((key, result) -> {
            Mapper mapper = mappers.get(key.toLowerCase());
            if (mapper != null) {
                result.add(row.get(mapper.index));
            }
        });
    }
}
