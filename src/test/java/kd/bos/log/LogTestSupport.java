package kd.bos.log;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

/** What the tests share: the request context, the store's rows and opening pages as the host does. */
final class LogTestSupport {

    static void context(Lang lang) {
        RequestContext rc = new RequestContext();
        rc.setLang(lang);
        rc.setTenantId("Tenant1");
        rc.setAccountId("Acct1");
        RequestContext.set(rc);
    }

    static void clear(String... tables) {
        for (String table : tables) {
            DB.execute(DBRoute.log, "delete from " + table);
        }
    }

    /** Inserts a row given as column, value, column, value... */
    static void insert(String table, Object... columnsAndValues) {
        StringJoiner columns = new StringJoiner(",");
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            columns.add((String) columnsAndValues[i]);
            values.add(columnsAndValues[i + 1]);
        }
        DB.execute(DBRoute.log, "insert into " + table + " (" + columns + ") values (" + "?,".repeat(values.size() - 1) + "?)", values.toArray());
    }

    static long count(String table) {
        return DB.queryDataSet("test", DBRoute.log, "select count(*) from " + table).next().getLong(0);
    }

    static Timestamp daysAgo(int days) {
        return Timestamp.valueOf(LocalDateTime.now().minusDays(days));
    }

    static FormView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return FormView.open(parameter);
    }

    static FormView openForm(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }

    static BillList list(FormView view) {
        return view.getControl("billlistap");
    }

    static List<Object> column(FormView view, String key) {
        return list(view).getRows().stream().map(row -> row.get(key)).toList();
    }
}
