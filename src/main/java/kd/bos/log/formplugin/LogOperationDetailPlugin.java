/*
 * Fills the detail form's contentfield from the "content" custom parameter that the list's
 * viewdetail operation passes in; when the parameter is absent, the field keeps its default.
 */
package kd.bos.log.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;

public class LogOperationDetailPlugin extends AbstractFormPlugin{

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		Object content = customParams.get("content");
		if(content != null) {
			this.getView().getModel().setValue("contentfield", content);
		}
	}
	
}
