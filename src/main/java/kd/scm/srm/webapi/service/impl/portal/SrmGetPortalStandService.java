/*
 * Builds the standard announcement card component. The srm_portal_standannounce record is loaded,
 * and a type "2" component is emitted with left and right images, names and notice-type lists.
 * componentInfo is filled with a left and a right card list drawn from sourcing and bid notices,
 * and the result is appended to the shared resultArrayData. Each side is driven by its own group
 * of left or right fields on the record, passed in by field name.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 获取标准公告卡片组件数据
 */
public class SrmGetPortalStandService extends SrmAbstractPortalService {
    private Log LOG = LogFactory.getLog(SrmGetPortalStandService.class);
    JSONObject componentData = new JSONObject();
    JSONObject componentInfo = new JSONObject();
    JSONObject componentObj = new JSONObject();

    public SrmGetPortalStandService(Long componentId, JSONArray resultArrayData) {
        super(componentId, resultArrayData);
    }

    @Override
    public DynamicObject queryComponent() {
        // Every left and right setting is loaded together with noticeshowtime, which
        // bulidStandcomponentData passes to both side queries.
        DynamicObject standComponent = BusinessDataServiceHelper.loadSingle("srm_portal_standannounce", "id,number,noticeshowtime,name,isfilter,leftpicture,leftname,leftnoticetype,leftsrctype,leftbidtype,rightpicture,rightname,rightnoticetype,rightsrctype,rightbidtype", new QFilter[]{ new QFilter("id", "=", componentId)});
        return standComponent;
    }

    @Override
    public void bulidComponent() {
        componentObj.put("type", "2");
        componentObj.put("about", compoent.getString("name"));
        componentObj.put("componentid", compoent.getString("id"));
        JSONObject standComponentObj = new JSONObject();

        String rightpicture = compoent.getString("rightpicture");
        // A configured picture becomes a full image URL passed through getPortalPathUrl. An empty
        // one falls back to the default image under the domain context URL.
        if (StringUtils.isNotEmpty(rightpicture)) {
            standComponentObj.put("rightimgsrc", getPortalPathUrl(UrlService.getImageFullUrl(rightpicture))) ;
        } else {
            standComponentObj.put("rightimgsrc",UrlService.getDomainContextUrl()+SrmConstant.SYS_PORTAL_RIGHTSTAND_BACK_PNG);
        }
        standComponentObj.put("rightname", compoent.getString("rightname"));
        // 左侧图片
        String leftpicture = compoent.getString("leftpicture");
        if (StringUtils.isNotEmpty(leftpicture)) {
            standComponentObj.put("leftimgsrc",  getPortalPathUrl(UrlService.getImageFullUrl(leftpicture)) );
        } else {
            standComponentObj.put("leftimgsrc",UrlService.getDomainContextUrl()+SrmConstant.SYS_PORTAL_LEFTSTAND_BACK_PNG);
        }
        standComponentObj.put("leftname", compoent.getString("leftname"));
        // 营销类型
        JSONArray leftNoticeTypes = bulidNoticeTypes("leftnoticetype", "leftbidtype");
        JSONArray rightNoticeTypes = bulidNoticeTypes("rightnoticetype", "rightbidtype");
        standComponentObj.put("leftnoticetypes", leftNoticeTypes);
        standComponentObj.put("rightnoticetypes", rightNoticeTypes);

        componentObj.put("standardcardcomponent", standComponentObj);
        componentData.put("component", componentObj);
        // The two calls write different keys into the one shared componentInfo, which is placed
        // into componentData after both are done.
        bulidStandcomponentData("leftnoticetype", "leftsrctype", "leftstandardcardinfos", "leftbidtype");
        bulidStandcomponentData("rightnoticetype", "rightsrctype", "rightstandardcardinfos", "rightbidtype");
        componentData.put("componentInfo", componentInfo);
        resultArrayData.add(componentData);
    }


    /**
     * The parameters are the record field names for one side, plus the componentInfo key under
     * which that side's cards are stored.
     */
    public void bulidStandcomponentData(String noticeType, String srctype, String standardcardinfos_key, String bidtypeParm) {
        JSONArray standardcardinfos = new JSONArray();
        // 营销公告
        String type = compoent.getString(noticeType);
        // 招标公告
        String bidtype = compoent.getString(bidtypeParm);
        // 显示条数
        int noticeshowtime = compoent.getInt("noticeshowtime");
        if (StringUtils.isNotEmpty(type)) {
            String selects = "id,noticetitle,billdate,org.name,org.number,biztype,srcbillid";
            DynamicObjectCollection srctypes = compoent.getDynamicObjectCollection(srctype);
            // The set stays empty when no source types are configured, and that empty set is what
            // querySouNotice receives.
            Set<Long> srctypesids = new HashSet<>(12);
            if (!CollectionUtils.isEmpty(srctypes)) {
                // Ids come from fbasedataid.id of each multi-select row, and duplicates collapse
                // in the set.
                srctypesids = srctypes.stream().map(x -> x.getLong("fbasedataid.id")).collect(Collectors.toSet());
            }

            DynamicObject[] sou_notices = querySouNotice(type, srctypesids, selects, null, null, null, noticeshowtime);
            bulidstandNotice(sou_notices, standardcardinfos, "quo_notice");
        } else {
            // A missing sourcing type is only logged. The bid query below still runs on its own.
            LOG.info("noticetype is null ");
        }
        if (StringUtils.isNotEmpty(bidtype)) {
            String bidSelects = "id,annotitle,publishdate,org.name,org.number,bidproject,annotype";
            DynamicObject[] bid_notices = queryBidNotice(bidtype, bidSelects ,null, null, null, noticeshowtime);
            bulidstandNotice(bid_notices, standardcardinfos, "bid_announcement");
        }
        // The gathered cards are replaced by the converted array before being stored under the
        // given key.
        standardcardinfos = srmPortalNoticeDtoToJsonArray(standardcardinfos, 6);
        componentInfo.put(standardcardinfos_key, standardcardinfos);
    }

    /**
     * 营销类型
     */
    private JSONArray bulidNoticeTypes(String noticetypeKey, String bidtypeKey) {
        String noticetype = compoent.getString(noticetypeKey);
        String bidtype = compoent.getString(bidtypeKey);
        JSONArray noticeTypes = new JSONArray();
        if (StringUtils.isNotEmpty(noticetype)) {
            // The stored field value and the field key are handed to getComFieldMapValue, and its
            // array is merged into the list.
            JSONArray comFieldMapValue = getComFieldMapValue("srm_portal_standannounce", noticetypeKey, noticetype);
            noticeTypes.addAll(comFieldMapValue);
        }
        if (StringUtils.isNotEmpty(bidtype)) {
            JSONArray bidMapTypes = getComFieldMapValue("srm_portal_standannounce", bidtypeKey, bidtype);
            noticeTypes.addAll(bidMapTypes);
        }
        return noticeTypes;
    }
}
