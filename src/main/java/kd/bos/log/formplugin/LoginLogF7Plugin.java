/*
 * Form plugin that, after new data is created, sets the title label from the f7Title custom
 * parameter or hides the title panel when that parameter is blank.
 */
package kd.bos.log.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;

import org.apache.commons.lang3.StringUtils;

public class LoginLogF7Plugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (formShowParameter != null) {
            Map<String, Object> params = formShowParameter.getCustomParams();
            // An absent f7Title gives null, which counts as blank, so the title panel is hidden.
            String f7Title = (String) params.get("f7Title");
            
            if(StringUtils.isNotBlank(f7Title)) {
                Label labelapTitle = this.getControl("labelap_title");
                labelapTitle.setText(f7Title);
            }
            if(StringUtils.isBlank(f7Title)) {
                this.getView().setVisible(false, new String[] {"flexpanelap_title"});
            }
        }
    }
    
    
}
