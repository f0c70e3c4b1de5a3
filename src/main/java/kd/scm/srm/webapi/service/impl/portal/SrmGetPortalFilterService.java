/*
 * Builds the filter-area component. The srm_portal_compfilter record is loaded by componentId, a
 * type "4" component object is built from it, and the distinct publishing organizations are
 * collected from sourcing notices that are approved, in scope and not past their due date. Both
 * parts are wrapped in componentData, which is appended to the shared resultArrayData. The JSON
 * fields belong to the instance, so a second bulidComponent call would append the same
 * componentData object again, and filterinfo would keep its earlier entries.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SrmGetPortalFilterService extends SrmAbstractPortalService {

	public SrmGetPortalFilterService(Long componentId, JSONArray resultArrayData) {
		super(componentId, resultArrayData);
	}
	JSONObject componentData = new JSONObject();
	JSONObject componentInfo =  new JSONObject();
	JSONObject componentObj = new JSONObject();
	JSONArray filterinfo = new JSONArray();

	@Override
	public DynamicObject queryComponent() {
		DynamicObject filterComponent = BusinessDataServiceHelper.loadSingle("srm_portal_compfilter", "id,number,name,filterfield", new QFilter[] {
				new QFilter("id", "=", componentId)
		});
		return filterComponent;
	}

	@Override
	public void bulidComponent() {
		// Both builders must run first, because they fill componentObj and componentInfo before
		// the two are placed into componentData.
		bulidFilterComponent();
		bulidFilterComponentInfo();
		componentData.put("component", componentObj);
		componentData.put("componentInfo", componentInfo);
		resultArrayData.add(componentData);
	}


	/**
	 * 构造筛选区域基本组件信息
	 */
	public void bulidFilterComponent(){
		componentObj.put("type","4");
		// compoent is the record held by the parent class. Its name and id become the about and
		// componentid values of the output.
		componentObj.put("about",compoent.getString("name"));
		componentObj.put("componentid",compoent.getString("id"));
	}
	/**
	 * 构造筛选区域基本组件信息componentInfo
	 */
	public void bulidFilterComponentInfo(){
		QFilter qFilter = new QFilter("supscope", "=", "1");
		qFilter.and(new QFilter("billstatus", "=", "C"));
		// The or is built on the due-date filter before it is joined by and. The condition
		// therefore reads supscope 1 and status C and (duedate at or after now, or duedate unset).
		qFilter.and(new QFilter("duedate", ">=", TimeServiceHelper.now()).or(new QFilter("duedate", "is null",null)));
		DynamicObjectCollection souNotices = QueryServiceHelper.query("sou_notice", "org.name,org.number", new QFilter[]{qFilter});
		if (!CollectionUtils.isEmpty(souNotices)){
			for (DynamicObject souNotice : souNotices) {
				JSONObject orgObj = new JSONObject();
				String name = souNotice.getString("org.name");
				String number = souNotice.getString("org.number");
				orgObj.put("name",name);
				orgObj.put("number",number);
				// contains compares JSONObject contents, so two notices from the same organization
				// add a single entry. A row whose organization name or number is null is dropped.
				if (!filterinfo.contains(orgObj) && Objects.nonNull(name) && Objects.nonNull(number)) {
				 filterinfo.add(orgObj);
				}
			}
			// When the query returns no rows, componentInfo gets no filterinfo key at all, rather
			// than an empty array.
			componentInfo.put("filterinfo",filterinfo );
		}
	}
}
