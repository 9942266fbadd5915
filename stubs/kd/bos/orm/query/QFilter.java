// Stand-in for the platform's QFilter: one condition on a property, with "and"/"or" chains, turned into SQL.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.orm.ORM;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<String> nestOps = new ArrayList<>();
    private final List<QFilter> nests = new ArrayList<>();
    private QFilterHint hint;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilter> getNests() {
        return nests;
    }

    public void setQFilterHint(QFilterHint hint) {
        this.hint = hint;
    }

    public QFilter and(QFilter filter) {
        return nest("and", filter);
    }

    public QFilter or(QFilter filter) {
        return nest("or", filter);
    }

    private QFilter nest(String op, QFilter filter) {
        nestOps.add(op);
        nests.add(filter);
        return this;
    }

    public String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(condition(params));
        for (int i = 0; i < nests.size(); i++) {
            sql.append(' ').append(nestOps.get(i)).append(' ').append(nests.get(i).toSql(params));
        }
        return sql.append(')').toString();
    }

    private String condition(List<Object> params) {
        String column = ORM.column(property);
        switch (cp) {
            case "is null":
                return column + " is null";
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                params.addAll(values);
                return values.isEmpty() ? "1=0" : column + " in (" + "?,".repeat(values.size() - 1) + "?)";
            case "ftlike":
                StringJoiner any = new StringJoiner(" or ", "(", ")");
                for (String part : property.split(",")) {
                    any.add(ORM.column(part) + " like ?");
                    params.add(hint == QFilterHint.FTLIKE_STARTWITH ? value + "%" : "%" + value + "%");
                }
                return any.toString();
            default:
                params.add(value);
                return column + " " + cp + " ?";
        }
    }
}
