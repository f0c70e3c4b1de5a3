/*
 * Builds the portal footer as one bottombox object made of enterprise filing data, about links,
 * friendly links, contact details, logo settings and help articles. bulidComponent calls the six
 * builders in a fixed order and then stores bottombox in resultData. Every builder except the help
 * builder reads the loaded component in compoent, and when it is null still writes its empty part,
 * so bottombox gets all six keys. The help list is queried separately and does not depend on the
 * component.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SrmGetPortalBottonService extends SrmAbstractPortalService {

    /**
     * Footer parts are instance fields filled in place and never cleared, so another call to a
     * builder would append to the same arrays.
     */
    JSONObject bottombox = new JSONObject();
    JSONObject enterprise = new JSONObject();
    JSONArray aboutUs = new JSONArray();
    JSONArray links = new JSONArray();
    JSONObject contactInfoshow = new JSONObject();
    JSONObject bottomconfig = new JSONObject();
    JSONArray helps = new JSONArray();

    public SrmGetPortalBottonService(String language, Long componentId, JSONObject resultData) {
        super(language, componentId, resultData);
    }

    /**
     * Properties read by the builders: filing data, the about and friend-link entries, the logo,
     * the color and the contact fields.
     */
    private String bottomConponentSelects(){
        return "id,number,group.compobject.number,versiondata,icpdata,icplink,netdata,netlink,aboutentry.aboutname,aboutentry.aboutlink," +
                "frindlinkentry.friendlinkname,frindlinkentry.friendlink,logopicture,botcololr,phone,email,address";
    }

    @Override
    public DynamicObject queryComponent() {
        // The single componentId is passed through an in filter; the builders cope with a null
        // compoent.
        DynamicObject bottomComponent = BusinessDataServiceHelper.loadSingle("srm_portal_compbottominfo", bottomConponentSelects(), new QFilter[]{new QFilter("id", "in", componentId)});
        return bottomComponent;
    }

    @Override
    public void bulidComponent() {
            this.bulidBottomEnterpriseInfo();
            this.bulidAboutInfo();
            this.bulidFriendLink();
            this.bulidContactInfoshow();
            this.bulidBottomconfigInfo();
            this.bulidHelpInfo();
        // Stored last so bottombox already contains every part the builders added.
        resultData.put("bottombox", bottombox);
    }

    public void bulidBottomEnterpriseInfo(){
        if(Objects.isNull(compoent)){
            bottombox.put("enterprise", enterprise);
            return;
        }
        enterprise.put("version",compoent.getString("versiondata"));
        enterprise.put("icpdata",compoent.getString("icpdata"));
        enterprise.put("icplink",compoent.getString("icplink"));
        enterprise.put("netdata",compoent.getString("netdata"));
        enterprise.put("netlink",compoent.getString("netlink"));
        bottombox.put("enterprise", enterprise);
    }

    public void bulidAboutInfo() {
        if(Objects.isNull(compoent)){
            bottombox.put("about", aboutUs);
            return;
        }
        DynamicObjectCollection aboutentry = compoent.getDynamicObjectCollection("aboutentry");
        // One {name, url} object per about row, in entry order; an empty entry leaves the array
        // empty.
        for (DynamicObject aboutDy : aboutentry) {
            String aboutname = aboutDy.getString("aboutname");
            String aboutlink = aboutDy.getString("aboutlink");
            JSONObject about = new JSONObject();
            about.put("name", aboutname);
            about.put("url", aboutlink);
            aboutUs.add(about);
        }
        bottombox.put("about", aboutUs);
    }


    public void bulidFriendLink(){
        if(Objects.isNull(compoent)){
            bottombox.put("link", links);
            return;
        }
        DynamicObjectCollection frindlinkentry = compoent.getDynamicObjectCollection("frindlinkentry");
        // One {name, url} object per friend-link row, in entry order.
        for (DynamicObject frindlinkdy : frindlinkentry) {
            String friendlinkname = frindlinkdy.getString("friendlinkname");
            String friendlink = frindlinkdy.getString("friendlink");
            JSONObject frindlink = new JSONObject();
            frindlink.put("name", friendlinkname);
            frindlink.put("url",friendlink);
            links.add(frindlink);
        }
        bottombox.put("link", links);
    }

    public void bulidContactInfoshow(){
        if(Objects.isNull(compoent)){
            bottombox.put("contactInfoshow", contactInfoshow);
            return;
        }
        contactInfoshow.put("phone", compoent.getString("phone"));
        contactInfoshow.put("email",compoent.getString("email"));
        contactInfoshow.put("address",compoent.getString("address"));
        bottombox.put("contactInfoshow", contactInfoshow);
    }

    public void bulidBottomconfigInfo(){
        if(Objects.isNull(compoent)){
            bottombox.put("bottomconfig", bottomconfig);
            return;
        }
        String logopicture = compoent.getString("logopicture");
        // An uploaded logo is resolved to its full image URL and passed through getPortalPathUrl;
        // otherwise the default logo path is appended to the domain URL without that call.
        if(StringUtils.isNotEmpty(logopicture)){
            bottomconfig.put("bottomlogo",getPortalPathUrl(UrlService.getImageFullUrl(logopicture)));
        }else {
            bottomconfig.put("bottomlogo",UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_BOT_PNG);
        }
        // The color is read from the botcololr property.
        bottomconfig.put("bottomcolor", compoent.getString("botcololr"));
        bottombox.put("bottomconfig", bottomconfig);
    }

    public void bulidHelpInfo(){
        String domainUrlWidthouSlash = UrlService.getDomainContextUrl();
        // Only help records with status 1, biztype 1 and billstatus C are listed.
        QFilter filter = new QFilter("status", "=", "1").and(new QFilter("biztype", "=", "1"))
                .and(new QFilter("billstatus", "=", "C"));
        // Newest first by createtime, limited to 9 records.
        DynamicObjectCollection srmhelps = QueryServiceHelper.query("srm_srmhelp", "id,name", new QFilter[]{filter},
                "createtime desc", 9);
        String helpQueryUri = "/index.html?formId=srm_srmhelp_query&noticeId=";
        for (DynamicObject srmhelp : srmhelps) {
            JSONObject srmhelpObj = new JSONObject();
            srmhelpObj.put("name", srmhelp.getString("name"));
            // Each link opens the help query form with the record id as noticeId.
            srmhelpObj.put("url",getPortalPathUrl(domainUrlWidthouSlash + helpQueryUri + srmhelp.getString("id")));
            helps.add(srmhelpObj);
        }
        bottombox.put("help", helps);
    }
}
