/*
 * Holds per-column rules for an operation log list, filled through addColumnItem, and applies them
 * at two points. handFilter lets each item that carries a filter handler adjust the list's
 * QFilter. handColumnPackage fills a blank cell of a matching column with a substitute value. An
 * item built with a handler has no substitute, and one built with a substitute has no handler, so
 * each item takes part in only one of the two passes.
 */
package kd.bos.log.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterHint;
import kd.bos.orm.query.fulltext.QMatches;
import kd.sdk.annotation.SdkInternal;

@SdkInternal
public class LogOpearteListColumnHelper {

    private List<ColumnItem> columnItemList = new ArrayList<>(4);

    void addColumnItem(ColumnItem item) {
        this.columnItemList.add(item);
    }

    /**
     * 处理Filter，基于字段调整filter条件
     *
     * @param qFilter 过滤器
     */
    void handFilter(QFilter qFilter) {
        for (ColumnItem item : this.columnItemList) {
            // Items built with the searchValue constructor are skipped here, and the handler's
            // boolean result is not used.
            if (item.handFilter == null) {
                continue;
            }
            item.handFilter.handFilter(qFilter, item.propName, item.searchValue);
        }
    }

    /**
     * 处理列，基于当前列的值替换NULL值
     *
     * @param e 事件
     */
    void handColumnPackage(PackageDataEvent e) {
        Object source = e.getSource();
        if (!(source instanceof ColumnDesc)) {
            return;
        }
        ColumnDesc columnDesc = (ColumnDesc) source;
        for (ColumnItem item : this.columnItemList) {
            // Acts only on an item that has a non-empty substitute and a propName equal to the
            // column key, and only when the cell's formatted text is blank.
            if (StringUtils.isEmpty(item.searchValue) || !StringUtils.equals(item.propName, columnDesc.getKey()) || !StringUtils.isBlank(e.getFormatValue())) {
                continue;
            }
            String[] array = item.propName.split("\\.");
            // A name without exactly one dot, e.g. "status" or "a.b.c", takes the substitute
            // directly.
            if (array.length != 2) {
                e.setFormatValue(item.searchValue);
                continue;
            }

            //基于第一个字段名进行取值
            String replacePropName = array[0] + "_id";
            Object replacePropValue = e.getRowData().get(replacePropName);
            if (replacePropValue instanceof Long) {
                Long refId = (Long) replacePropValue;
                if ((refId == 0) || (refId == -1)) {
                    e.setFormatValue(item.searchValue);
                } else {
                    e.setFormatValue(refId);
                }
            } else if (StringUtils.isBlank(replacePropValue)) {
                e.setFormatValue(item.searchValue);
            } else {
                e.setFormatValue(String.valueOf(replacePropValue));
            }
        }
    }

    @FunctionalInterface
    interface LogHandFilter {
        boolean handFilter(QFilter qFilter, String propName, String searchValue);
    }

    static class ColumnItem {
        private String propName;

        private String searchValue;
        private LogHandFilter handFilter;

        public ColumnItem(String propName, LogHandFilter handFilter) {
            this.propName = propName;
            this.handFilter = handFilter;
        }

        public ColumnItem(String propName, String searchValue) {
            this.propName = propName;
            this.searchValue = searchValue;
        }
    }

    @SdkInternal
    public static class FastSearchFilter implements LogHandFilter {

        @Override
        public boolean handFilter(QFilter qFilter, String propName, String searchValue) {
            // Only full-text like filters get the starts-with hint and return true. Any other
            // filter is left as it is, and false is returned.
            if (QMatches.isFtlike(qFilter)) {
                qFilter.setQFilterHint(QFilterHint.FTLIKE_STARTWITH);
                return true;
            }
            return false;
        }
    }
}
