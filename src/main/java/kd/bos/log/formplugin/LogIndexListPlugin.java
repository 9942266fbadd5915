/*
 * Backs the list page that creates the first Elasticsearch index for tenant operation logs and
 * records it in the t_log_index table. On initialize the init button is hidden, and it is shown
 * again only when the tenant has ES settings and t_log_index holds no active (status '1') rows.
 * Clicking the button validates the tenant's index template, creates the index, inserts an active
 * row and refreshes the list. That inserted row is what keeps the button hidden afterwards, for as
 * long as the row stays active.
 */
package kd.bos.log.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.id.ID;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.log.service.elasticsearch.ElasticsearchService;
import kd.bos.log.service.util.EsPropertiesUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;

import org.apache.commons.collections4.CollectionUtils;

/**
 * ES索引初始化列表界面控制类
 */
public class LogIndexListPlugin extends AbstractListPlugin {
    private final static Log logger = LogFactory.getLog(LogIndexListPlugin.class);

    private final static String BUTTON_INIT = "inites";

    @Override
    public void initialize() {
        super.initialize();

        //判断按钮是否可见
        this.checkButtonInitStatus();
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        // An exception from initialization, including ES or database errors, is logged and turned
        // into a tip. The list refresh is skipped in that case.
        super.itemClick(evt);

        switch (evt.getItemKey()) {
            case BUTTON_INIT:
                //初始化当前索引
                try {
                    this.initEsIndex();

                    //不刷新列表，界面不展示记录
                    ((ListView) this.getView()).refresh();
                } catch (Exception e) {
                    logger.error("上机操作日志ES索引初始化异常", e);
                    this.getView().showTipNotification(ResManager.loadKDString("操作日志ES索引初始化异常，请联系管理员处理。", "LogIndexListPlugin_3", "bos-log-formplugin"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化ES索引
     */
    private void initEsIndex() throws Exception {
        // Each early return below shows a tip and leaves both ES and t_log_index untouched.
        JSONObject properties = EsPropertiesUtils.getTenantEsProperties();
        if (properties == null) {
            this.getView().showTipNotification(ResManager.loadKDString("操作日志ES配置为空，请联系管理员处理。", "LogIndexListPlugin_0", "bos-log-formplugin"));
            return;
        }

        //校验索引模板中的租户ID、数据中心ID是否和当前租户一致
        String indexTep = properties.getString("indexTep").toLowerCase();
        LocalDate now = LocalDate.now();
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
        String time = now.format(timeFormatter);
        String tenantId = RequestContext.get().getTenantId().toLowerCase();
        String accountId = RequestContext.get().getAccountId().toLowerCase();
        // Both the tenant ID and the account ID must appear in the lowercased template, so a
        // template naming another tenant or data center is refused before any index is created.
        if (!indexTep.contains(tenantId) || !indexTep.contains(accountId)) {
            this.getView().showTipNotification(ResManager.loadKDString("操作日志ES配置索引模板的租户ID和数据中心ID与当前环境不一致，请联系管理员处理。", "LogIndexListPlugin_1", "bos-log-formplugin"));
            return;
        }

        //取第一个索引编号
        String createIndex = indexTep.replace("*", time) + "-1";
        logger.info("脚本升级上机操作日志ES索引创建升级，创建索引为：" + createIndex);

        //创建首个索引
        ElasticsearchService service = ElasticsearchService.getInstance();
        boolean result = service.createIndex(createIndex);
        // On a failed create no row is written, so the button stays visible for a retry.
        if (!result) {
            this.getView().showTipNotification(ResManager.loadKDString("操作日志ES索引创建失败，请联系管理员处理。", "LogIndexListPlugin_2", "bos-log-formplugin"));
            return;
        }

        //记录表记录，插入当前使用的索引以及操作时间字段
        long id = ID.genLongId();
        String sql = "insert into t_log_index (fid,fname,fcreatetime,fstatus,fstrategy) values (?,?,?,?,?)";
        // Status "1" marks the row active, which matches the filter initEsConfig uses. The
        // strategy column holds the strategy read at insert time.
        DB.execute(DBRoute.log, sql, new Object[]{id, createIndex, new Date(System.currentTimeMillis()), "1", getCurrentStrategy().getValue()});
    }

    /**
     * Picks the strategy from the keys present in the tenant's index strategy settings. Both time
     * and capacity give TIMEWITHCAPACITY, only one of them gives TIME or CAPACITY, and neither key
     * or no settings give NO_ONE.
     */
    private static StrategyEnum getCurrentStrategy() {
        JSONObject properties = EsPropertiesUtils.getTenantEsIndexStrategy();
        StrategyEnum strategy = StrategyEnum.NO_ONE;
        if (properties == null) {
            return strategy;
        }
        if (properties.containsKey("time") && properties.containsKey("capacity")) {
            strategy = StrategyEnum.TIMEWITHCAPACITY;
        } else if (properties.containsKey("time")) {
            strategy = StrategyEnum.TIME;
        } else if (properties.containsKey("capacity")) {
            strategy = StrategyEnum.CAPACITY;
        }
        return strategy;
    }

    /**
     * 界面判断按钮状态
     */
    private void checkButtonInitStatus() {
        //默认不显示
        this.getView().setVisible(false, BUTTON_INIT);

        // The button was hidden first, so this early return and any other path below leave it
        // hidden.
        Properties config = this.initEsConfig();
        if (config == null) {
            return;
        }

        //配置中没有index字段，表示未初始化过
        if (!config.containsKey("index")) {
            this.getView().setVisible(true, BUTTON_INIT);
        }
    }

    /**
     * 初始化ES配置信息
     * @return 当前租户ES配置
     */
    private Properties initEsConfig() {
        // Null or empty settings return null, which the caller treats as no ES and so keeps the
        // button hidden.
        JSONObject properties = EsPropertiesUtils.getTenantEsProperties();
        if ((properties == null) || (properties.size() <= 0)) {
            return null;
        }

        Properties config = new Properties();
        // Settings keys are renamed for the Properties: host becomes hostname, passwd becomes
        // password, and schema becomes scheme.
        config.put("hostname", properties.getString("host"));
        config.put("port", properties.getString("port"));
        // Settings without an account leave these keys out: Properties takes no null value.
        if (properties.getString("userName") != null) {
            config.put("userName", properties.getString("userName"));
        }
        if (properties.getString("passwd") != null) {
            config.put("password", properties.getString("passwd"));
        }
        config.put("scheme", properties.getString("schema"));

        // get log index
        String sql = "select top 6,0 fid,fname from t_log_index where fstatus='1' order by fcreatetime desc";
        // The DataSet is closed by try-with-resources even if reading a row fails.
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.log, sql)) {
            // Rows come newest first. The value at position 1 of each row is kept and the values
            // are joined by commas, e.g. two rows give "a,b". With no rows the index key is left
            // out.
            List<String> indexes = new ArrayList<>(10);
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                String index = row.getString(1);
                indexes.add(index);
            }
            if (CollectionUtils.isNotEmpty(indexes)) {
                config.put("index", String.join(",", indexes));
            }
        }


        return config;
    }
}
