/*
 * Builds the JSON entry for a portal carousel component and appends it to a shared result array.
 * queryComponent loads one srm_portal_compswipes record by id, together with its slide rows.
 * bulidComponent reads the inherited compoent record, so that field must be set before it is
 * called. It emits a "component" header (type "1", name, id and switch time) and a "componentInfo"
 * list of slides. Slides come from the configured rows; if there are none, setSysSwipers adds four
 * built-in slides whose image file names depend on version.
 */
package kd.scm.srm.webapi.service.impl.portal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description: 轮播图
 */
public class SrmGetPortalSwipseService extends SrmAbstractPortalService {

	/**
	 * Picks the image variant for the built-in slides. The two-argument constructor leaves it
	 * null, which gives the plain .png images.
	 */
	private String version;

	public SrmGetPortalSwipseService(Long componentId, JSONArray resultArrayData) {
		super(componentId, resultArrayData);
	}

	public SrmGetPortalSwipseService(Long componentId, JSONArray resultArrayData, String version) {
		super(componentId, resultArrayData);
		this.version = version;
	}

	@Override
	public DynamicObject queryComponent() {
		// These are exactly the fields bulidComponent reads: the header values and the four
		// columns of each swipersentry row.
		String selectProperties
								= "id,number,name,switchtime," +
								"swipersentry.swiperstitlenotes,"+
								"swipersentry.swiperstitle," +
								"swipersentry.swiperslink,"+
								"swipersentry.swiperspicture";

		DynamicObject swipsComponent = BusinessDataServiceHelper.loadSingle(
				"srm_portal_compswipes",
				selectProperties,
				new QFilter[]{new QFilter("id", "in", componentId)});
		return swipsComponent;
	}

	@Override
	public void bulidComponent() {
		JSONObject componentData = new JSONObject();
		JSONObject componentObj = new JSONObject();
		componentObj.put("type", "1");
		componentObj.put("about", compoent.getString("name"));
		componentObj.put("componentid", compoent.getString("id"));
		JSONObject swipseComponent = new JSONObject();
		// switchtime is passed through unconverted, as a string under swipescomponent.time.
		swipseComponent.put("time", compoent.getString("switchtime"));
		componentObj.put("swipescomponent", swipseComponent);
		DynamicObjectCollection swipersentry = compoent.getDynamicObjectCollection("swipersentry");
		JSONObject componentInfo = new JSONObject();
		JSONArray swipersInfo = new JSONArray();
		//使用组件中配置的轮播图
		if (!CollectionUtils.isEmpty(swipersentry)) {
			for (DynamicObject swipersen : swipersentry) {
				JSONObject swipersObj = new JSONObject();
				swipersObj.put("imglink", swipersen.getString("swiperslink"));
				String swiperspicture = swipersen.getString("swiperspicture");
				// Rows without a picture get no imgsrc key. A stored picture value is first
				// expanded to a full image URL, then passed through getPortalPathUrl.
				if(StringUtils.isNotEmpty(swiperspicture)){
					swipersObj.put("imgsrc", getPortalPathUrl(UrlService.getImageFullUrl(swiperspicture)));
				}
				String swiperstitle = swipersen.getString("swiperstitle");
				String swiperstitlenotes = swipersen.getString("swiperstitlenotes");
				swipersObj.put("swiperstitle", swiperstitle);
				swipersObj.put("swiperstitlenotes", swiperstitlenotes);
				swipersInfo.add(swipersObj);
			}
		} else {
			//设置系统默认的
			setSysSwipers(swipersInfo);
		}
		componentInfo.put("swipesinfo", swipersInfo);
		componentData.put("component", componentObj);
		componentData.put("componentInfo", componentInfo);
		// This appends rather than replaces, so each built component adds one element to the
		// shared result array in the order of the calls.
		resultArrayData.add(componentData);
	}

	private void setSysSwipers(JSONArray swipersInfo) {
		JSONObject swipersObg1 = new JSONObject();
		String domainContextUrl = UrlService.getDomainContextUrl();
		//按版本选择默认图片后缀
		String subFix = (!StringUtils.equals(version, "1") && StringUtils.isNotBlank(version)) ? "_" + version + ".png"
				: ".png";
		swipersObg1.put("imgsrc", domainContextUrl + SrmConstant.SYS_PORTAL_SWIPERS1_PNG.replace(".png", subFix));
		// Titles and notes are localized through the ResManager keys SrmGetPortalSwipseService_0
		// to _7, with the Chinese text supplied as the default string.
		swipersObg1.put("swiperstitle", ResManager.loadResFormat("产品服务", "SrmGetPortalSwipseService_0", "scm-srm-webapi"));
		swipersObg1.put("swiperstitlenotes",ResManager.loadResFormat("五大核心应用满足企业各类物资采购需求，降本增效","SrmGetPortalSwipseService_1", "scm-srm-webapi"));
		JSONObject swipersObg2 = new JSONObject();
		swipersObg2.put("imgsrc", domainContextUrl + SrmConstant.SYS_PORTAL_SWIPERS2_PNG.replace(".png", subFix));
		swipersObg2.put("swiperstitle",ResManager.loadResFormat("智能互联 全球采购","SrmGetPortalSwipseService_2", "scm-srm-webapi"));
		swipersObg2.put("swiperstitlenotes", ResManager.loadResFormat("连接供应商，共享资源，构建产业链生态","SrmGetPortalSwipseService_3", "scm-srm-webapi"));
		JSONObject swipersObg3 = new JSONObject();
		swipersObg3.put("imgsrc", domainContextUrl + SrmConstant.SYS_PORTAL_SWIPERS3_PNG.replace(".png", subFix));
		swipersObg3.put("swiperstitle", ResManager.loadResFormat("购物商城","SrmGetPortalSwipseService_4", "scm-srm-webapi"));
		swipersObg3.put("swiperstitlenotes", ResManager.loadResFormat("自建商城，第三方电商平台，企业办公用品、MRO首选方式","SrmGetPortalSwipseService_5", "scm-srm-webapi"));
		JSONObject swipersObg4 = new JSONObject();
		swipersObg4.put("imgsrc", domainContextUrl + SrmConstant.SYS_PORTAL_SWIPERS4_PNG.replace(".png", subFix));
		swipersObg4.put("swiperstitle",ResManager.loadResFormat("招采平台","SrmGetPortalSwipseService_6", "scm-srm-webapi"));
		swipersObg4.put("swiperstitlenotes", ResManager.loadResFormat("智慧寻源 采购执行，一站式服务助推效率提升","SrmGetPortalSwipseService_7", "scm-srm-webapi"));
		// The four defaults are added in a fixed order, which sets their order in swipesinfo.
		swipersInfo.add(swipersObg1);
		swipersInfo.add(swipersObg2);
		swipersInfo.add(swipersObg3);
		swipersInfo.add(swipersObg4);
	}
}
