// Stand-in for the platform's SummaryResult: a summed field's running total.
package kd.bos.entity.list;

import java.math.BigDecimal;

public class SummaryResult {
    private BigDecimal value;

    public SummaryResult(String fieldKey, BigDecimal value, int summaryType) {
        this.value = value;
    }

    public void add(Object value) {
        if (value instanceof Number) {
            this.value = this.value.add(new BigDecimal(value.toString()));
        }
    }
}
