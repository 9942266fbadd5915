// Stand-in for the platform's QMatches.
package kd.bos.orm.query.fulltext;

import kd.bos.orm.query.QFilter;

public class QMatches {
    public static boolean isFtlike(QFilter filter) {
        return "ftlike".equals(filter.getCP());
    }
}
