package example;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import elasticsearch.ElasticsearchServer;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * Plays the host's part: opens the operation log as the first page and acts as a user would.
 */
public class LogAppExample {

    public static void main(String[] args) throws Exception {
        RequestContext context = new RequestContext();
        context.setTenantId("tenant1");
        context.setAccountId("account1");
        RequestContext.set(context);
        ElasticsearchServer es = new ElasticsearchServer();
        System.setProperty("log.es.properties", "{\"host\":\"127.0.0.1\",\"port\":" + es.port()
                + ",\"schema\":\"http\",\"indexTep\":\"log_tenant1_account1_*\"}");

        String sql = "insert into t_log_operation (fid, foptime, fuser_name, fuser_id, fbizapp_name, fbizobj_name, fbizobj_number, "
                + "forg_name, fopname, fkeyword, fopdesc, fopdescproj, fopdescres, fopdescargs) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        LocalDateTime now = LocalDateTime.now();
        DB.execute(DBRoute.log, sql, 1L, Timestamp.valueOf(now.minusDays(40)), "张三", 100L, "财务", "凭证", "gl_voucher",
                "总部", "保存", "V001", "保存凭证%s", "bos-log", "desc_save", "[\"V001\"]");
        DB.execute(DBRoute.log, sql, 2L, Timestamp.valueOf(now.minusHours(2)), null, 101L, null, null, null,
                null, "登录", "login", "用户登录", null, null, null);

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("bos_log_operation");
        FormView list = FormView.open(parameter);
        BillList billList = list.getControl("billlistap");
        System.out.println("== 上机操作日志 (bos_log_operation)");
        billList.getRows().forEach(System.out::println);

        billList.select(1L);
        list.doOperation("viewdetail");
        System.out.println("== 操作描述 (bos_log_operation_detail): " + FormView.current().getModel().getValue("contentfield"));

        list.doOperation("logarchive");
        FormView archive = FormView.current();
        System.out.println("== 归档设置 (bos_log_etl_page): days=" + archive.getModel().getValue("days")
                + ", checkbox=" + archive.getModel().getValue("checkbox") + ", days enabled=" + archive.isEnabled("days"));
        archive.getModel().setValue("checkbox", true);
        archive.getModel().setValue("days", 30);
        archive.itemClick("save");
        System.out.println("   saved 30 days: " + archive.getNotifications() + ", tablename=" + archive.getModel().getValue("tablename"));
        es.stop();
    }
}
