/*
 * Builds the JSON entry for a portal process-steps component and appends it to a shared result
 * array. queryComponent loads one srm_portal_comptodo record by id, together with its processentry
 * rows. bulidComponent reads the inherited compoent record, which must be set beforehand. It emits
 * a type "5" header and a procedureinfo list holding a name and optional image for each step. If
 * no steps are configured, setSysTodo supplies five built-in registration steps.
 */
package kd.scm.srm.webapi.service.impl.portal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SrmGetPortalTodoService extends SrmAbstractPortalService {

	public SrmGetPortalTodoService(Long componentId, JSONArray resultArrayData) {
		super(componentId, resultArrayData);
	}

	@Override
	public DynamicObject queryComponent() {
		// Only the header fields and each row's step name and picture are loaded, and these are
		// all that bulidComponent reads.
		DynamicObject component = BusinessDataServiceHelper.loadSingle(
				"srm_portal_comptodo",
				"id,number,name,processentry.processname,processentry.processpic",
				new QFilter[]{new QFilter("id", "in", componentId)});
		return component;
	}

	@Override
	public void bulidComponent() {
		JSONObject componentData = new JSONObject();
		JSONObject componentObj = new JSONObject();
		JSONObject componentinfo = new JSONObject();
		JSONArray procedureinfo = new JSONArray();
		// Type code "5" identifies this component in the output, as "1" identifies the carousel.
		componentObj.put("type", "5");
		componentObj.put("about", compoent.getString("name"));
		componentObj.put("componentid", compoent.getString("id"));
		DynamicObjectCollection processentry = compoent.getDynamicObjectCollection("processentry");
		if (!CollectionUtils.isEmpty(processentry)) {
			for (DynamicObject dynamicObject : processentry) {
				JSONObject todObj = new JSONObject();
				todObj.put("name", dynamicObject.getString("processname"));
				String processpic = dynamicObject.getString("processpic");
				// Steps without a picture keep only their name. The picture value gets the same
				// full-URL and getPortalPathUrl conversion as carousel images.
				if (!StringUtils.isEmpty(processpic)) {
					String attachmentPreviewUrl = getPortalPathUrl(UrlService.getImageFullUrl(processpic));
					todObj.put("imgsrc", attachmentPreviewUrl);
				}
				procedureinfo.add(todObj);
			}
		} else {
			//设置系统默认的
			setSysTodo(procedureinfo);
		}
		componentinfo.put("procedureinfo", procedureinfo);
		componentData.put("component", componentObj);
		componentData.put("componentInfo", componentinfo);
		// Adds one element to the shared result array; earlier entries are kept.
		resultArrayData.add(componentData);
	}

	private void setSysTodo(JSONArray procedureinfo) {
		JSONObject todObj1 = new JSONObject();
		String domainUrl = UrlService.getDomainContextUrl();

		// Step names are localized through the keys SrmGetPortalTodoService_0 to _4, with the
		// Chinese text as the default string.
		todObj1.put("name", ResManager.loadResFormat("门户注册", "SrmGetPortalTodoService_0", "scm-srm-webapi"));
		todObj1.put("imgsrc", domainUrl + SrmConstant.SYS_PORTAL_TODO1_PNG);
		JSONObject todObj2 = new JSONObject();
		todObj2.put("name",ResManager.loadResFormat("提交注册资料", "SrmGetPortalTodoService_1", "scm-srm-webapi"));
		todObj2.put("imgsrc", domainUrl + SrmConstant.SYS_PORTAL_TODO2_PNG);
		JSONObject todObj3 = new JSONObject();
		todObj3.put("name", ResManager.loadResFormat("等待审核通过", "SrmGetPortalTodoService_2", "scm-srm-webapi"));
		todObj3.put("imgsrc", domainUrl + SrmConstant.SYS_PORTAL_TODO3_PNG);
		JSONObject todObj4 = new JSONObject();
		todObj4.put("name", ResManager.loadResFormat("登录协作平台", "SrmGetPortalTodoService_3", "scm-srm-webapi"));
		todObj4.put("imgsrc", domainUrl + SrmConstant.SYS_PORTAL_TODO4_PNG);
		JSONObject todObj5 = new JSONObject();
		todObj5.put("name",  ResManager.loadResFormat("完成", "SrmGetPortalTodoService_4", "scm-srm-webapi"));
		todObj5.put("imgsrc", domainUrl + SrmConstant.SYS_PORTAL_TODO5_PNG);
		// The five steps are added in sequence, so their order in procedureinfo follows the
		// registration flow from sign-up to completion.
		procedureinfo.add(todObj1);
		procedureinfo.add(todObj2);
		procedureinfo.add(todObj3);
		procedureinfo.add(todObj4);
		procedureinfo.add(todObj5);
	}
}
