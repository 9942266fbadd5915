// Stand-in for the platform's ESDataProvider: a list provider whose order expression sets the query's order.
package kd.bos.form.plugin.logbill;

import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListDataProvider;

public class ESDataProvider extends ListDataProvider {
    public ESDataProvider(IFormView view) {
    }

    public void setOrderByExpr(String orderBy) {
        getQueryBuilder().setOrderBy(orderBy);
    }
}
