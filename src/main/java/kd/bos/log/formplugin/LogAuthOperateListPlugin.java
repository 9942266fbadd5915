/*
 * Swaps in the provider that localizes operation names before the list creates its default data
 * provider.
 */
package kd.bos.log.formplugin;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.plugin.AbstractListPlugin;

public class LogAuthOperateListPlugin  extends AbstractListPlugin {
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new LogAuthOperateListDataProvider());
    }
}
