/*
 * Builds the JSON data for a cloud portal's top navigation bar from one srm_portal_comptopinfo
 * record, which queryComponent loads by componentId and the builders read as compoent.
 * bulidComponent runs four builders, and each writes its own key into the shared resultData:
 * topmenuItem (entries plus register, register-query and login links), themeconfig (colours, logo,
 * name, tab icon), constant (localized labels) and language (login languages). The navigation and
 * theme builders put empty objects when no record was loaded, while the language builder adds
 * nothing when the platform returns no languages. Every link is the domain context URL plus a path
 * starting with "/", passed through getPortalPathUrl.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.portal.util.LoginMCServiceUtil;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description: 云门户 顶部导航条 获取
 */
public class SrmGetPortalTopMenuItemService extends SrmAbstractPortalService {

    /**
     * Written to only by bulidIcon, when reading the login configuration from MC throws.
     */
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * 注册地址
     */
    private String registerUri = "/index.html?formId=adm_register&userId=guest";
    /**
     * 手机注册地址
     */
    private String mobsp_registerUri = "/mobile.html?form=mobsp_register&userId=guest&appId=mobsp";
    /**
     * 手机注册查询地址
     */
    private String mobs_regqueryurl = "/mobile.html?form=mobsp_register_check&userId=guest&appId=mobsp";
    /**
     * 注册查询地址
     */
    private String regqueryurl = "/index.html?formId=adm_login&userId=guest";

    /**
     * 登录地址
     */
    private String loginUrl = "/login.html";

    /**
     * Each of these four holders is filled by its builder and then put into resultData under the
     * matching key; the fields are public, so callers can also read them after bulidComponent.
     */
    public JSONObject topmenuItem = new JSONObject();
    public JSONObject themeconfig = new JSONObject();
    public JSONArray languages = new JSONArray();
    public JSONObject constant = new JSONObject();

    /**
     * The language code is kept by the base class and is used in bulidLanguageObj to mark the
     * default language; resultData is the object that every builder writes into.
     */
    public SrmGetPortalTopMenuItemService(String language, Long componentId, JSONObject resultData) {
        super(language, componentId, resultData);
    }

    @Override
    public DynamicObject queryComponent() {
        // Selects the header fields and the entryentity rows by componentId; both builders that
        // read the record check it for null first and then treat it as nothing configured.
        DynamicObject topComponent = BusinessDataServiceHelper.loadSingle("srm_portal_comptopinfo",
            "id,number,group.compobject.number,logopicture,portalname,regbuttonname,regquerybutton,loginbutton,topcololr,transparency,allthemecololr,entryentity.entryname," +
                "entryentity.pcurl,entryentity.moburl,entryentity.entrytype,entryentity.icon,entryentity.opentype,entryentity.seq",
            new QFilter[]{new QFilter("id", "in",componentId)});
        return topComponent;
    }

    @Override
    public void bulidComponent() {
        // The builders write separate keys of resultData and none reads another's output, so each
        // can run on its own.
        bulidTopmenuItem();
        bulidThmeConfig();
        bulidConstant();
        bulidLanguage();
    }

    public void bulidTopmenuItem(){
        // The empty topmenuItem is still put, so the response always carries the key even with no
        // record.
        if (Objects.isNull(compoent)){
            resultData.put("topmenuItem", topmenuItem);
            return;
        }

        // 导航条
        DynamicObjectCollection entryEntity = compoent.getDynamicObjectCollection("entryentity");
        // The domain URL has no trailing slash, which is why every path joined to it starts with
        // "/", and why a configured pcurl must start with one too.
        String domainUrlWidthouSlash = UrlService.getDomainContextUrl();
        //注册按钮名称
        String regButtonName = compoent.getString("regbuttonname");
        //注册地址
        String regUrl = getPortalPathUrl(domainUrlWidthouSlash + registerUri);
        //注册查询按钮
        String regQueryButton = compoent.getString("regquerybutton");
        //注册查询地址
        String regQueryUrl = getPortalPathUrl(domainUrlWidthouSlash + regqueryurl);
        //登录按钮
        String loginButton = compoent.getString("loginbutton");
        //登录地址
        String loginUrlInfo = getPortalPathUrl(domainUrlWidthouSlash + this.loginUrl);

        JSONObject registerAName = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        //未配置导航分录时使用默认入口
        if(entryEntity.size() > 0){
            for (DynamicObject entry : entryEntity) {
                //导航名称
                String entryname = entry.getString("entryname");

                //pc地址
                String pcurl =  entry.getString("pcurl");

                //打开方式
                String opentype =  entry.getString("opentype");

                //显示类型
                String entrytype = entry.getString("entrytype");

                //显示图标
                String icon = entry.getString("icon");

                // Only pcurl is joined to the domain here; the icon stays a stored path until
                // buildEntryInfo resolves it.
                JSONObject jsonObject = buildEntryInfo(entryname, opentype, getPortalPathUrl(domainUrlWidthouSlash + pcurl), icon, entrytype);
                jsonArray.add(jsonObject);
            }
        }else{
            // An empty icon makes dealPicInfo pick the default picture for the type, so these
            // three entries always get the supplier, query and login images.
            jsonArray.add(buildEntryInfo(regButtonName, "", regUrl, "",
                    "2"));
            jsonArray.add(buildEntryInfo(regQueryButton, "", regQueryUrl, "",
                    "3"));
            jsonArray.add(buildEntryInfo(loginButton, "", loginUrlInfo, "",
                    "5"));
        }
        // The entry list is sent alongside the separate name and URL keys below, which are filled
        // from the header fields whichever branch ran.
        topmenuItem.put("regisentry", jsonArray);
        //注册名称
        topmenuItem.put("regbarname", regButtonName);
        //注册地址
        topmenuItem.put("registurl", regUrl);
        //手机注册地址
        topmenuItem.put("mobileregisturl", getPortalPathUrl(domainUrlWidthouSlash + mobsp_registerUri));

        // 注册必读的帮助文档
        QFilter qFilter = new QFilter("biztype", "=", "2");
        // Only help records matching all four values count as required reading before
        // registration.
        qFilter.and(new QFilter("status", "=", "1"));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        qFilter.and(new QFilter("necessaryreg", "=", true));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("srm_srmhelp","id,necessaryreg",
                new QFilter[]{ qFilter});
        // With at least one match, a help URL is added and registurl is replaced by the agree=true
        // form; with none, registurl keeps the plain register address and no registhelpurl key is
        // sent.
        if (!CollectionUtils.isEmpty(dynamicObjects)){
            StringBuilder register_help = new StringBuilder(32);
            // Every matching id is followed by a comma. Ids 101 and 102 give
            // "...&noticeId=101,102,".
            register_help.append(domainUrlWidthouSlash)
                    .append("/index.html?formId=srm_srmhelp_query_reg&version=v3&userid=guest&noticeId=");
            // Ids are appended in the order the query returns them.
            for (DynamicObject dynamicObject : dynamicObjects) {
                register_help.append(dynamicObject.get("id").toString()).append(",");
            }
            topmenuItem.put("registhelpurl", getPortalPathUrl(register_help.toString()));
            // This put overwrites the registurl written a few lines above.
            topmenuItem.put("registurl", getPortalPathUrl(domainUrlWidthouSlash + this.registerUri + "&agree=true"));
        }
        //注册查询名称
        topmenuItem.put("regquerybarname", regQueryButton);
        //注册查询地址
        topmenuItem.put("regqueryurl", regQueryUrl);
        //手机注册查询地址
        topmenuItem.put("regquerymobileurl", getPortalPathUrl(domainUrlWidthouSlash + this.mobs_regqueryurl));

        //登录名称
        topmenuItem.put("loginbarname", loginButton);
        //登录地址
        topmenuItem.put("loginurl", loginUrlInfo);

        // The object sent here is the same one filled above, including the optional help keys.
        resultData.put("topmenuItem", topmenuItem);
    }

    /**
     * Returns one entry with name, open type, full PC URL, type and, for a known type, an icon;
     * entrytype must not be null, since a switch on a null string throws NullPointerException.
     */
    private JSONObject buildEntryInfo(String entryname, String opentype, String pcurl, String icon, String entrytype){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", entryname);
        jsonObject.put("opentype", opentype);
        jsonObject.put("pcurl", pcurl);
        if(StringUtils.equals(entrytype, "A")){
            jsonObject.put("icon", dealPicInfo(icon, SrmConstant.SYS_PORTAL_EXPERT_PNG));
        }
        //entrytype: 2 供应商注册, 3 注册查询, 5 供应商登录, A 专家入口
        switch (entrytype){
            // For "A" the icon is written again with the same value as the check above.
            case "A":
                jsonObject.put("icon", dealPicInfo(icon, SrmConstant.SYS_PORTAL_EXPERT_PNG));
                break;
            case "2":
                jsonObject.put("icon", dealPicInfo(icon, SrmConstant.SYS_PORTAL_SUPPLIER_PNG));
                break;
            case "3":
                jsonObject.put("icon", dealPicInfo(icon, SrmConstant.SYS_PORTAL_ENTER_QUERY_PNG));
                break;
            case "5":
                jsonObject.put("icon", dealPicInfo(icon, SrmConstant.SYS_PORTAL_ENTER_LOGIN_PNG));
                break;
            // Any other type gets no icon key at all, so the page receives an entry without an
            // icon.
            default:
                break;
        }
        // The type is returned unchanged so the page can tell the entries apart.
        jsonObject.put("entrytype", entrytype);
        return jsonObject;
    }

    /**
     * Like bulidTopmenuItem, puts an empty themeconfig when no record was loaded, so the key
     * always exists.
     */
    public void bulidThmeConfig(){
        if (Objects.isNull(compoent)){
            resultData.put("themeconfig", themeconfig);
            return;
        }
        //主题配色
        themeconfig.put("theme",compoent.getString("allthemecololr"));
        //导航条配色
        themeconfig.put("toptheme",compoent.getString("topcololr"));
        //导航条透明度
        String transparency = compoent.getString("transparency");
        // Transparency is passed on as the stored string, not parsed or range checked.
        themeconfig.put("toptransparency",transparency);
        //logo图
        String logopicture = compoent.getString("logopicture");
        // An empty logo field falls back to the default logo under the domain.
        themeconfig.put("toplog",dealPicInfo(logopicture, SrmConstant.SYS_KINGDEE_LOG_BOT_PNG));
        //门户名称
        themeconfig.put("topname",compoent.getString("portalname"));

        // 金蝶图标-取值逻辑MC,默认金蝶图标
        themeconfig.put("icon",bulidIcon());

        resultData.put("themeconfig", themeconfig);
    }

    /**
     * A non-empty stored path becomes a full image URL passed through getPortalPathUrl; an empty
     * or null one gives the domain plus the default path, which skips getPortalPathUrl. Example:
     * an empty icon on a type "2" entry gives domain + SYS_PORTAL_SUPPLIER_PNG.
     */
    private String dealPicInfo(String toplog, String defaultPic) {
        if(StringUtils.isNotEmpty(toplog)){
            return getPortalPathUrl(UrlService.getImageFullUrl(toplog));
        }

        return UrlService.getDomainContextUrl() + defaultPic;
    }

    /**
     * 常量
     */
    public void bulidConstant(){
        // Each label is looked up by its key in the scm-srm-webapi resources for the current
        // language, and the Chinese text is the fallback.
        constant.put("helpdocument",ResManager.loadKDString("帮助文档", "SrmGetPortalTopMenuItemService_0", "scm-srm-webapi", new Object[0]));
        constant.put("more",ResManager.loadKDString("更多", "SrmGetPortalTopMenuItemService_1", "scm-srm-webapi", new Object[0]));
        constant.put("querymore",ResManager.loadKDString("查看更多", "SrmGetPortalTopMenuItemService_2", "scm-srm-webapi", new Object[0]));
        constant.put("state",ResManager.loadKDString("状态", "SrmGetPortalTopMenuItemService_4", "scm-srm-webapi", new Object[0]));
        constant.put("publishorg",ResManager.loadKDString("发布公司", "SrmGetPortalTopMenuItemService_5", "scm-srm-webapi", new Object[0]));
        constant.put("publishdate",ResManager.loadKDString("发布日期", "SrmGetPortalTopMenuItemService_6", "scm-srm-webapi", new Object[0]));
        constant.put("about",ResManager.loadKDString("关于我们", "SrmGetPortalTopMenuItemService_7", "scm-srm-webapi", new Object[0]));
        constant.put("friendshiplink",ResManager.loadKDString("友情链接", "SrmGetPortalTopMenuItemService_8", "scm-srm-webapi", new Object[0]));
        constant.put("email",ResManager.loadKDString("邮箱", "SrmGetPortalTopMenuItemService_9", "scm-srm-webapi", new Object[0]));
        constant.put("address",ResManager.loadKDString("地址", "SrmGetPortalTopMenuItemService_10", "scm-srm-webapi", new Object[0]));
        constant.put("whole",ResManager.loadKDString("全部", "SrmGetPortalTopMenuItemService_11", "scm-srm-webapi", new Object[0]));
        constant.put("confirm",ResManager.loadKDString("确认", "SrmGetPortalTopMenuItemService_14", "scm-srm-webapi", new Object[0]));
        constant.put("noticetype",ResManager.loadKDString("公告类型", "SrmGetPortalTopMenuItemService_15", "scm-srm-webapi", new Object[0]));
        constant.put("bidnotice",ResManager.loadKDString("招标公告", "SrmGetPortalTopMenuItemService_16", "scm-srm-webapi", new Object[0]));
        constant.put("type",ResManager.loadKDString("类型", "SrmGetPortalTopMenuItemService_17", "scm-srm-webapi", new Object[0]));
        constant.put("timeframe",ResManager.loadKDString("时间范围", "SrmGetPortalTopMenuItemService_18", "scm-srm-webapi", new Object[0]));
        constant.put("timeform",ResManager.loadKDString("开始时间", "SrmGetPortalTopMenuItemService_19", "scm-srm-webapi", new Object[0]));
        constant.put("timeto",ResManager.loadKDString("结束时间", "SrmGetPortalTopMenuItemService_20", "scm-srm-webapi", new Object[0]));
        constant.put("input",ResManager.loadKDString("请输入标题", "SrmGetPortalTopMenuItemService_21", "scm-srm-webapi", new Object[0]));
        constant.put("year",ResManager.loadKDString("年", "SrmGetPortalTopMenuItemService_22", "scm-srm-webapi", new Object[0]));
        constant.put("month",ResManager.loadKDString("月", "SrmGetPortalTopMenuItemService_23", "scm-srm-webapi", new Object[0]));
        constant.put("total",ResManager.loadKDString("共", "SrmGetPortalTopMenuItemService_24", "scm-srm-webapi", new Object[0]));
        constant.put("sec",ResManager.loadKDString("第", "SrmGetPortalTopMenuItemService_25", "scm-srm-webapi", new Object[0]));
        constant.put("page",ResManager.loadKDString("页", "SrmGetPortalTopMenuItemService_26", "scm-srm-webapi", new Object[0]));
        constant.put("strip",ResManager.loadKDString("条", "SrmGetPortalTopMenuItemService_27", "scm-srm-webapi", new Object[0]));
        constant.put("back",ResManager.loadKDString("返回首页", "SrmGetPortalTopMenuItemService_28", "scm-srm-webapi", new Object[0]));
        constant.put("nodada",ResManager.loadKDString("暂无数据", "SrmGetPortalTopMenuItemService_29", "scm-srm-webapi", new Object[0]));
        constant.put("todo",ResManager.loadKDString("注册流程", "SrmGetPortalTopMenuItemService_30", "scm-srm-webapi", new Object[0]));
        constant.put("unknown",ResManager.loadKDString("公告", "SrmGetPortalTopMenuItemService_31", "scm-srm-webapi", new Object[0]));
        constant.put("operation",ResManager.loadKDString("操作", "SrmGetPortalTopMenuItemService_32", "scm-srm-webapi", new Object[0]));
        constant.put("query",ResManager.loadKDString("查看", "SrmGetPortalTopMenuItemService_33", "scm-srm-webapi", new Object[0]));
        constant.put("nomore",ResManager.loadKDString("已经到底啦", "SrmGetPortalTopMenuItemService_34", "scm-srm-webapi", new Object[0]));
        // Shares its text with "input" but uses its own resource key, so the two can be translated
        // apart.
        constant.put("name",ResManager.loadKDString("请输入标题", "SrmGetPortalTopMenuItemService_35", "scm-srm-webapi", new Object[0]));

        // Unlike the other builders, this one never checks the component and always sends the
        // labels.
        resultData.put("constant", constant);
    }

    public void bulidLanguage(){

        // The account is resolved from the account id and tenant id of the current request, then
        // asked for the languages offered at login.
        Account supCorrectAccount = AccountUtils.getCorrectAccount(RequestContext.get().getAccountId(), RequestContext.get().getTenantId());
        List<Language> languageList = InteServiceHelper.getAllLanguageForLogin(supCorrectAccount);
        // With no languages the method returns before touching resultData, so the response has no
        // language key rather than an empty array.
        if(CollectionUtils.isEmpty(languageList)){
            return;
        }
        for (Language loginLanguage : languageList) {
            // One object per language, in the order the platform returns them.
            languages.add(bulidLanguageObj(loginLanguage.getNumber(), loginLanguage.getName()));
        }
        resultData.put("language", languages);

    }

    /**
     * def is true only for the language whose number equals the requested language; when none was
     * requested, it is compared with the current locale's toString instead. Example: no requested
     * language and a zh_CN locale mark the entry numbered "zh_CN".
     */
    private JSONObject bulidLanguageObj(String number, String name) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number", number);
        jsonObject.put("name", name);
        Lang lang = Lang.get();
        //当前语言标识
        String langTag = lang.getLocale().toString();
        if (StringUtils.isNotEmpty(language)) {
            if (number.equals(language)) {
                jsonObject.put("def", true);
            } else {
                jsonObject.put("def", false);
            }
        } else {
            if (number.equals(langTag)) {
                jsonObject.put("def", true);
            } else {
                jsonObject.put("def", false);
            }
        }
        return jsonObject;
    }

    /**
     * 金蝶图标-取值逻辑MC,默认金蝶图标
     */
    private String bulidIcon(){
        // Stays empty when MC returns nothing, which leads to the default icon at the end.
        String value = "";

        try {
            // Reads the tenant's login configuration from MC as a JSON string.
            value = LoginMCServiceUtil.getMcData("_tenant_login_config_values_");
        }catch (Exception e){
            log.error("bulidIcon 获取mc参数失败，请检查mc连接情况。" + e.getMessage());
            return UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON;
        }
        if(StringUtils.isNotEmpty(value)){
            // The JSON is read into a map, and its "tabimg" entry is the stored image path that
            // the file service turns into a real path.
            HashMap resultMap = SerializationUtils.fromJsonString(value,HashMap.class);
            FileService imageFileService = FileServiceFactory.getImageFileService();
            String realPath = imageFileService.getRealPath((String)resultMap.get("tabimg"));
            // A configuration without a usable tab image gives the default icon, the same as a
            // failed or empty MC read.
            if(StringUtils.isEmpty(realPath)){
                return UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON;
            }
            // Only this path passes through getPortalPathUrl; the three fallbacks are plain domain
            // plus the bundled icon.
            return getPortalPathUrl(UrlService.getImageFullUrl(realPath));
        }
        return UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON;
    }
}
