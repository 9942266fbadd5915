/*
 * Drives the operation-log list: it sorts rows by operation time and caps pages at 100 rows. Every
 * query filter passes through a lazily built column helper, which also reshapes each data package
 * before binding, and any operation-time filter is then moved to the head of the filter list.
 * Outside the zh_CN language a custom data provider rewrites each row's operation name into a
 * localized label, and the opname fast filter is removed. Toolbar operations open the archive
 * settings page, the archived-log list, a history-log tab reused per main page, or a modal detail
 * form that receives the operation description as its content parameter.
 */
package kd.bos.log.formplugin;

import com.tongtech.backport.java.util.Collections;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.log.formplugin.LogOpearteListColumnHelper.ColumnItem;
import kd.bos.log.formplugin.LogOpearteListColumnHelper.FastSearchFilter;
import kd.bos.log.service.LogSaveService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.InitailVersionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.svc.util.TimeFilterLimitUtils;
import kd.bos.util.CollectionUtils;

public class LogOperactionListPluginV3 extends AbstractListPlugin {

	/**
	 * Resource project name used in every ResManager lookup in this class.
	 */
	private static final String BOSLogFormPlugin = "bos-log-formplugin";

	private static Log logger = LogFactory.getLog(LogOperactionListPluginV3.class);
	/**
	 * Checks the operation-time range inside the optime column callback built by
	 * getListColumnHelper.
	 */
	private TimeFilterLimitUtils timeFilterLimitUtils =new TimeFilterLimitUtils();

	/**
	 * Built on first use by getListColumnHelper and reused by later calls on the same plugin
	 * instance.
	 */
	private LogOpearteListColumnHelper listColumnHelper;
	
	/**
	 * Fallback texts handed to the column helper with the user, app, object and org name columns;
	 * they are localized once, when the plugin is created.
	 */
	private String anonymousUser=ResManager.loadKDString("匿名用户","LogOperactionListPluginV3_0",BOSLogFormPlugin,new Object[0]);
	private String anonymousApp=ResManager.loadKDString("空应用","LogOperactionListPluginV3_1",BOSLogFormPlugin,new Object[0]);
	private String anonymousObj=ResManager.loadKDString("空对象","LogOperactionListPluginV3_2",BOSLogFormPlugin,new Object[0]);
	private String anonymousOrg=ResManager.loadKDString("匿名组织","LogOperactionListPluginV3_3",BOSLogFormPlugin,new Object[0]);
	
	/**
	 * Registers six column items on the first call. The optime callback throws KDBizException when
	 * the range check fails (the message formats the limit as 3 months) and otherwise returns
	 * false. The four name columns carry their placeholder texts. The combined keyword,opname
	 * column gets a FastSearchFilter.
	 */
	private LogOpearteListColumnHelper getListColumnHelper() {
		if (this.listColumnHelper != null) {
			return this.listColumnHelper;
		}
		LogOpearteListColumnHelper helper = new LogOpearteListColumnHelper();
		helper.addColumnItem(new ColumnItem("optime", (qFilter,propName,searchValue)->{
			if (!timeFilterLimitUtils.check(Collections.singletonList(qFilter), Collections.singletonList("optime"))) {
	    		throw new KDBizException(String.format(ResManager.loadKDString("操作时间查询范围不能超过%d个月。","LogOperactionListPlugin_0",BOSLogFormPlugin,new Object[0]),3));
	    	}
			return false;
		}));
		helper.addColumnItem(new ColumnItem("user.name", anonymousUser));
		helper.addColumnItem(new ColumnItem("bizapp.name", anonymousApp));
		helper.addColumnItem(new ColumnItem("bizobj.name", anonymousObj));
		helper.addColumnItem(new ColumnItem("org.name", anonymousOrg));
		helper.addColumnItem(new ColumnItem("keyword,opname", new FastSearchFilter()));
		this.listColumnHelper = helper;
		return helper;
	}
	
	/**
	 * Passes each filter to the column helper, where an optime filter whose range is too wide
	 * throws. It then swaps the first optime filter into slot 0; for example [org, user, optime]
	 * becomes [optime, user, org]. A null or empty list returns early, and a single filter is left
	 * in place.
	 */
	@Override
	public void setFilter(SetFilterEvent e) {
		List<QFilter> qFilters = e.getQFilters();
		if (qFilters == null || qFilters.isEmpty()){
			return;
		}
		for (QFilter qFilter : qFilters) {
			getListColumnHelper().handFilter(qFilter);
		}

		if(qFilters.size() > 1){
			QFilter qFilter = qFilters.get(0);
			// The scan starts at 0, so an optime filter already at the head swaps with itself;
			// only the first optime match is moved.
			for(int i = 0;i < qFilters.size();i++){
				QFilter filter = qFilters.get(i);
				if("optime".equals(filter.getProperty())){
					qFilters.set(0,filter);
					qFilters.set(i,qFilter);
					break;
				}
			}
		}
	}

	@Override
	public void initialize() {
		// Default ordering shows the newest operations first.
		BillList billList = getView().getControl("billlistap");
		billList.setOrderBy("optime desc");
		// The replacement provider is installed only for non-Chinese sessions, where operation
		// names need resolving to the current language.
		if (!isZHCNEnv()) {
			billList.addCreateListDataProviderListener(beforeCreateListDataProviderArgs -> {
				beforeCreateListDataProviderArgs.setListDataProvider(new MyListDataProvider());
			});
		}
	}

	/**
	 * afterCreateNewData
	 * 新增数据事件，初始版本下隐藏历史操作日志按钮。
	 * @param e
	 */
	public void afterCreateNewData(EventObject e) {
		InitailVersionService service = ServiceFactory.getService(InitailVersionService.class);
		// When the service reports the initial version for this argument, the history-log toolbar
		// item is hidden.
		boolean initailVersion = service.isInitailVersion(7);
		if (initailVersion) {
			getView().setVisible(false, "history_operation_log");
		}
	}

	/**
	 * 查询和分页后触发此方法事件
	 * @param e
	 */
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		BillList billList = this.getControl("billlistap");
		// Runs after every query and page change, so the 100-row limit is applied to each binding.
		billList.setMaxPageSize(100);
	}
	
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		// Only form operations carry an operate key; other sources are ignored.
		if(!(args.getSource() instanceof FormOperate)) {
			return ;
		}
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// The two archive keys are matched case-insensitively, while viewdetail below must match
		// exactly.
		if ("logarchive".equalsIgnoreCase(operateKey)){
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("bos_log_etl_page");
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			parameter.getOpenStyle().setTargetKey("");
			parameter.setCaption(ResManager.loadKDString("上机操作日志归档设置","LogOperactionListPlugin_10",BOSLogFormPlugin,new Object[0]));
			getView().showForm(parameter);
		} else if ("archive_search".equalsIgnoreCase(operateKey)){
			ListShowParameter parameter = new ListShowParameter();
			parameter.setBillFormId("bos_log_archive_v3");
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			parameter.getOpenStyle().setTargetKey("");
			parameter.setCaption(/*上机操作归档日志*/ResManager.loadKDString("上机操作归档日志","LogOperactionListPlugin_9",BOSLogFormPlugin,new Object[0]));
			getView().showForm(parameter);
		} else if("viewdetail".equals(operateKey)) {
			BillList billList = getView().getControl("billlistap");
			// The modal is prepared with empty content first, so it still opens blank when there
			// is no selected row, no primary key, a blank entity id or no stored record.
			String opDesc = "";
			FormShowParameter formShowParameter = new FormShowParameter();
			OpenStyle style = new OpenStyle();
			style.setShowType(ShowType.Modal);
			formShowParameter.setOpenStyle(style);
			formShowParameter.setFormId("bos_log_operation_detail");
			formShowParameter.setCaption(ResManager.loadKDString("操作描述","LogOperactionListPluginV3_4",BOSLogFormPlugin,new Object[0]));
			formShowParameter.setCustomParam("content", opDesc);
			ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
			if(currentSelectedRowInfo == null) {
				getView().showForm(formShowParameter);
				return;
			}
	      Object primaryKeyValue = currentSelectedRowInfo.getPrimaryKeyValue();
	      if(primaryKeyValue == null) {
	    	  getView().showForm(formShowParameter);
	    	  return ;
	      }
			// The view is assumed to be a list view; its bill form id names the entity that the
			// description is reloaded from.
			String billListEntityId = ((IListView)getView()).getBillFormId(); 
			if(StringUtils.isBlank(billListEntityId)) {
				getView().showForm(formShowParameter);
				return ;
			}
			// Only the four description fields are loaded, by primary key.
			DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(billListEntityId, "opdesc,opdescproj,opdescres,opdescargs"
					, new QFilter[] {new QFilter("id", "=", primaryKeyValue)});
			// The row may have been archived or deleted since the list loaded.
			if(dynamicObject == null) {
				getView().showForm(formShowParameter);
				return ;
			}
			opDesc = valueOf(dynamicObject.get("opdesc"));
			String opDescProj = valueOf(dynamicObject.get("opdescproj"));
			String opDescRes = valueOf(dynamicObject.get("opdescres"));
			String opDescArgs = valueOf(dynamicObject.get("opdescargs"));
			// Combines the raw description with its resource project, key and arguments for the
			// current language; each part is already reduced to "" when blank.
			opDesc = LogSaveService.getOpDisplayDesc(Lang.get(), opDesc, opDescProj, opDescRes, opDescArgs);
			formShowParameter.setCustomParam("content", opDesc);
			getView().showForm(formShowParameter);
		}
	}

	/**
	 * 工具栏按钮点击事件，点击历史操作日志时打开历史日志列表。
	 * @param evt
	 */
	public void itemClick(ItemClickEvent evt) {
		final String itemKey = evt.getItemKey();
		if ("history_operation_log".equals(itemKey)) {
			openHistoryLog();
		}
	}

	/**
	 * Keys the history tab's page id as form id plus main page id, for example
	 * "bos_log_operation_web" + "abc" = "bos_log_operation_webabc". A repeated click therefore
	 * finds the open tab, activates it and sends the action instead of opening a second one.
	 * Without a main view the form opens with no fixed page id.
	 */
	private void openHistoryLog() {
		ListShowParameter parameter = new ListShowParameter();
		String billFormId = "bos_log_operation_web";
		parameter.setBillFormId(billFormId);
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		IFormView view = this.getView();
		if (view == null) {
			return;
		}
		IFormView mainView = view.getMainView();
		if (mainView == null) {
			view.showForm(parameter);
			return;
		}
		String mainPageId = mainView.getPageId();
		String formPageId = billFormId + mainPageId;
		parameter.setPageId(formPageId);
		IFormView formView = view.getViewNoPlugin(formPageId);
		if (formView != null) {
			formView.activate();
			view.sendFormAction(formView);
			return;
		}
		view.showForm(parameter);
	}

	/**
	 * Cancels every chat event raised from this list.
	 */
	public void chat(ChatEvent e) {
		//拦截聊天
		e.setCancel(true);
	}
	
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);

		// 非中文环境移除快速过滤中的操作名称字段
		List<FilterColumn> fastFilterColumns = args.getFastFilterColumns();
		// Every fast-filter column named opname is removed in non-Chinese sessions;
		// iterator.remove keeps the loop valid while the list shrinks.
		if (!isZHCNEnv()) {
			Iterator<FilterColumn> iterator = fastFilterColumns.iterator();
			while (iterator.hasNext()) {
				FilterColumn next = iterator.next();
				if ("opname".equals(next.getFieldName())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 数据包加载事件，主要在绑定数据前对数据包进行修改、重新组织。
	 * @param e
	 */
	public void packageData(PackageDataEvent e) {
		// Packaging goes through the same helper as filtering, so the name columns can use the
		// placeholder texts registered with it.
		getListColumnHelper().handColumnPackage(e);
	}

	/**
	 * 构建列表项前触发此事件 一般做控制列显示使用
	 * @param args
	 */
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		super.beforeCreateListColumns(args);
	}

	/**
	 * True only when the request language is exactly zh_CN; any other language, including other
	 * Chinese variants, counts as non-Chinese.
	 */
	private static boolean isZHCNEnv() {
		return RequestContext.get().getLang() == Lang.zh_CN;
	}

	/**
	 * Appends opkey, opproj and opres to each query, then overwrites every row's opname with a
	 * display label. A resource lookup is used when project, resource key and name are all
	 * present. Otherwise the label comes from the entity's operation metadata matched on opkey,
	 * falling back to opkey itself, or to opname when opkey is blank.
	 */
	private static class MyListDataProvider extends ListDataProvider {

		@Override
		protected boolean isRegisterProperty() {
			return true;
		}

		@Override
		public DynamicObjectCollection getData(int start, int limit) {
			long t1 = System.currentTimeMillis();
			QueryBuilder queryBuilder = super.getQueryBuilder();
			String selectFields = queryBuilder.getSelectFields();
			DynamicObjectType returnEntityType = queryBuilder.getReturnEntityType();
			StringBuilder builder=new StringBuilder();
			builder.append(selectFields);
			// Each extra key is registered as a String property on the return type so the returned
			// rows can hold the added select columns.
			for(String key:queryKeys) {
				DynamicSimpleProperty simpleProperty=new DynamicSimpleProperty(key, String.class, "");
				returnEntityType.registerSimpleProperty(simpleProperty);
				builder.append(",").append(key);
			}
			queryBuilder.setSelectFields(builder.toString());
			DynamicObjectCollection collection = super.getData(start, limit);
			long t2 = System.currentTimeMillis();
			logger.debug("getData耗时："+(t2-t1));
			Set<String> entityNums=new HashSet<>();
			for (DynamicObject dynamicObject : collection) {
				String entityNum = valueOf(dynamicObject.get("bizobj.number"));
				String opkey = valueOf(dynamicObject.get("opkey"));
				String opproj = valueOf(dynamicObject.get("opproj"));
				String opres = valueOf(dynamicObject.get("opres"));
				// Only rows with an opkey and no resource project and key need metadata, so only
				// their entity numbers are gathered; the set removes duplicates across rows.
				if(StringUtils.isBlank(opproj) && StringUtils.isBlank(opres) && StringUtils.isNotBlank(opkey)) {
					entityNums.add(entityNum);
				}
			}
			long t3 = System.currentTimeMillis();
			Map<String, List<Map<String, Object>>> operateMap;
			// An empty set skips the metadata call and uses an empty map, so the later lookups
			// simply find nothing.
			if (entityNums.isEmpty()) {
				operateMap=new HashMap<String, List<Map<String,Object>>>(4);
			} else {
				operateMap = EntityMetadataCache.getDataEntityOperations(entityNums);
			}
			long t4 = System.currentTimeMillis();
			logger.debug("getDataEntityOperations耗时："+(t4-t3));
			for (DynamicObject dynamicObject : collection) {
				String opname = valueOf(dynamicObject.get("opname"));
				String entityNum = valueOf(dynamicObject.get("bizobj.number"));
				String opkey = valueOf(dynamicObject.get("opkey"));
				String opproj = valueOf(dynamicObject.get("opproj"));
				String opres = valueOf(dynamicObject.get("opres"));
				// Example: opkey "save" with blank opproj and opres starts as "save". If the
				// entity's operations contain key "save" whose name map has an entry for the
				// current language string, that entry replaces it; if not, "save" stays.
				String displayOpName=StringUtils.isNotBlank(opkey)?opkey:opname;
				if(StringUtils.isNotBlank(opproj) && StringUtils.isNotBlank(opres) &&StringUtils.isNotBlank(opname)) {
					// Here opname is the default text, opres the resource key and opproj the
					// resource project.
					displayOpName=ResManager.loadKDString(opname, opres, opproj, new Object[0]);
				} else if(!StringUtils.isBlank(opkey) && !StringUtils.isBlank(entityNum)) {
					List<Map<String,Object>> maps=operateMap.get(entityNum);
					if(CollectionUtils.isNotEmpty(maps)) {
						Optional<Map<String,Object>> option=maps.stream().filter(item->StringUtils.equals(String.valueOf(item.get("key")), opkey)).findAny();
						if(option.isPresent()) {
							Map<String, Object> itemMap = option.get();
							Object name = itemMap.get("name");
							if(name instanceof Map) {
								Map<?, ?> localName = (Map<?, ?>) name;
								Object localValue = localName.get(RequestContext.get().getLang().toString());
								if (localValue != null) {
									displayOpName=valueOf(localValue);
								}
							}
						}
					}
				}
				// The computed label replaces opname in place, so the bound list shows the label
				// and not the stored name.
				dynamicObject.set("opname", displayOpName);
			}
			long t5 = System.currentTimeMillis();
			logger.debug("组织数据耗时："+(t5-t4));
			return collection;
		}
	}

	/**
	 * The extra columns that MyListDataProvider appends to the select list and registers as String
	 * properties.
	 */
	private static String[] queryKeys= {"opkey","opproj","opres"};
	
	/**
	 * Null or blank values become "", so callers can compare and concatenate without null checks;
	 * other values are cast to String.
	 */
	private static String valueOf(Object val) {
		if (StringUtils.isNotBlank(val)) {
			return (String) val;
		}
		return "";
	}
}
