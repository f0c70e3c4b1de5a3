/*
 * Builds the JSON for a large-card announcement portal component that shows inquiry notices and
 * bid announcements together. bulidComponent reads the loaded component in compoent and calls
 * bulidNotices. bulidNotices uses setShowFields to turn the display-field rows into a field map
 * and a select set for each source. It then queries each source whose type filter is set, and
 * bulidBigAnnNotice turns every returned record into a card appended to bigcardinfos. The output
 * objects are instance fields that are filled in place and never cleared, and the finished
 * componentData is appended to the shared resultArrayData.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.util.DateUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SrmGetPortalBigAnnService extends SrmAbstractPortalService {

    /**
     * Outer object added to resultArrayData; it holds the component object and componentInfo.
     */
    JSONObject componentData = new JSONObject();
    JSONObject componentInfo = new JSONObject();
    JSONObject componentObj = new JSONObject();
    /**
     * Card list filled by both notice sources through bulidBigAnnNotice, then reassigned by
     * bulidComponent to the array returned from srmPortalNoticeDtoToJsonArray.
     */
    JSONArray bigcardinfos = new JSONArray();
    /**
     * Carries showfields and noticetype, and is nested under componentObj as bigcardcomponent.
     */
    JSONObject bigcardcomponentObj = new JSONObject();

    public SrmGetPortalBigAnnService() {

    }

    public SrmGetPortalBigAnnService(Long componentId, JSONArray resultArrayData) {
        super(componentId, resultArrayData);
    }

    /**
     * Loads the component row by componentId with the header filters, the display-field entry and
     * its nested subentries that link a source form to a queried field; bulidComponent and
     * bulidNotices read these properties.
     */
    @Override
    public DynamicObject queryComponent() {
        //控件数据
        DynamicObject componentDb = BusinessDataServiceHelper.loadSingle("srm_portal_compbigannouce", "id,noticeshowtime,number,name,noticetype,srctype,bidtype," + "showfiledentry.fieldnumber" + "," + "showfiledentry.fieldname" + "," +
                "showfiledentry.issys" + "," + "subentryentity.noticeform" + "," +
                "subentryentity.noticefield" + "," + "isfilter", new QFilter[]{new QFilter("id", "=", componentId)});
        return componentDb;
    }
    /**
     * Assembles componentData{component: componentObj{type, about, componentid,
     * bigcardcomponent{showfields, noticetype}}, componentInfo{bigcardinfos}}. Cards are gathered
     * first, so showfiledArrays is already filled when it is attached.
     */
    @Override
    public void bulidComponent() {
        String noticetype = compoent.getString("noticetype");
        String bidtype = compoent.getString("bidtype");
        componentObj.put("type", "3");
        componentObj.put("about", compoent.getString("name"));
        componentObj.put("componentid", compoent.getString("id"));
        JSONArray showfiledArrays = new JSONArray();
        // issrcType true applies the component's source-type ids to the inquiry query, while the
        // date range and name are passed as null, so no date or name filter is supplied from here.
        bulidNotices(compoent, true, showfiledArrays, noticetype, bidtype, bigcardinfos, null,null, null);
        bigcardcomponentObj.put("showfields", showfiledArrays);
        //noticeType或bidtype字段没有值时，不展示对应的公告类型
        JSONArray noticeTypes = new JSONArray();
        // Both sources feed one noticetype array, inquiry types first and then bid types.
        if (StringUtils.isNotEmpty(noticetype)) {
            JSONArray comFieldMapValue = getComFieldMapValue("srm_portal_compbigannouce", "noticetype", noticetype);
            noticeTypes.addAll(comFieldMapValue);
        }
        if (StringUtils.isNotEmpty(bidtype)) {
            JSONArray comFieldMapValue = getComFieldMapValue("srm_portal_compbigannouce", "bidtype", bidtype);
            noticeTypes.addAll(comFieldMapValue);
        }
        bigcardcomponentObj.put("noticetype", noticeTypes);
        // Runs only after every card from both sources has been appended, with 8 passed along;
        // componentInfo receives the returned array rather than the list built above.
        bigcardinfos = srmPortalNoticeDtoToJsonArray(bigcardinfos, 8);
        componentInfo.put("bigcardinfos", bigcardinfos);
        componentObj.put("bigcardcomponent", bigcardcomponentObj);
        componentData.put("component", componentObj);
        componentData.put("componentInfo", componentInfo);
        resultArrayData.add(componentData);
    }

    /**
     * <p>
     *     询价，招标公告
     * </p>
     * @param compoent
     * @param issrcType
     * @param showfiledArrays
     * @param noticetype
     * @param bidtype
     * @param bigcardinfos
     */
    public void bulidNotices(DynamicObject compoent, Boolean issrcType, JSONArray showfiledArrays, String noticetype,
                             String bidtype, JSONArray bigcardinfos, Date datetimefrom, Date datetimeto, String name) {
        //询价公告的显示字段
        Set<String> souNoticefields = new HashSet<>(12);
        // Maps each display-field number to the inquiry column whose value fills that card
        // property; setShowFields fills it together with the set above.
        HashMap<String, String> soukeyMapNoticeField = new HashMap<>(12);
        //招标公告的显示字段
        Set<String> bidNoticefields = new HashSet<>(12);
        // Same pairing for bid announcements, filled in the same pass over the display-field rows.
        HashMap<String, String> bidkeyMapNoticeField = new HashMap<>(12);
        //询价公告，招标公告集合需要的字段，以及id 和org。筛选条件的名称也需要
        int noticeshowtime = compoent.getInt("noticeshowtime");
        DynamicObjectCollection showfiledentry = compoent.getDynamicObjectCollection("showfiledentry");
        //给动态表单，显示字段
        setShowFields(soukeyMapNoticeField, souNoticefields, bidkeyMapNoticeField, bidNoticefields, showfiledentry, showfiledArrays);
        //询价公告的
        if (StringUtils.isNotEmpty(noticetype) && !CollectionUtils.isEmpty(souNoticefields)) {
            // Default column list, returned by bulidSelect only for an empty field set, which the
            // guard above excludes, so the list is built from souNoticefields instead.
            String selects = "id,noticetitle,billdate,org.name,org.number,biztype,srcbillid";
            List<String> addFields = new ArrayList<>(12);
            // One comma-joined element; bulidSelect adds it to the set as is, and it becomes three
            // columns once the set is rendered as text.
            addFields.add("biztype,id,srcbillid");
            selects = bulidSelect(souNoticefields, selects, addFields);
            DynamicObjectCollection srctypes = compoent.getDynamicObjectCollection("srctype");
            Set<Long> srctypesids = new HashSet<>(12);
            // Source-type ids come from the multi-select basedata rows and are used only when
            // issrcType is true; otherwise the empty set is passed.
            if (!CollectionUtils.isEmpty(srctypes) && issrcType) {
                srctypesids = srctypes.stream().map(x -> x.getLong("fbasedataid.id")).collect(Collectors.toSet());
            }
            DynamicObject[] souNotices = querySouNotice(noticetype, srctypesids, selects, datetimefrom, datetimeto, name, noticeshowtime);
            // Added after the query so every card gets noticeId from the record id, which
            // bulidBigAnnNotice turns into text through its Long branch.
            soukeyMapNoticeField.put("noticeId", "id");
            // quo_notice selects the inquiry branch in bulidBigAnnNotice and becomes each card's
            // formId.
            bulidBigAnnNotice(souNotices, soukeyMapNoticeField, "quo_notice", bigcardinfos);
        }
        //招标的过虑条件决定是否有招标公告
        if (StringUtils.isNotEmpty(bidtype) && !CollectionUtils.isEmpty(bidNoticefields)) {
            String selects = "id,annotitle,publishdate,org.name,org.number,bidproject,annotype";
            List<String> addFields = new ArrayList<>(12);
            addFields.add("annotype,id,bidproject");
            selects = bulidSelect(bidNoticefields, selects, addFields);
            // Bid announcements get no source-type filter, only the bid type, dates, name and
            // noticeshowtime.
            DynamicObject[] bidNotices = queryBidNotice(bidtype, selects, datetimefrom, datetimeto, name, noticeshowtime);
            bidkeyMapNoticeField.put("noticeId", "id");
            // bid_announcement selects the bid branch, which looks up the linked project and may
            // replace noticeId with the project id.
            bulidBigAnnNotice(bidNotices, bidkeyMapNoticeField, "bid_announcement", bigcardinfos);
        }
    }

    /**
     * <p>
     *      动态表单字段名称，字段名称之间的映射关系
     * </p>
     * @param soukeyMapNoticeField
     * @param souNoticefields
     * @param bidkeyMapNoticeField
     * @param bidNoticefields
     * @param showfiledentry
     * @param showfiledArrays
     */
    public void setShowFields(HashMap<String, String> soukeyMapNoticeField, Set<String> souNoticefields, HashMap<String, String> bidkeyMapNoticeField,
                              Set<String> bidNoticefields, DynamicObjectCollection showfiledentry, JSONArray showfiledArrays)  {
        //这里的左边是需要根据显示字段编号来显示的编号或者编码
        if (!CollectionUtils.isEmpty(showfiledentry)) {
            // Each row is mapped for both sources from the same subentries, then emitted as {key:
            // fieldnumber, name: fieldname}, so showfiledArrays lists every row even when neither
            // source maps it.
            for (DynamicObject showfiled : showfiledentry) {
                JSONObject fieldObj = new JSONObject();
                //显示字段编号
                String fieldnumber = showfiled.getString("fieldnumber");
                String fieldname = showfiled.getString("fieldname");
                DynamicObjectCollection subentryentity = showfiled.getDynamicObjectCollection("subentryentity");
                setNoticeFields(fieldnumber, subentryentity, soukeyMapNoticeField, souNoticefields, "sou_notice");
                setNoticeFields(fieldnumber, subentryentity, bidkeyMapNoticeField, bidNoticefields, "bid_announcement");
                fieldObj.put("key", fieldnumber);
                fieldObj.put("name", fieldname);
                showfiledArrays.add(fieldObj);
            }
        }
    }

    /**
     * <p>
     *     种key，value结构，key表示需要显示的字段，value标识需要查询的字段
     * </p>
     * @param fieldnumber   显示字段编码
     * @param subentryentity    显示字段编号的的对应关系
     * @param keyMapNoticeField 字段编号和询价
     * @param noticefields
     * @param formid
     */
    public void setNoticeFields(String fieldnumber, DynamicObjectCollection subentryentity, HashMap<String, String> keyMapNoticeField, Set<String> noticefields,
                                        String formid) {
        // Keeps the subentries whose source form number equals formid and collects their field
        // names without duplicates. Example: rows (sou_notice, noticetitle) and (bid_announcement,
        // annotitle) with formid sou_notice give {noticetitle}.
        Set<String> noticefield = subentryentity.stream().filter(x -> formid.equals(x.getString("noticeform.number"))).map(x ->
                x.getString("noticefield")).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(noticefield)) {
            // With several matching fields, each put overwrites the last, so the map keeps
            // whichever comes last in the set's iteration order, while all of them join the select
            // set.
            for (String s : noticefield) {
                keyMapNoticeField.put(fieldnumber, s);
            }
            noticefields.addAll(noticefield);
        }
    }


    /**
     *
     * <p>
     *     重新拼凑查询字段，用于复杂查询，把一些必要的字段去重后封装到selects中
     * </p>
     *
     * @param souNoticefields
     * @param defaultSelects
     * @param addFields
     * @return
     */
    public String bulidSelect(Set<String> souNoticefields, String defaultSelects, List<String> addFields) {
        String selects = defaultSelects;
        // Extends the caller's set in place with the org columns and addFields, then renders it
        // with Set.toString and strips the brackets. Example: {noticetitle} becomes text such as
        // "noticetitle, org.name, org.number, biztype,id,srcbillid", ordered by HashSet iteration.
        // An empty set returns defaultSelects unchanged.
        if (!CollectionUtils.isEmpty(souNoticefields)) {
            souNoticefields.add("org.name");
            souNoticefields.add("org.number");
            souNoticefields.addAll(addFields);
            selects = souNoticefields.toString();
            selects = selects.replace("[", "").replace("]", "");
        }
        return selects;
    }

    /**
     * @param notices   查询到的公告集合
     * @param keyMapNoticeField 前端字段编号与查询字段值
     * @param formid 表单标识
     * @param bigcardinfos  结果集
     */
    public void bulidBigAnnNotice(DynamicObject[] notices, HashMap<String, String> keyMapNoticeField,
                                  String formid, JSONArray bigcardinfos) {

        // Domain prefix shared by every link built for these cards.
        String domainUrlWidthouSlash = UrlService.getDomainContextUrl();
        for (DynamicObject souNotice : notices) {
            JSONObject noticeObj = new JSONObject();
            // Each mapping writes one card property named by the display-field number, with its
            // value read from the mapped column.
            Set<Map.Entry<String, String>> entries = keyMapNoticeField.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isEmpty(value)) {
                    continue;
                }
                // A mapping to the org column writes the two fixed properties orgname and
                // orgnumber instead of one property under the display key.
                if ("org".equals(value)) {
                    noticeObj.put("orgname", souNotice.getString("org.name"));
                    noticeObj.put("orgnumber", souNotice.getString("org.number"));
                    continue;
                }
                Object o = souNotice.get(value);
                // Converts by type: strings as they are, dates as yyyy-MM-dd HH:mm:ss text, longs
                // as decimal text, localized text through getLocaleValue, and referenced records
                // by their name. Null values and any other type write nothing.
                if(Objects.nonNull(o)){
                    if (o instanceof String) {
                        noticeObj.put(key, o);
                    } else if (o instanceof Date) {
                        noticeObj.put(key, DateUtil.date2str((Date) o, "yyyy-MM-dd HH:mm:ss"));
                    } else if (o instanceof Long) {
                        noticeObj.put(key, o.toString());
                    } else if (o instanceof OrmLocaleValue) {
                        noticeObj.put(key, ((OrmLocaleValue) o).getLocaleValue());
                    } else if (o instanceof DynamicObject){
                        noticeObj.put(key, ((DynamicObject) o).getString("name"));
                    }
                }
                // The raw biztype is replaced with its mapped name only when exactly one entry
                // matches. Otherwise the raw value written above stays. A missing biztype is skipped.
                if ("quo_notice".equals(formid) &&  "biztype".equals(value) && Objects.nonNull(o)){
                    JSONArray comFieldMapValue = getComFieldMapValue("quo_notice",  "biztype", o.toString());
                    if(comFieldMapValue.size() == 1){
                        JSONObject o1 = comFieldMapValue.getJSONObject(0);
                        String name = o1.getString("name");
                        noticeObj.put(key,name);
                    }
                }
            }
            // Bid cards are never pinned; their type is the annotype, and their status and link
            // target depend on the linked project.
            if ("bid_announcement".equals(formid)) {
                noticeObj.put("istop", false);
                String annotype = souNotice.getString("annotype");
                noticeObj.put("type", annotype);
                // The project is found only if its bid mode has the open-tender flag set;
                // otherwise bid_projectObj is null and neither status nor project id is set.
                QFilter filterSupscope = new QFilter("bidmode.opentenderflag", "=", true).and(new QFilter("id", "=", souNotice.getLong("bidproject")));
                DynamicObject bid_projectObj = QueryServiceHelper.queryOne("bid_project", "id,currentstep", new QFilter[]{filterSupscope});
                if (Objects.nonNull(bid_projectObj)){
                    String bidproject = bid_projectObj.getString("id");
                    List<String> bidStauts = srmPortalStatusService.getBidStauts(bidproject);
                    if (!CollectionUtils.isEmpty(bidStauts)){
                        // Needs at least two entries. Here the first goes to statusleve and the
                        // second to status, the reverse of the inquiry branch below.
                        if (bidStauts.size() > 1){
                            noticeObj.put("statusleve", bidStauts.get(0));
                            noticeObj.put("status", bidStauts.get(1));
                        }
                    }
                }
                // annotype bidproject opens the project detail form and swaps noticeId for the
                // project id, decision opens the preview form, and any other annotype sets no
                // formId here.
                if (StringUtils.isNotEmpty(annotype) && "bidproject".equals(annotype)) {
                    noticeObj.put("formId", "ten_announcement_detail");
                    if(Objects.nonNull(bid_projectObj)) {
                        String bidproject = bid_projectObj.getString("id");
                        noticeObj.put("noticeId", bidproject);
                    }
                }else if (StringUtils.isNotEmpty(annotype) && "decision".equals(annotype)) {
                    noticeObj.put("formId", "bid_announcement_preview");
                }
                // The bid mobile link uses the same index.html form as the desktop url, but
                // without the announcementId suffix added below.
                noticeObj.put("mobileurl", getPortalPathUrl(domainUrlWidthouSlash + "/index.html?formId=" + noticeObj.getString("formId") + "&noticeId=" + noticeObj.getString("noticeId") + "&userId=guest"));
            }else {
                // formId is quo_notice, and type is the raw biztype even when the mapping loop
                // replaced a biztype display value with its mapped name.
                noticeObj.put("formId", formid);
                String biztype = souNotice.getString("biztype");
                noticeObj.put("type", biztype);
                //设置状态字段值
                long srcbillid = souNotice.getLong("srcbillid");
                // Status is looked up by business type and source bill id; the first entry is the
                // status and an optional second one is the level.
                List<String> statusAndLeve = srmPortalStatusService.getStatus(biztype, srcbillid);
                if (!CollectionUtils.isEmpty(statusAndLeve)){
                    noticeObj.put("status", statusAndLeve.get(0));
                    if (statusAndLeve.size() > 1){
                        noticeObj.put("statusleve", statusAndLeve.get(1));
                    }
                }
                boolean istop = souNotice.getBoolean("istop");
                noticeObj.put("istop", istop);
                // The mobile link opens the mobile inquiry view, with noticeId as the bill id.
                noticeObj.put("mobileurl", getPortalPathUrl(domainUrlWidthouSlash + "/mobile.html?form=mobsp_quonotice_view&billid=" + noticeObj.getString("noticeId") + "&userId=guest"));
            }
            // The desktop link is shared by both branches and built from the formId and noticeId
            // already on the card.
            noticeObj.put("url", getPortalPathUrl(domainUrlWidthouSlash + "/index.html?formId=" + noticeObj.getString("formId") + "&noticeId="
                    + noticeObj.getString("noticeId") + "&userId=guest"));
            // noticeId may hold the project id instead of the announcement id, so announcementId
            // carries the announcement's own id on every bid card.
            if ("bid_announcement".equals(formid)) {
                String url = noticeObj.getString("url");
                noticeObj.put("url", url + "&announcementId=" + souNotice.getString("id"));
            }
            bigcardinfos.add(noticeObj);
        }
    }

}
