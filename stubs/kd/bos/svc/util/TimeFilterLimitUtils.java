// Stand-in for the platform's TimeFilterLimitUtils: a filter on one of the properties may span 3 months at most.
package kd.bos.svc.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class TimeFilterLimitUtils {
    public boolean check(List<QFilter> filters, List<String> properties) {
        for (QFilter filter : filters) {
            LocalDateTime from = null;
            LocalDateTime to = LocalDateTime.now();
            List<QFilter> parts = new ArrayList<>(List.of(filter));
            for (int i = 0; i < parts.size(); i++) {
                QFilter part = parts.get(i);
                parts.addAll(part.getNests());
                if (!properties.contains(part.getProperty()) || !(part.getValue() instanceof Date)) {
                    continue;
                }
                LocalDateTime time = LocalDateTime.ofInstant(((Date) part.getValue()).toInstant(), ZoneId.systemDefault());
                if (part.getCP().startsWith(">")) {
                    from = time;
                } else if (part.getCP().startsWith("<")) {
                    to = time;
                }
            }
            if (from != null && from.plusMonths(3).isBefore(to)) {
                return false;
            }
        }
        return true;
    }
}
