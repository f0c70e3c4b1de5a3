/*
 * Base class for portal component services. packageResultInfo loads a component record through the
 * overridable queryComponent and, when one is found, stores it and runs the overridable
 * bulidComponent. The query helpers fetch sourcing notices and bid announcements. They filter by
 * comma-separated type lists, an optional title fragment, a date range and a recent-months window,
 * and by org number only when the stored component has isfilter set. So org must be set and
 * packageResultInfo must have stored the component before querying if that org filter is to apply.
 * bulidstandNotice turns loaded records into JSON entries with status, title, publish time and
 * links, and srmPortalNoticeDtoToJsonArray orders and caps those entries.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.property.ComboProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.util.DateUtil;
import kd.scm.srm.webapi.util.SrmPortalStatusService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SrmAbstractPortalService {

    /**
     * Instance logger, created once for each service object.
     */
    private Log LOG = LogFactory.getLog(SrmAbstractPortalService.class);
    //公司
    public String org;
    //语言
    public String language;
    //当前组件信息
    public DynamicObject compoent;

    /**
     * Id of the component record to load; it appears in every log message written by
     * packageResultInfo.
     */
    public Long componentId;

    //返回最外层数据
    public JSONObject resultData = new JSONObject();

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    /**
     * Package-private result array, replaced by the two-argument constructor.
     */
    JSONArray resultArrayData = new JSONArray();

    /**
     * Supplies the status text and status level placed on each notice entry by bulidstandNotice.
     */
    protected SrmPortalStatusService srmPortalStatusService = new SrmPortalStatusService();

    public SrmAbstractPortalService() {
    }

    public SrmAbstractPortalService(String language) {
        this.language = language;
    }


    public SrmAbstractPortalService(Long componentId, JSONArray resultArrayData) {
        this.componentId = componentId;
        this.resultArrayData = resultArrayData;
    }

    public SrmAbstractPortalService(String language, Long componentId, JSONObject resultData) {
        this.language = language;
        this.componentId = componentId;
        this.resultData = resultData;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public void setComponentId(Long componentId) {
        this.componentId = componentId;
    }

    /**
     * Stops quietly when queryComponent yields null, so bulidComponent never runs without a stored
     * component. Exceptions from bulidComponent are caught and only their message is logged, so
     * callers are never told the build failed.
     */
    public void packageResultInfo() {
        LOG.info("componentid is :" + componentId);
        DynamicObject dynamicObject = queryComponent();
        if (Objects.isNull(dynamicObject)) {
            LOG.info(componentId + ":component is null");
            return;
        }
        this.compoent = dynamicObject;
        try {
            bulidComponent();
        } catch (Exception e) {
            LOG.error("componentid is :" + componentId + ",packageResultInfo is fail:" + e.getMessage());
        }
    }

    /**
     * Hook for subclasses; does nothing here. It runs only after compoent has been set.
     */
    protected void bulidComponent() {

    }

    /**
     * Returns null here, so packageResultInfo returns early unless a subclass overrides it.
     */
    protected DynamicObject queryComponent() {
        return null;
    }


    /**
     * Only configs with enable = 1 and status C are returned, with their entry rows in ascending
     * entryentity.seq order.
     */
    protected DynamicObjectCollection queryComponentConfig() {
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and(new QFilter("status", "=", "C"));
        DynamicObjectCollection compconfigs = QueryServiceHelper.query("srm_portal_compconfig", "id,name,version,ismobile,topcomp,bottomcomp,number," +
                        "entryentity.component,entryentity.component.group.compobject.number,entryentity.seq",
                new QFilter[]{qFilter},
                "entryentity.seq asc");
        return compconfigs;
    }

    /**
     * Splits on commas, drops empty pieces and removes duplicates. For example "1,,2,1" gives
     * {"1","2"}, and "" gives an empty set. A null type throws NullPointerException.
     */
    public Set<String> splitType(String type) {
        String[] splitNoticetype = type.split(",");
        Set<String> filterSplitNoticetype = Arrays.stream(splitNoticetype).filter(x -> !"".equals(x)).collect(Collectors.toSet());
        return filterSplitNoticetype;
    }

    public DynamicObject[] querySouNotice(String noticeType, Set<Long> srctypeids, String selects, Date datetimefrom, Date datetimeto, String name, int showmonth) {
        Set<String> filterNoticetype = splitType(noticeType);
        QFilter qFilter = new QFilter("biztype", "in", filterNoticetype);
        // Types other than 5, C and D. When source type ids are given, notices of these types pass
        // without a source type match, while notices of type 5, C or D must match one of
        // srctypeids.
        List<String> filterSrcType = filterNoticetype.stream().filter(x -> !"5".equals(x) && !"C".equals(x) && !"D".equals(x)).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(srctypeids)) {
            qFilter.and(new QFilter("sourcetype", "in", srctypeids).or(new QFilter("biztype", "in", filterSrcType)));
        }
        qFilter.and(new QFilter("supscope", "=", "1"));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        // The org filter applies only when packageResultInfo has stored a component whose isfilter
        // is true and org is non-empty.
        if (Objects.nonNull(compoent)) {
            Boolean isfilter = compoent.getBoolean("isfilter");
            if (StringUtils.isNotEmpty(org) && isfilter) {
                qFilter.and(new QFilter("org.number", "=", org));
            }
        }
        // Keeps notices whose due date is now or later, plus notices with no due date at all.
        QFilter duedateFilter = new QFilter("duedate", "is not null", null).and(new QFilter("duedate", ">=", TimeServiceHelper.now()));
        duedateFilter.or(new QFilter("duedate", "is null", null));

        //设置名称查询
        if (StringUtils.isNotEmpty(name)) {
            QFilter nameFilter = new QFilter("noticetitle", "like", "%" + name + "%");
            qFilter.and(nameFilter);
        }
        qFilter.and(duedateFilter);
        //设置时间区间
        if (Objects.nonNull(datetimefrom) && Objects.nonNull(datetimeto)) {
            //如果时间相同
            if (datetimefrom.equals(datetimeto)) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(datetimeto);
                instance.add(Calendar.DAY_OF_WEEK, 1);
                datetimeto = instance.getTime();
            }
            qFilter.and(new QFilter("billdate", ">=", datetimefrom)).and(new QFilter("billdate", "<=", datetimeto));
        }
        //设置最近showmonth个月
        if (showmonth > 0) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(TimeServiceHelper.now());
            instance.add(Calendar.MONTH, -showmonth);
            Date time = instance.getTime();
            qFilter.and(new QFilter("billdate", ">=", time));
        }
        // istop is always appended to the selected fields so that the pinned flag can be read from
        // each loaded notice. Results are newest billdate first.
        DynamicObject[] sou_notices = BusinessDataServiceHelper.load("sou_notice", selects + ",istop", new QFilter[]{qFilter}, "billdate  desc");
        return sou_notices;
    }

    /**
     * Same filter pattern as querySouNotice, but on annotype and publishdate. There is no source
     * type or due date condition, and istop is not added to the selected fields.
     */
    public DynamicObject[] queryBidNotice(String bidtype, String selects, Date datetimefrom, Date datetimeto, String name, int showmonth) {
        Set<String> splitBidtype = splitType(bidtype);
        QFilter bidFilter = new QFilter("annotype", "in", splitBidtype);
        //设置发布状态
        bidFilter.and(new QFilter("publishstatus", "=", "L"));
        //设置可见状态
        bidFilter.and(new QFilter("status", "!=", "C"));
        if (Objects.nonNull(compoent)) {
            Boolean isfilter = compoent.getBoolean("isfilter");
            if (StringUtils.isNotEmpty(org) && isfilter) {
                bidFilter.and(new QFilter("org.number", "=", org));
            }
        }
        //设置时间区间
        if (Objects.nonNull(datetimefrom) && Objects.nonNull(datetimeto)) {
            //如果时间相同
            if (datetimefrom.equals(datetimeto)) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(datetimeto);
                instance.add(Calendar.DAY_OF_WEEK, 1);
                datetimeto = instance.getTime();
            }
            // Bounds are inclusive, and equal ends have already been widened by one day as in
            // querySouNotice.
            bidFilter.and(new QFilter("publishdate", ">=", datetimefrom)).and(new QFilter("publishdate", "<=", datetimeto));
        }
        //设置名称查询
        if (StringUtils.isNotEmpty(name)) {
            bidFilter.and(new QFilter("annotitle", "like", "%" + name + "%"));
        }
        //设置最近showmonth个月
        if (showmonth > 0) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(TimeServiceHelper.now());
            instance.add(Calendar.MONTH, -showmonth);
            Date time = instance.getTime();
            bidFilter.and(new QFilter("publishdate", ">=", time));
        }
        DynamicObject[] bid_notices = BusinessDataServiceHelper.load("bid_announcement", selects, new QFilter[]{bidFilter}, "publishdate  desc");
        return bid_notices;
    }


    /**
     * Pinned entries (istop) come first, and each group is sorted newest first, with entries that
     * have no publishtime last. This moves pinned entries out of standardcardinfos, so the caller's
     * array loses them. Every entry must carry an "istop" key, and max must not be negative.
     */
    public JSONArray srmPortalNoticeDtoToJsonArray(JSONArray standardcardinfos, int max) {
        JSONArray jsonArray = new JSONArray();
        if (!CollectionUtils.isEmpty(standardcardinfos)) {
            Iterator iterator = standardcardinfos.iterator();
            while (iterator.hasNext()) {
                JSONObject next = (JSONObject) iterator.next();
                // Every entry needs an istop key. Pinned entries are copied to the result and
                // removed from the input through the iterator, which avoids concurrent
                // modification.
                boolean istop = next.getBoolean("istop");
                if (istop) {
                    jsonArray.add(next);
                    iterator.remove();
                }
            }
            //已有集合排下序
            jsonArray.sort((x, y) -> {
                if (Objects.nonNull(((JSONObject) y).get("publishtime")) && Objects.nonNull(((JSONObject) x).get("publishtime"))) {
                    return ((JSONObject) y).get("publishtime").toString().compareTo(((JSONObject) x).get("publishtime").toString());
                } else {
                    return Boolean.compare(Objects.isNull(((JSONObject) x).get("publishtime")), Objects.isNull(((JSONObject) y).get("publishtime")));
                }
            });
            // The unpinned remainder is sorted the same way, then appended after the pinned block.
            standardcardinfos.sort((x, y) -> {
                if (Objects.nonNull(((JSONObject) y).get("publishtime")) && Objects.nonNull(((JSONObject) x).get("publishtime"))) {
                    return ((JSONObject) y).get("publishtime").toString().compareTo(((JSONObject) x).get("publishtime").toString());
                } else {
                    return Boolean.compare(Objects.isNull(((JSONObject) x).get("publishtime")), Objects.isNull(((JSONObject) y).get("publishtime")));
                }
            });
            jsonArray.addAll(standardcardinfos);
            //可能为多
            if (jsonArray.size() > max) {
                List list = jsonArray.subList(0, max);
                return JSONArray.fromObject(list);
            }
            return jsonArray;
        }
        return jsonArray;
    }

    public void bulidstandNotice(DynamicObject[] notices, JSONArray noticeDtos, String formid) {
        // The domain context URL is fetched once and prefixed to every link built in the loop.
        String domainUrlWidthouSlash = UrlService.getDomainContextUrl();
        if (Objects.nonNull(notices)) {
            for (DynamicObject notice : notices) {
                JSONObject srmPortalNoticeDto = new JSONObject();
                srmPortalNoticeDto.put("formId", formid);
                // Every entry starts unpinned; only the quo_notice branch can set istop to true.
                srmPortalNoticeDto.put("istop", Boolean.FALSE);
                //设置formid区分类型
                if ("quo_notice".equals(formid)) {
                    srmPortalNoticeDto.put("noticeId", notice.getString("id"));
                    //获取原单Id
                    String biztype = notice.getString("biztype");
                    long srcbillid = notice.getLong("srcbillid");
                    // The first element becomes status and an optional second becomes statusleve;
                    // an empty list leaves both keys absent.
                    List<String> statusAndLeve = srmPortalStatusService.getStatus(biztype, srcbillid);
                    if (!CollectionUtils.isEmpty(statusAndLeve)) {
                        srmPortalNoticeDto.put("status", statusAndLeve.get(0));
                        if (statusAndLeve.size() > 1) {
                            srmPortalNoticeDto.put("statusleve", statusAndLeve.get(1));
                        }
                    }
                    srmPortalNoticeDto.put("type", biztype);
                    ILocaleString noticetitle = notice.getLocaleString("noticetitle");
                    if (Objects.nonNull(noticetitle)) {
                        srmPortalNoticeDto.put("noticename", noticetitle.getLocaleValue());
                    }
                    // Built after noticeId is set, because the link reads it back from the entry.
                    srmPortalNoticeDto.put("mobileurl", getPortalPathUrl(domainUrlWidthouSlash + "/mobile.html?form=mobsp_quonotice_view&billid="
                            + srmPortalNoticeDto.getString("noticeId") + "&userId=guest"));
                    Date billdate = notice.getDate("billdate");
                    if (Objects.nonNull(billdate)) {
                        srmPortalNoticeDto.put("publishtime", DateUtil.date2str(billdate, "yyyy-MM-dd HH:mm:ss"));
                    }
                    boolean istop = notice.getBoolean("istop");
                    if (istop) {
                        srmPortalNoticeDto.put("istop", istop);
                    }
                } else if ("bid_announcement".equals(formid)) {
                    srmPortalNoticeDto.put("noticeId", notice.getString("id"));
                    String annotype = notice.getString("annotype");
                    QFilter filterSupscope = new QFilter("bidmode.opentenderflag", "=", true).and(new QFilter("id", "=", notice.getLong("bidproject")));
                    DynamicObject bid_projectObj = QueryServiceHelper.queryOne("bid_project", "id,currentstep",
                            new QFilter[]{filterSupscope});
                    if (Objects.nonNull(bid_projectObj)) {
                        List<String> bidStauts = srmPortalStatusService.getBidStauts(bid_projectObj.getString("id"));
                        // The order here is the reverse of the quo_notice branch: index 0 is the
                        // level and index 1 is the status, and both are set only when at least two
                        // values come back.
                        if (!CollectionUtils.isEmpty(bidStauts) && bidStauts.size() > 1) {
                            srmPortalNoticeDto.put("statusleve", bidStauts.get(0));
                            srmPortalNoticeDto.put("status", bidStauts.get(1));
                        }
                    }
                    //原单为竞价项目则改变跳转链接
                    if (StringUtils.isNotEmpty(annotype) && "bidproject".equals(annotype)) {
                        if (Objects.nonNull(bid_projectObj)) {
                            srmPortalNoticeDto.put("noticeId", bid_projectObj.getString("id"));
                        }
                        srmPortalNoticeDto.put("formId", "ten_announcement_detail");
                        //决策结果公告
                    } else if (StringUtils.isNotEmpty(annotype) && "decision".equals(annotype)) {
                        srmPortalNoticeDto.put("formId", "bid_announcement_preview");
                    }
                    srmPortalNoticeDto.put("type", annotype);
                    ILocaleString noticetitle = notice.getLocaleString("annotitle");
                    if (Objects.nonNull(noticetitle)) {
                        srmPortalNoticeDto.put("noticename", noticetitle.getLocaleValue());
                    }
                    Date billdate = notice.getDate("publishdate");
                    if (Objects.nonNull(billdate)) {
                        srmPortalNoticeDto.put("publishtime", DateUtil.date2str(billdate, "yyyy-MM-dd HH:mm:ss"));
                    }
                    // Uses the formId and noticeId as possibly rewritten above, so both the
                    // desktop and mobile links point at the same target.
                    srmPortalNoticeDto.put("mobileurl", getPortalPathUrl(domainUrlWidthouSlash + "/index.html?formId=" + srmPortalNoticeDto.getString("formId") + "&noticeId=" + srmPortalNoticeDto.getString("noticeId") + "&userId=guest"));
                }
                srmPortalNoticeDto.put("orgnumber", notice.getString("org.number"));
                srmPortalNoticeDto.put("orgname", notice.getString("org.name"));
                // optString yields an empty string when noticeId was never set. That happens for a
                // formid that is neither quo_notice nor bid_announcement, and such entries get
                // only formId, istop, org fields and this url.
                srmPortalNoticeDto.put("url", getPortalPathUrl(domainUrlWidthouSlash + "/index.html?formId=" + srmPortalNoticeDto.getString("formId") + "&noticeId=" + srmPortalNoticeDto.optString("noticeId") + "&userId=guest"));
                //特殊处理公告到公告列表
                if ("bid_announcement".equals(formid)) {
                    String url = srmPortalNoticeDto.getString("url");
                    srmPortalNoticeDto.put("url", url + "&announcementId=" + notice.getString("id"));
                }
                noticeDtos.add(srmPortalNoticeDto);
            }
        }
    }

    /**
     * A blank object of the entity is created only to read its field metadata. The result lists
     * combo options of comFieldKey whose value appears in noticetype, in combo order. For example,
     * noticetype "3,1" against items 1, 2, 3 gives the entries for 1 and then 3.
     */
    public JSONArray getComFieldMapValue(String entity, String comFieldKey, String noticetype) {
        JSONArray types = new JSONArray();
        Set<String> noticetypes = splitType(noticetype);
        DynamicObject billObj = BusinessDataServiceHelper.newDynamicObject(entity);
        if (Objects.isNull(billObj)) {
            return types;
        }
        IDataEntityProperty property = billObj.getDynamicObjectType().getProperties().get(comFieldKey);
        // A missing field, or one that is not a combo, yields an empty array.
        if (Objects.nonNull(property)) {
            if (property instanceof ComboProp) {
                List<ValueMapItem> comboItems = ((ComboProp) property).getComboItems();
                for (ValueMapItem comboItem : comboItems) {
                    String value = comboItem.getValue();
                    LocaleString name = comboItem.getName();
                    for (String type : noticetypes) {
                        if (type.equals(value)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", name.toString());
                            jsonObject.put("key", value);
                            types.add(jsonObject);
                        }
                    }
                }
            }
        }
        return types;
    }

    /**
     * The parameter is read for the root org under a fixed view type and app id. The URL is
     * shortened only when portallink is the text "true".
     */
    public static String getPortalPathUrl(String url) {
        AppParam appParam = new AppParam();
        appParam.setViewType("15");
        appParam.setAppId("XV1IC150UR4");
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        appParam.setOrgId(rootOrgId);
        Map<String, Object> systemMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        Object portallink = systemMap.get("portallink");
        if (Objects.nonNull(portallink) && "true".equals(portallink.toString())) {
            String tempUrl = "";
            // Only http and https schemes are stripped. Any other URL leaves tempUrl empty, which
            // splits into one element, so the URL is returned unchanged.
            if (url.startsWith("http://")) {
                tempUrl = url.substring(7, url.length());
            } else if (url.startsWith("https://")) {
                tempUrl = url.substring(8, url.length());
            }
            String[] split = tempUrl.split("/");
            if (split.length > 1) {
                StringBuilder patchUrl = new StringBuilder(32);
                for (int i = 1; i < split.length; i++) {
                    patchUrl.append("/").append(split[i]);
                }
                return patchUrl.toString();
            }
        }
        return url;
    }


}
