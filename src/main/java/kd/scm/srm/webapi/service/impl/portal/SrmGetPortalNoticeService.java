/*
 * Serves notice list queries for the portal. Requested types are split into a sourcing list and a
 * bidding list, and the date text is parsed. A numeric componentid sends the work to the
 * big-announcement helper. Any other value builds standard notices plus fixed column headers.
 * Either way, pinned rows are moved first, the list is sorted and paged, and resultData is
 * returned with noticedata, showfields and, when paging applies, total. These lists are instance
 * fields, so calling queryNotices again on one instance adds to the earlier results.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.scm.common.util.DateUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 *  根据查询参数查询组件
 *  封装公告数据
 */
public class SrmGetPortalNoticeService {
    private Log LOG = LogFactory.getLog(SrmGetPortalNoticeService.class);
    JSONArray showFields = new JSONArray();
    JSONArray noticedata = new JSONArray();
    public JSONObject resultData = new JSONObject();
    /**
     * This helper does the querying and row building. In the big-announcement path it also carries
     * the component id set by bulidBigNotice.
     */
    SrmGetPortalBigAnnService srmGetPortalBigAnnService = new SrmGetPortalBigAnnService();

    public JSONObject queryNotices(List<String> types, String name, String datetimefrom, String datetimeto, Integer page, Integer size, String componentid) {
        // Each type is appended with a leading comma. For example, ["1","bidproject","2"] gives
        // ",1,2" for sourcing and ",bidproject" for bidding. A null or empty list leaves both
        // strings empty, so the standard path queries nothing.
        StringBuilder souNoticeType=new StringBuilder(12);
        StringBuilder bidNoticeType=new StringBuilder(12);
        if (!CollectionUtils.isEmpty(types)){
            for (String type : types) {
                if (!"bidproject".equals(type)&&!"decision".equals(type)){
                    souNoticeType.append(",").append(type);
                }else {
                    bidNoticeType.append(",").append(type);
                }
            }
        }
        // dealDate returns null when parsing fails, and that null is passed on as an open bound.
        Date dateFrom = dealDate(datetimefrom);
        Date dateTo = dealDate(datetimeto);
        try {
            // showFields is handed to the helper in the big-announcement path. Only the standard
            // path fills it here with the five fixed columns.
            if (StringUtils.isNotEmpty(componentid)&&StringUtils.isNumeric(componentid)){
                bulidBigNotice(componentid, souNoticeType.toString(), name, bidNoticeType.toString(), dateFrom, dateTo);
            }else {
                bulidStandNotices(souNoticeType.toString(), bidNoticeType.toString(), name, dateFrom, dateTo);
                // 构造标准公告展示字段
                bulidStandShowFileds();
            }
        }catch (Exception e){
            // A failure is only logged. Whatever rows reached noticedata before the exception are
            // still sorted, paged and returned.
            LOG.error("SrmGetPortalNoticeService queryNotices bulidnotice is fail e is:"+e.getMessage());
        }
        //处理noticedata数据 先将置顶数据放在头部再进行分页
        sortNoticeData();
        //处理noticedata数据(分页)
        dealNoticeData(page, size);
        resultData.put("noticedata",noticedata);
        resultData.put("showfields",showFields);
        return resultData;
    }


    //明细置顶数据 向上置顶 按日期降序
    private void sortNoticeData() {
        // Pinned notices are moved to the front. Pinned and unpinned groups are each ordered by
        // publishtime, newest first, with entries that have none last.
        if (!CollectionUtils.isEmpty(noticedata)) {
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = noticedata.iterator();
            while (iterator.hasNext()) {
                JSONObject next = (JSONObject) iterator.next();
                boolean istop = next.getBoolean("istop");
                if (istop) {
                    jsonArray.add(next);
                    // Removing through the iterator lets rows leave noticedata during the loop
                    // without a concurrent-modification error.
                    iterator.remove();
                }
            }
            // When both rows have a publishtime, their text forms are compared in reverse, which
            // puts the newest first as long as the text sorts by time. Otherwise Boolean.compare
            // puts a missing value after a present one: a null x against a non-null y gives 1. Two
            // nulls compare equal.
            jsonArray.sort((x,y) -> {
                if (Objects.nonNull(((JSONObject) y).get("publishtime")) && Objects.nonNull(((JSONObject) x).get("publishtime"))) {
                    return ((JSONObject) y).get("publishtime").toString().compareTo(((JSONObject) x).get("publishtime").toString());
                }
                return Boolean.compare(Objects.isNull(((JSONObject) x).get("publishtime")), Objects.isNull(((JSONObject) y).get("publishtime")));
            });
            noticedata.sort((x,y) -> {
                if (Objects.nonNull(((JSONObject) y).get("publishtime")) && Objects.nonNull(((JSONObject) x).get("publishtime"))) {
                    return ((JSONObject) y).get("publishtime").toString().compareTo(((JSONObject) x).get("publishtime").toString());
                }
                return Boolean.compare(Objects.isNull(((JSONObject) x).get("publishtime")), Objects.isNull(((JSONObject) y).get("publishtime")));
            });
            // The pinned rows stay at the head, followed by the sorted unpinned rows, and the
            // merged list then replaces noticedata in place.
            jsonArray.addAll(noticedata);
            noticedata.clear();
            noticedata.addAll(jsonArray);
        }
    }


    /**
     * Five columns are added in a fixed order: title, organization, status, type and publish time.
     * Each display name is loaded by resource key so that it follows the session language.
     */
    private void bulidStandShowFileds(){
        JSONObject title = new JSONObject();
        title.put("key","noticename");
        title.put("name",ResManager.loadResFormat("标题", "SrmGetPortalNoticeService_0", "scm-srm-webapi", new Object[0]));
        JSONObject org = new JSONObject();
        org.put("key","orgname");
        org.put("name",ResManager.loadResFormat("发布组织", "SrmGetPortalNoticeService_1", "scm-srm-webapi", new Object[0]));
        JSONObject status = new JSONObject();
        status.put("key","status");
        status.put("name",ResManager.loadResFormat("状态", "SrmGetPortalNoticeService_2", "scm-srm-webapi", new Object[0]));
        JSONObject type = new JSONObject();
        type.put("key","type");
        type.put("name",ResManager.loadResFormat("类型", "SrmGetPortalNoticeService_3", "scm-srm-webapi", new Object[0]));
        JSONObject time = new JSONObject();
        time.put("key","publishtime");
        time.put("name",ResManager.loadResFormat("发布时间", "SrmGetPortalNoticeService_4", "scm-srm-webapi", new Object[0]));
        showFields.add(title);
        showFields.add(org);
        showFields.add(status);
        showFields.add(type);
        showFields.add(time);
    }

    private Date dealDate(String dateTime){
        Date date = null;
        try {
            // Any exception, including text that does not match yyyy-MM-dd, is logged and yields
            // null.
            date = DateUtil.string2date(dateTime, "yyyy-MM-dd");
        }catch (Exception e){
            LOG.error("datetime  format fail date is :"+dateTime+"e is:"+e.getMessage());
        }
        return date;
    }

    /**
     * 封装公告数据
     * 执行分页数据处理 默认为1
     * 判断数据总量是否大于 所在页码*每页大小 如果大于获取数据的页码值
     */
    public void dealNoticeData(Integer page, Integer pageSize) {
        // When page or size is null, paging is skipped and total is not set, so every row is
        // returned.
        if (Objects.isNull(page) || Objects.isNull(pageSize)) {
            return;
        }
        // A page of zero or less is treated as the first page.
        if (page <= 0) {
            page = 1;
        }
        int size = noticedata.size();
        // total counts all rows before slicing, so the client can compute the page count.
        resultData.put("total", size);
        int pageStart = 0;
        int pageEnd = 0;
        // Example: 25 items, page 3, size 10 gives start 20 and end 25. Page 4 gives start 30,
        // which fails size > pageStart and leaves noticedata empty.
        pageStart = page == 1 ? 0 : (page - 1) * pageSize;
        pageEnd = size < (page * pageSize) ? size : page * pageSize;
        // The rows are copied so that noticedata can be cleared and refilled with just the slice.
        // A pageSize of 0 gives start 0 and end 0, and therefore an empty page.
        List<JSONObject> objectList = new ArrayList<>(12);
        objectList.addAll(noticedata);
        noticedata.clear();
        if (size > pageStart) {
            List<JSONObject> subList = objectList.subList(pageStart, pageEnd);
            noticedata.addAll(subList);
        }
    }

    /**
     * 构造noticedata分别查询然后封装
     */
    public void bulidStandNotices(String souNoticeType, String bidNoticeType, String name, Date datetimefrom, Date datetimeto){
        // Sourcing rows are tagged quo_notice and bidding rows bid_announcement. Both append to
        // the same noticedata, so ordering is left to sortNoticeData.
        if (StringUtils.isNotEmpty(souNoticeType)){
            String select="id,noticetitle,billdate,org.name,org.number,biztype,srcbillid";
            DynamicObject[] notices = srmGetPortalBigAnnService.querySouNotice(souNoticeType, null, select, datetimefrom, datetimeto, name, 0);
            srmGetPortalBigAnnService.bulidstandNotice(notices,noticedata,"quo_notice");
        }
        if (StringUtils.isNotEmpty(bidNoticeType)){
            String bidSelect="id,annotitle,publishdate,org.name,org.number,bidproject,annotype";
            DynamicObject[] bid_notices = srmGetPortalBigAnnService.queryBidNotice(bidNoticeType,bidSelect ,datetimefrom, datetimeto, name, 0);
            srmGetPortalBigAnnService.bulidstandNotice(bid_notices,noticedata,"bid_announcement");
        }
    }

    /**
     * 构造大公告noticedata
     */
    public void bulidBigNotice(String componentid, String souNoticeType,String name, String bidNoticeType, Date datetimefrom, Date datetimeto){
        // queryNotices checks that componentid is numeric before choosing this path. The id must
        // be set before queryComponent, which loads the component by it.
        srmGetPortalBigAnnService.setComponentId(Long.parseLong(componentid));
        DynamicObject bigComponent = srmGetPortalBigAnnService.queryComponent();
        srmGetPortalBigAnnService.bulidNotices(bigComponent,false,showFields,souNoticeType,bidNoticeType,noticedata,datetimefrom,datetimeto,name);
    }
}
