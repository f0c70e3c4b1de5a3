/*
 * Builds the JSON fragments that a supplier portal home page is rendered from. The fragments are
 * localized label constants, notice lists with status codes, result-notice lists, category lists,
 * images, logo, top menu, carousel slides, contact details and footer links. The constructor loads
 * the rows of one enabled component configuration into the shared field ds. Each
 * configuration-driven method then filters a copy of ds by component object number and queries the
 * referenced component record. The notice methods query notice and bill entities directly and map
 * each related bill's status to a numeric code and a localized label. Most sections catch their
 * own exceptions and log them, so a failing section yields partial or missing JSON rather than an
 * error.
 */
package kd.scm.srm.webapi.service.impl;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.DateUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Supplies the concrete data for each hook of AbstractMainPageConfigService. Notice, image and
 * menu fragments are built on each call, while the configuration rows are read once per instance.
 */
public class MainPageConfigServiceImpl extends AbstractMainPageConfigService {
    /**
     * Receives the messages of every caught exception in the notice methods, and the finished logo
     * object at info level.
     */
    private Log log =  LogFactory.getLog(MainPageConfigServiceImpl.class);

    /**
     * 预置数据的分录id，其图片使用门户内置资源路径
     */
    private static Set<Long> preInDataId = new HashSet<>();


    static {
        // These ids are only ever tested for membership. The picture-rewriting branch of each
        // image method checks a slider entry id against this set. The set is filled once when the
        // class loads, and nothing in this class changes it afterwards.
        preInDataId.add(896873333444883456L);


        preInDataId.add(896873718473604097L);
        preInDataId.add(896873718473604098L);
        preInDataId.add(896873718473604099L);
        preInDataId.add(896873718473604100L);

        preInDataId.add(896873885541121024L);
        preInDataId.add(896874333375345665L);
        preInDataId.add(896874478305326081L);

        preInDataId.add(896874126831041537L);
        preInDataId.add(896874978182476801L);
        preInDataId.add(896873990860094465L);
        preInDataId.add(896880257787802625L);
    }

    /**
     * Evaluated once when the class loads. The image methods build the same domain-context prefix
     * inline at call time and do not read this constant.
     */
    @Deprecated
    public static final String NEWMAINPAGECONTEXT = UrlService.getDomainContextUrl()+"/kingdee/pur/srmmainpage/";

    /**
     * Image base URL, fetched once per instance by passing an empty path. Relative picture paths
     * are appended to it with no separator added, so a stored path "a/b.png" becomes preUrl +
     * "a/b.png".
     */
    private String preUrl = UrlService.getImageFullUrl("");

    /**
     * Rows of the single chosen srm_compconfig record. No method iterates ds itself; each takes
     * ds.copy() and filters the copy, so ds stays usable for every later call on the same
     * instance.
     */
    private DataSet ds = null;

    public MainPageConfigServiceImpl(){
        // The configuration is read here only, so a long-lived instance keeps serving the rows
        // present at construction. loadMainPageConfigDs is final, so this call cannot dispatch to
        // a subclass override.
        this.ds = loadMainPageConfigDs();
    }

    /**
     * Returns the entry rows of exactly one enabled configuration record, or an empty set when
     * none is enabled.
     */
    public final DataSet loadMainPageConfigDs() {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // Entry fields make the query return one row per component entry. The compobject number is
        // the key that the other methods filter on to find their component.
        String selectFields = "id,name,number,entryentity.seq,entryentity.component.id,entryentity.component.name,entryentity.component.group.id,entryentity.component.group.name,entryentity.component.group.number,entryentity.component.group.compobject.number";
        // Rows come back ordered by entry seq across all enabled configurations. The first row
        // therefore belongs to whichever record holds the lowest-seq entry.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_compconfig", selectFields, new QFilter[]{enableFilter}, "entryentity.seq");
        // The peek at the first row runs over a copy, so ds itself has not been iterated when the
        // filter is applied to it.
        DataSet copyDs = ds.copy();
        Iterator<Row> iterator = copyDs.iterator();
        if (iterator.hasNext()) {
            Row row = iterator.next();
            // The filter is built as text from the first row's id. If that row has id 100, the
            // expression is "id = 100", and only that record's entries remain. When nothing is
            // enabled, the block is skipped and the empty set is returned.
            ds = ds.filter("id = " + row.getString("id"));
        }

        return ds;
    }


    @Override
    protected List<Language> getLanguage() {
        // The account is resolved from the account id and tenant id of the current request
        // context, so the language list depends on who calls.
        Account account = AccountUtils.getCorrectAccount(RequestContext.get().getAccountId(),RequestContext.get().getTenantId());
        // Returns the languages that the platform offers on the login page for that account.
        List<Language> languages = InteServiceHelper.getAllLanguageForLogin(account);
        return languages;

    }


    @Override
    protected JSONObject confConstant()  {

        /**
         * 定义常量数据获取接口
         */

        JSONObject consJo = new JSONObject();
        // Labels are loaded one by one inside a single try. If any lookup throws, the labels
        // already put are kept, the rest are missing, and the partial object is still returned.
        try {

            // Each key is a stable identifier for the front end, while the value is the label
            // localized through ResManager under the scm-srm-webapi resource project.
            consJo.put("state", ResManager.loadKDString("状态","MainPageConfigServiceImpl_56","scm-srm-webapi",new Object[0]));
            consJo.put("title", ResManager.loadKDString("标题","MainPageConfigServiceImpl_57","scm-srm-webapi",new Object[0]));
            consJo.put("puborg", ResManager.loadKDString("发布组织","MainPageConfigServiceImpl_58","scm-srm-webapi",new Object[0]));
            consJo.put("pubdate", ResManager.loadKDString("发布日期","MainPageConfigServiceImpl_59","scm-srm-webapi",new Object[0]));
            consJo.put("moreview", ResManager.loadKDString("查看更多","MainPageConfigServiceImpl_60","scm-srm-webapi",new Object[0]));
            consJo.put("inquirytitle", ResManager.loadKDString("询价标题","MainPageConfigServiceImpl_61","scm-srm-webapi",new Object[0]));
            consJo.put("biddingtitle", ResManager.loadKDString("竞价标题","MainPageConfigServiceImpl_62","scm-srm-webapi",new Object[0]));
            consJo.put("type", ResManager.loadKDString("类型","MainPageConfigServiceImpl_63","scm-srm-webapi",new Object[0]));
            consJo.put("link", ResManager.loadKDString("联系我们","MainPageConfigServiceImpl_64","scm-srm-webapi",new Object[0]));
            consJo.put("helpdocument", ResManager.loadKDString("帮助文档","MainPageConfigServiceImpl_65","scm-srm-webapi",new Object[0]));
            consJo.put("friendshiplink", ResManager.loadKDString("友情链接","MainPageConfigServiceImpl_66","scm-srm-webapi",new Object[0]));
            consJo.put("aboutus", ResManager.loadKDString("关于我们","MainPageConfigServiceImpl_67","scm-srm-webapi",new Object[0]));
            consJo.put("moreannouncement", ResManager.loadKDString("更多公告","MainPageConfigServiceImpl_68","scm-srm-webapi",new Object[0]));
            consJo.put("time", ResManager.loadKDString("时间","MainPageConfigServiceImpl_69","scm-srm-webapi",new Object[0]));
            consJo.put("back", ResManager.loadKDString("返回","MainPageConfigServiceImpl_70","scm-srm-webapi",new Object[0]));
            consJo.put("operate", ResManager.loadKDString("操作","MainPageConfigServiceImpl_71","scm-srm-webapi",new Object[0]));
            consJo.put("watch", ResManager.loadKDString("查看","MainPageConfigServiceImpl_72","scm-srm-webapi",new Object[0]));
            consJo.put("allannouncement", ResManager.loadKDString("全部公告","MainPageConfigServiceImpl_73","scm-srm-webapi",new Object[0]));
            consJo.put("winningannouncementres", ResManager.loadKDString("中标结果公告","MainPageConfigServiceImpl_74","scm-srm-webapi",new Object[0]));
            consJo.put("inquiryannouncementres", ResManager.loadKDString("询价结果公告","MainPageConfigServiceImpl_75","scm-srm-webapi",new Object[0]));
            consJo.put("biddingannouncementres", ResManager.loadKDString("竞价结果公告","MainPageConfigServiceImpl_76","scm-srm-webapi",new Object[0]));
            consJo.put("recruitannouncement", ResManager.loadKDString("招募公告","MainPageConfigServiceImpl_77","scm-srm-webapi",new Object[0]));
            consJo.put("industrydynamic", ResManager.loadKDString("行业动态","MainPageConfigServiceImpl_78","scm-srm-webapi",new Object[0]));
            consJo.put("sysannouncement", ResManager.loadKDString("系统公告","MainPageConfigServiceImpl_79","scm-srm-webapi",new Object[0]));
            consJo.put("winningannouncement", ResManager.loadKDString("中标公告","MainPageConfigServiceImpl_80","scm-srm-webapi",new Object[0]));
            consJo.put("tenderannouncement", ResManager.loadKDString("招标公告","MainPageConfigServiceImpl_81","scm-srm-webapi",new Object[0]));
            consJo.put("inquiryannouncement", ResManager.loadKDString("询价公告","MainPageConfigServiceImpl_82","scm-srm-webapi",new Object[0]));
            consJo.put("biddingannouncement", ResManager.loadKDString("竞价公告","MainPageConfigServiceImpl_83","scm-srm-webapi",new Object[0]));
            consJo.put("htmltitle", ResManager.loadKDString("供应商门户首页","MainPageConfigServiceImpl_84","scm-srm-webapi",new Object[0]));
            consJo.put("phonetitle", ResManager.loadKDString("电话","MainPageConfigServiceImpl_85","scm-srm-webapi",new Object[0]));
            consJo.put("emailtitle", ResManager.loadKDString("邮箱","MainPageConfigServiceImpl_86","scm-srm-webapi",new Object[0]));
            consJo.put("addresstitle", ResManager.loadKDString("地址","MainPageConfigServiceImpl_87","scm-srm-webapi",new Object[0]));
        } catch (Exception e){
            // Only the message is logged, not the stack trace.
            log.error("门户常量：" + e.getMessage());
        }
        return consJo;
    }

    @Override
    protected JSONObject sysShow() {


        /**
         * 展示交流平台-系统公告获取接口
         */

         JSONObject sysShowJo = new JSONObject();

        // Stays empty when no notice matches. On an exception it is never attached, so "info" is
        // absent from the result.
        JSONArray sysInfo =  new JSONArray();

        try {
            /**
             *  8 系统公告,6 招募公告,7行业动态,2 招标公告,5 中标公告
             *  supscope 获取是否启用供应协同的复选框按钮
             */
            String biztype = "6,7,8,2,5";
             sysShowJo.put("name", ResManager.loadKDString("系统公告","MainPageConfigServiceImpl_10","scm-srm-webapi",new Object[0]));
             sysShowJo.put("about", ResManager.loadKDString("更多","MainPageConfigServiceImpl_15","scm-srm-webapi",new Object[0]));
             // The same comma list that drives the query is also sent to the client under
             // "biztype".
             sysShowJo.put("biztype",biztype);
            String []split = biztype.split(",");
            String noticeField = "id,noticetitle,billdate,org.name,biztype";
            // A notice qualifies only if it is in bill status C, has supscope 1, and has one of
            // the five biztypes.
            QFilter filter = new QFilter("billstatus", "=", "C").and("supscope","=","1").and(new QFilter("biztype","in",split));
            // Together with the null check below, this admits notices whose due date is now or
            // later, or that have no due date at all. A notice that expired yesterday is excluded.
            QFilter duedateFilter = new QFilter("duedate", "is not null", null).and(new QFilter("duedate", ">=", TimeServiceHelper.now()));
            //到期日期为空时也要查询出来
            duedateFilter.or(new QFilter("duedate", "is null", null));
            filter.and(duedateFilter);
            // Newest bill date first, so "info" keeps that order.
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_notice",noticeField,new QFilter[]{filter},"billdate desc");
            dataSet.forEach(row ->{
                // The date string goes to the client unchanged as publish_time.
                String billdate = row.getString("billdate");
                Date date = DateUtil.string2date(billdate, null);
                Date addMonth = DateUtil.addMonth(date, 12);
                if (addMonth.after(date)) {
                    JSONObject noticeJo = new JSONObject();
                    noticeJo.put("noticeId", row.getString("id"));
                    noticeJo.put("noticeName", row.getString("noticetitle"));
                    noticeJo.put("publish_time", billdate);
                    noticeJo.put("org", row.getString("org.name"));
                    // The type label is chosen from the notice's own biztype. A biztype outside
                    // the five cases leaves "type" unset on that entry.
                    switch (row.getString("biztype")){
                        case "8":
                            noticeJo.put("type", ResManager.loadKDString("系统公告","MainPageConfigServiceImpl_10","scm-srm-webapi",new Object[0]));
                            break;
                        case "6":
                            noticeJo.put("type", ResManager.loadKDString("招募公告","MainPageConfigServiceImpl_11","scm-srm-webapi",new Object[0]));
                            break;
                        case "7":
                            noticeJo.put("type", ResManager.loadKDString("行业动态","MainPageConfigServiceImpl_12","scm-srm-webapi",new Object[0]));
                            break;
                        case "5":
                            noticeJo.put("type", ResManager.loadKDString("中标公告","MainPageConfigServiceImpl_13","scm-srm-webapi",new Object[0]));
                            break;
                        case "2":
                            noticeJo.put("type", ResManager.loadKDString("招标公告","MainPageConfigServiceImpl_44","scm-srm-webapi",new Object[0]));
                            break;
                        default:
                            break;
                    }
                    // Every system notice gets the same plain status, code 15 with the localized
                    // "notice" label, because no related bill is looked up here.
                    JSONObject statusObj = new JSONObject();
                    statusObj.put("num","15");
                    statusObj.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                    noticeJo.put("status", statusObj);
                    sysInfo.add(noticeJo);
                }
            });
            sysShowJo.put("info", sysInfo);
        } catch (Exception e) {
            // An exception while building any entry stops the rest of the loop. The entries added
            // so far are still lost, because "info" is put only after the loop.
            log.error("系统公告："+ e.getMessage());
        }

        return sysShowJo;

    }

    /**
     * Merges three kinds of result notices into one array: bid decision announcements, inquiry
     * result notices (biztype A) and bidding result notices (biztype B). Each kind has its own
     * try, so a failure in one does not stop the others.
     */
    @Override
    protected JSONObject resultShow() {

        /**
         * 公告结果展示
         */

        JSONObject resultShowJo = new JSONObject();

        // Shared by all three sections in the order they run. It ends up referenced twice in the
        // output, under "info" and inside "categoryInfo1".
        JSONArray resultInfo = new JSONArray();

        JSONObject categoryInfoJo = new JSONObject();
        JSONArray categoryInfoJa1 = new JSONArray();

        resultShowJo.put("name",ResManager.loadKDString("结果公告","MainPageConfigServiceImpl_46","scm-srm-webapi",new Object[0]));

        try{
            String bidFields = "id,annotitle,publishdate,org.name,bidproject";
            // Selects published (status L) announcements of type decision.
            QFilter filter = new QFilter("publishstatus","=","L").and(new QFilter("annotype","=","decision")).and(new QFilter("entitytypeid","=","bid_announcement"));
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"bid_announcement",bidFields,new QFilter[]{filter},"publishdate desc");
            // Each announcement is added once for every open-tender project whose id equals its
            // bidproject value. An announcement whose project is not open tender produces no
            // entry.
            dataSet.forEach(row ->{
                JSONObject noticeJo = new JSONObject();
                // If bidproject is empty or not numeric, parseLong throws. The exception leaves
                // the forEach, lands in the catch below, and ends this whole section.
                QFilter filterSupscope = new QFilter("bidmode.opentenderflag","=",true).and(new QFilter("id","=",Long.parseLong(row.getString("bidproject"))));
                // At most one project can match the id filter, so the descending id order only
                // matters as a tie-break.
                DataSet bidobjs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"bid_project" ,"id,currentstep",new QFilter[]{filterSupscope},"id desc");

                bidobjs.forEach(rows -> {
                    String billdate = row.getString("publishdate");
                    Date date = DateUtil.string2date(billdate, null);
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("annotitle"));
                        noticeJo.put("publish_time", billdate);
                        noticeJo.put("org", row.getString("org.name"));
                        noticeJo.put("type", ResManager.loadKDString("中标结果公告","MainPageConfigServiceImpl_47","scm-srm-webapi",new Object[0]));
                        noticeJo.put("result", ResManager.loadKDString("中标结果","MainPageConfigServiceImpl_48","scm-srm-webapi",new Object[0]));

                        JSONObject statusObj = new JSONObject();

                        // currentstep is a comma-separated list of step names. Only "BidDecision"
                        // is recognised here, and it gives status code 9. Without it, the entry
                        // has no "status" key.
                        String currentstep = rows.getString("currentstep");
                        String[] split = currentstep.split(",");

                        for (int l = 0; l < split.length; l++) {
                            switch (split[l]) {
                                case "BidDecision":
                                    statusObj.put("num","9");
                                    statusObj.put("value",ResManager.loadKDString("定标","MainPageConfigServiceImpl_49","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // This add sits inside the project loop, so the entry is appended once per
                        // matching project.
                        resultInfo.add(noticeJo);
                    }

                });

            });
        } catch (Exception e){
            // Logging the error ends this section, and the inquiry and bidding sections below
            // still run.
            log.error("中标公告："+ e.getMessage());
        }

        try{
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // Inquiry result notices use biztype A.
            QFilter filter = new QFilter("supscope","=","1").and(new QFilter("billstatus","=","C")).and(new QFilter("biztype","=","A"));
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_notice",souField,new QFilter[]{filter},"billdate desc");

            dataSet.forEach(row -> {
                JSONObject noticeJo = new JSONObject();
                String setupdate = row.getString("billdate");
                Date date = DateUtil.string2date(setupdate, null);
                Date addMonth = DateUtil.addMonth(date, 12);
                if (addMonth.after(date)) {
                    noticeJo.put("noticeId", row.getString("id"));
                    noticeJo.put("noticeName", row.getString("noticetitle"));
                    noticeJo.put("publish_time", setupdate);
                    noticeJo.put("org", row.getString("org.name"));
                    // The bill number after the full-width colon leads to sou_compare rows, and
                    // from each of those to an inquiry.
                    String srcbillno = row.getString("srcbillno");
                    noticeJo.put("type", ResManager.loadKDString("询价结果公告","MainPageConfigServiceImpl_50","scm-srm-webapi",new Object[0]));
                    noticeJo.put("result", ResManager.loadKDString("询价结果","MainPageConfigServiceImpl_51","scm-srm-webapi",new Object[0]));
                    // Used only when srcbillno has no full-width colon. If the colon is present
                    // but no sou_compare row matches, the entry is added with no "status" key.
                    JSONObject statusObj = new JSONObject();

                    if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('：') != -1) {
                        // srcbillno has the form "<prefix>：<bill number>" with a full-width colon.
                        // The bill number is the text after the first such colon: for "AB：123" it
                        // is "123". When the colon is absent, the notice gets the plain status 15
                        // instead.
                        String srcbill = srcbillno.substring(srcbillno.indexOf('：') + 1);
                        QFilter filterSupscope = new QFilter("billno", "=", srcbill);
                        DataSet compareDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_compare" ,"id,billno,inquiryno",new QFilter[]{filterSupscope},"id");

                        compareDs.forEach(compareRow -> {
                            // Each compare row looks up its inquiry by inquiryno, limited to
                            // supscope 1. Only the first inquiry returned decides the status. No
                            // matching inquiry gives the plain status 15. A bizstatus other than
                            // C, D or E leaves whatever status an earlier compare row of this
                            // notice set.
                            QFilter inquiryFilter = new QFilter("supscope","=","1").and(new QFilter("billno","=",compareRow.getString("inquiryno")));
                            // This is a separate query per compare row, and only bizstatus C, D
                            // and E map to a status code.
                            DynamicObjectCollection inquiry = QueryServiceHelper.query("sou_inquiry","id,billno,bizstatus",new QFilter[]{inquiryFilter});
                            JSONObject statusObj1 = new JSONObject();

                            if (inquiry.size()>0) {
                                DynamicObject sou = inquiry.get(0);
                                // The codes match the bidding mappings elsewhere in this class: 12
                                // is decided, 13 executed, 14 terminated.
                                switch (sou.getString("bizstatus")) {
                                    case "C":
                                        statusObj1.put("num","12");
                                        statusObj1.put("value",ResManager.loadKDString("已定标","MainPageConfigServiceImpl_52","scm-srm-webapi",new Object[0]));
                                        noticeJo.put("status", statusObj1);
                                        break;
                                    case "D":
                                        statusObj1.put("num","13");
                                        statusObj1.put("value",ResManager.loadKDString("已执行","MainPageConfigServiceImpl_53","scm-srm-webapi",new Object[0]));
                                        noticeJo.put("status", statusObj1);
                                        break;
                                    case "E":
                                        statusObj1.put("num","14");
                                        statusObj1.put("value",ResManager.loadKDString("已终止","MainPageConfigServiceImpl_54","scm-srm-webapi",new Object[0]));
                                        noticeJo.put("status", statusObj1);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                statusObj1.put("num","15");
                                statusObj1.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                                noticeJo.put("status", statusObj1);
                            }
                        });
                    } else {
                        statusObj.put("num","15");
                        statusObj.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                        noticeJo.put("status", statusObj);
                    }
                    // The notice is appended whether or not a status was found.
                    resultInfo.add(noticeJo);
                }
            });
        } catch (Exception e){
            log.error("询价结果公告："+ e.getMessage());
        }

        try{
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // Bidding result notices use biztype B.
            QFilter filter = new QFilter("supscope","=","1").and(new QFilter("billstatus","=","C")).and(new QFilter("biztype","=","B"));
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_notice",souField,new QFilter[]{filter},"billdate desc" );

            dataSet.forEach(row -> {
                JSONObject noticeJo = new JSONObject();
                String setupdate = row.getString("billdate");
                Date date = DateUtil.string2date(setupdate, null);
                Date addMonth = DateUtil.addMonth(date, 12);
                if (addMonth.after(date)) {
                    noticeJo.put("noticeId", row.getString("id"));
                    noticeJo.put("noticeName", row.getString("noticetitle"));
                    noticeJo.put("publish_time", setupdate);
                    noticeJo.put("org", row.getString("org.name"));
                    noticeJo.put("type", ResManager.loadKDString("竞价结果公告","MainPageConfigServiceImpl_55","scm-srm-webapi",new Object[0]));
                    noticeJo.put("result", ResManager.loadKDString("竞价结果","MainPageConfigServiceImpl_16","scm-srm-webapi",new Object[0]));

                    String srcbillno = row.getString("srcbillno");
                    JSONObject statusObj = new JSONObject();

                    if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('：') != -1) {
                        String srcbill = srcbillno.substring(srcbillno.indexOf('：') + 1);
                        String selectFields = "id,billno,bidstatus,billdate";
                        // Looks in sou_bidbillcfm only at rows with biztype "1" whose billno
                        // equals the number after the colon.
                        QFilter filterSupscope = new QFilter("biztype", "=", "1").and(new QFilter("billno", "=", srcbill));
                        DataSet objs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_bidbillcfm",selectFields,new QFilter[]{filterSupscope},"billdate desc");
                        // All rows share one statusObj, and each recognised status overwrites it.
                        // Because the order is bill date descending, the last recognised row in
                        // iteration, the oldest one, decides. For example, a newer row with E
                        // followed by an older row with F ends with code 13.
                        objs.forEach(bidbillcfm -> {
                            // Statuses other than E, F, G and H leave any earlier value in place.
                            // If none are seen, the entry has no "status".
                            switch (bidbillcfm.getString("bidstatus")){
                                case "E":
                                    statusObj.put("num","12");
                                    statusObj.put("value",ResManager.loadKDString("已定标","MainPageConfigServiceImpl_52","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "F":
                                    statusObj.put("num","13");
                                    statusObj.put("value",ResManager.loadKDString("已执行","MainPageConfigServiceImpl_53","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "G":
                                    statusObj.put("num","14");
                                    statusObj.put("value",ResManager.loadKDString("已终止","MainPageConfigServiceImpl_54","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                // H maps to code 21, which is the paused status shared with the
                                // bidding center mapping.
                                case "H":
                                    statusObj.put("num","21");
                                    statusObj.put("value",ResManager.loadKDString("已暂停","MainPageConfigServiceImpl_17","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                default:
                                    break;
                            }
                        });
                    } else {
                        statusObj.put("num","15");
                        statusObj.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                        noticeJo.put("status", statusObj);
                    }
                    resultInfo.add(noticeJo);
                }
            });
        } catch (Exception e) {
            log.error("竞价结果公告："+ e.getMessage());
        }

        // The combined array is also wrapped in a one-element categoryInfo1 list, so the front end
        // can read the results in either shape.
        categoryInfoJo.put("info", resultInfo);
        categoryInfoJa1.add(categoryInfoJo);
        resultShowJo.put("categoryInfo1", categoryInfoJa1);
        resultShowJo.put("info", resultInfo);
        return resultShowJo;
    }
    /**
     * Builds the tender, inquiry and bidding center lists. Status codes: 1 to 9 are tender project
     * steps, 10 and 11 are inquiry-only states, 12 to 14 are decided, executed and terminated, 15
     * is a plain notice, 16 to 20 are bidding states, and 21 is paused. Each center is appended to
     * categoryInfo1 only at the end of its own try, so a failing center is left out entirely.
     * Notices it had already pushed into the combined list stay there.
     */
    @Override
    protected JSONObject confCatItem() {

        /**
         * 招标公告+询价公告+竞价公告
         */

        JSONObject catInfoShowJo = new JSONObject();
        // Receives one category object per center that completes, in the order tender, inquiry,
        // bidding.
        JSONArray categoryInfoJa1 = new JSONArray();

        JSONObject resultShowJo = new JSONObject();
        JSONArray resultInfo = new JSONArray();


        // Collects the notices of all three centers in one array. resultShowJo is re-put with this
        // same array after each center, and the put after the first center already makes every
        // later add visible.
        JSONArray noticeJas = new JSONArray();

        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();

            JSONObject categoryJo = new JSONObject();
            categoryJo.put("name",ResManager.loadKDString("招标中心","MainPageConfigServiceImpl_18","scm-srm-webapi",new Object[0]));
            categoryJo.put("come",ResManager.loadKDString("进入投标中心","MainPageConfigServiceImpl_19","scm-srm-webapi",new Object[0]));
            // The "url" opens the platform list page for the center's bill form under the domain
            // URL without a trailing slash.
            categoryJo.put("url",CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=ten_apply");
            categoryInfoJo.put("category",categoryJo);

            String bidField = "id,annotitle,publishdate,org.name,bidproject";
            // Selects published (status L) project announcements whose status is not C.
            QFilter filter = new QFilter("publishstatus","=","L").and(new QFilter("status","!=","C")).and(new QFilter("annotype","=","bidproject")).and(new QFilter("entitytypeid","=","bid_announcement"));
            DataSet announcementDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"bid_announcement",bidField,new QFilter[]{filter},"publishdate desc");
            announcementDs.forEach(announcement ->{
                JSONObject noticeJo = new JSONObject();
                // bidproject is read as a long here, and only open-tender projects match.
                QFilter filterSupscope = new QFilter("bidmode.opentenderflag","=",true).and(new QFilter("id","=",announcement.getLong("bidproject")));
                DataSet projectDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"bid_project" ,"id,currentstep",new QFilter[]{filterSupscope},"setupdate desc");

                projectDs.forEach(project ->{
                    // A null publishdate makes toString throw, which aborts the tender center
                    // through the catch below.
                    Date date = DateUtil.string2date(announcement.get("publishdate").toString(), null);
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date))
                    {
                        // For tender entries, noticeId carries the project id, not the
                        // announcement id as the other lists use.
                        noticeJo.put("noticeId", project.getString("id"));
                        noticeJo.put("noticeName", announcement.getString("annotitle"));
                        noticeJo.put("publish_time", announcement.getString("publishdate"));
                        noticeJo.put("org", announcement.getString("org.name"));
                        noticeJo.put("type", ResManager.loadKDString("招标公告","MainPageConfigServiceImpl_44","scm-srm-webapi",new Object[0]));

                        // A null currentstep makes split throw and aborts the center.
                        String currentstep = project.getString("currentstep");
                        String[] split = currentstep.split(",");
                        JSONObject statusObj = new JSONObject();
                        // All recognised step names write into one shared statusObj, so the last
                        // recognised name in the list wins. For "BidPublish,BidOpen", the result
                        // is code 6. Unknown names change nothing.
                        for (int l = 0; l < split.length; l++) {
                            switch (split[l]) {
                                case "BidProject":
                                    statusObj.put("num","1");
                                    statusObj.put("value",ResManager.loadKDString("招标立项","MainPageConfigServiceImpl_20","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "SupplierInvitation":
                                    statusObj.put("num","2");
                                    statusObj.put("value",ResManager.loadKDString("供方入围","MainPageConfigServiceImpl_21","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidDocument":
                                    statusObj.put("num","3");
                                    statusObj.put("value",ResManager.loadKDString("标书编制","MainPageConfigServiceImpl_22","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidPublish":
                                    statusObj.put("num","4");
                                    statusObj.put("value",ResManager.loadKDString("发标","MainPageConfigServiceImpl_23","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidAnswerQuestion":
                                    statusObj.put("num","5");
                                    statusObj.put("value",ResManager.loadKDString("答疑","MainPageConfigServiceImpl_24","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidOpen":
                                    statusObj.put("num","6");
                                    statusObj.put("value",ResManager.loadKDString("开标","MainPageConfigServiceImpl_25","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidEvaluation":
                                    statusObj.put("num","7");
                                    statusObj.put("value",ResManager.loadKDString("评标","MainPageConfigServiceImpl_26","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidBustalk":
                                    statusObj.put("num","8");
                                    statusObj.put("value",ResManager.loadKDString("商务谈判","MainPageConfigServiceImpl_27","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "BidDecision":
                                    statusObj.put("num","9");
                                    statusObj.put("value",ResManager.loadKDString("定标","MainPageConfigServiceImpl_28","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The same entry goes into the center's own list and into the combined
                        // list.
                        noticeJa.add(noticeJo);
                        noticeJas.add(noticeJo);
                    }
                });

            });
            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            resultShowJo.put("info", noticeJas);

        } catch (Exception e) {
            log.error("招标公告："+ e.getMessage());
        }

        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();

            JSONObject categoryJo = new JSONObject();
            categoryJo.put("name",ResManager.loadKDString("询价中心","MainPageConfigServiceImpl_29","scm-srm-webapi",new Object[0]));
            categoryJo.put("url",CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=quo_inquiry");
            categoryJo.put("come",ResManager.loadKDString("进入报价中心","MainPageConfigServiceImpl_30","scm-srm-webapi",new Object[0]));
            categoryInfoJo.put("category",categoryJo);

            String souField = "id,noticetitle,billdate,org.name,srcbillno";

            // Inquiry notices use biztype "1". The inquiry lookup below has no supscope condition,
            // unlike the one in resultShow.
            QFilter filter = new QFilter("supscope","=","1").and(new QFilter("billstatus","=","C")).and(new QFilter("biztype","=","1"));
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_notice",souField,new QFilter[]{filter},"billdate desc");

            dataSet.forEach(row -> {
                JSONObject noticeJo = new JSONObject();
                String setupdate = row.getString("billdate");
                Date date = DateUtil.string2date(setupdate, null);
                Date addMonth = DateUtil.addMonth(date, 12);

                if (addMonth.after(date))
                {
                    noticeJo.put("noticeId", row.getString("id"));
                    noticeJo.put("noticeName", row.getString("noticetitle"));
                    noticeJo.put("publish_time", setupdate);
                    noticeJo.put("org", row.getString("org.name"));
                    noticeJo.put("type", ResManager.loadKDString("询价公告","MainPageConfigServiceImpl_31","scm-srm-webapi",new Object[0]));
                    String srcbillno = row.getString("srcbillno");
                    JSONObject statusObj = new JSONObject();

                    if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('：') != -1){
                        String srcbill = srcbillno.substring(srcbillno.indexOf('：') + 1);
                        QFilter filterSupscope = new QFilter("billno", "=", srcbill);
                        // All inquiries with that bill number are read, newest bill date first.
                        DataSet objs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_inquiry" ,"id,billno,bizstatus",new QFilter[]{filterSupscope},"billdate desc");

                        // The mapping follows the same overwrite rule as the bidding results: of
                        // the recognised bizstatus values A to E, the oldest row's value is the
                        // one kept. A colon with no matching inquiry leaves the entry without
                        // "status".
                        objs.forEach(inquiryRow -> {
                            switch (inquiryRow.getString("bizstatus")){
                                case "A":
                                    statusObj.put("num","10");
                                    statusObj.put("value",ResManager.loadKDString("报价中","MainPageConfigServiceImpl_32","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "B":
                                    statusObj.put("num","11");
                                    statusObj.put("value",ResManager.loadKDString("已开标","MainPageConfigServiceImpl_33","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "C":
                                    statusObj.put("num","12");
                                    statusObj.put("value",ResManager.loadKDString("已定标","MainPageConfigServiceImpl_52","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "D":
                                    statusObj.put("num","13");
                                    statusObj.put("value",ResManager.loadKDString("已执行","MainPageConfigServiceImpl_53","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                case "E":
                                    statusObj.put("num","14");
                                    statusObj.put("value",ResManager.loadKDString("已终止","MainPageConfigServiceImpl_54","scm-srm-webapi",new Object[0]));
                                    noticeJo.put("status", statusObj);
                                    break;
                                default:break;
                            }
                        });
                    } else {
                        statusObj.put("num","15");
                        statusObj.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                        noticeJo.put("status", statusObj);
                    }

                    // The entry is appended even when it has no status.
                    noticeJa.add(noticeJo);
                    noticeJas.add(noticeJo);
                }
            });

            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            resultShowJo.put("info", noticeJas);
        } catch (Exception e) {
            log.error("询价公告：" + e.getMessage());
        }

        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();

            JSONObject categoryJo = new JSONObject();
            categoryJo.put("name",ResManager.loadKDString("竞价中心","MainPageConfigServiceImpl_34","scm-srm-webapi",new Object[0]));
            categoryJo.put("url",CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=quo_bidbill");
            categoryJo.put("come",ResManager.loadKDString("进入竞价中心","MainPageConfigServiceImpl_35","scm-srm-webapi",new Object[0]));
            categoryInfoJo.put("category",categoryJo);

            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // Bidding notices use biztype "3", and their status comes from sou_bidbill by bill
            // number.
            QFilter filter = new QFilter("supscope","=","1").and(new QFilter("billstatus","=","C")).and(new QFilter("biztype","=","3"));
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_notice",souField,new QFilter[]{filter},"billdate desc");
            dataSet.forEach(dynamic -> {
                JSONObject noticeJo = new JSONObject();
                String setupdate = dynamic.getString("billdate");
                Date date = DateUtil.string2date(setupdate, null);
                Date addMonth = DateUtil.addMonth(date, 12);
                if (addMonth.after(date))
                {
                    noticeJo.put("noticeId", dynamic.getString("id"));
                    noticeJo.put("noticeName", dynamic.getString("noticetitle"));
                    noticeJo.put("publish_time", setupdate);
                    noticeJo.put("org", dynamic.getString("org.name"));
                    noticeJo.put("type", ResManager.loadKDString("竞价公告","MainPageConfigServiceImpl_36","scm-srm-webapi",new Object[0]));

                    String srcbillno = dynamic.getString("srcbillno");
                    JSONObject statusObj = new JSONObject();
                    if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('：') != -1) {
                        String srcbill = srcbillno.substring(srcbillno.indexOf('：') + 1);
                        String bidbillFields = "id,billno,bidstatus,billdate";
                        QFilter billnoSupscope = new QFilter("billno", "=", srcbill);
                        DataSet objs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_bidbill",bidbillFields,new QFilter[]{billnoSupscope},"billdate desc");
                         objs.forEach(bidbill -> {
                             // Nine bidstatus values are mapped. A, I, B, C and D give the
                             // bidding-only codes 16 to 20, while E, F and G reuse the shared
                             // codes 12 to 14 and H gives 21. As above, the last recognised row in
                             // bill-date-descending order decides.
                             switch (bidbill.getString("bidstatus")){
                                 case "A":
                                     statusObj.put("num","16");
                                     statusObj.put("value",ResManager.loadKDString("报名中","MainPageConfigServiceImpl_37","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "I":
                                     statusObj.put("num","17");
                                     statusObj.put("value",ResManager.loadKDString("报名截止","MainPageConfigServiceImpl_38","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "B":
                                     statusObj.put("num","18");
                                     statusObj.put("value",ResManager.loadKDString("已资审","MainPageConfigServiceImpl_39","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "C":
                                     statusObj.put("num","19");
                                     statusObj.put("value",ResManager.loadKDString("竞价中","MainPageConfigServiceImpl_40","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "D":
                                     statusObj.put("num","20");
                                     statusObj.put("value",ResManager.loadKDString("评标中","MainPageConfigServiceImpl_41","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "E":
                                     statusObj.put("num","12");
                                     statusObj.put("value",ResManager.loadKDString("已定标","MainPageConfigServiceImpl_52","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "F":
                                     statusObj.put("num","13");
                                     statusObj.put("value",ResManager.loadKDString("已执行","MainPageConfigServiceImpl_53","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "G":
                                     statusObj.put("num","14");
                                     statusObj.put("value",ResManager.loadKDString("已终止","MainPageConfigServiceImpl_54","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 case "H":
                                     statusObj.put("num","21");
                                     statusObj.put("value",ResManager.loadKDString("已暂停","MainPageConfigServiceImpl_17","scm-srm-webapi",new Object[0]));
                                     noticeJo.put("status", statusObj);
                                     break;
                                 default:break;
                             }

                         });
                    } else {
                        statusObj.put("num","15");
                        statusObj.put("value",ResManager.loadKDString("公告","MainPageConfigServiceImpl_45","scm-srm-webapi",new Object[0]));
                        noticeJo.put("status", statusObj);
                    }

                    // Both the center list and the combined list get the entry.
                    noticeJa.add(noticeJo);
                    noticeJas.add(noticeJo);
                }
            });
            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            resultShowJo.put("info", noticeJas);
        } catch (Exception e) {
            log.error("竞价公告："+ e.getMessage());
        }

        // resultInfo1 is a one-element array whose object holds the combined notice list under
        // "info".
        resultInfo.add(resultShowJo);
        catInfoShowJo.put("resultInfo1", resultInfo);
        catInfoShowJo.put("categoryInfo1", categoryInfoJa1);

        return catInfoShowJo;
    }


    /**
     * Each block resolves one home-page component through the configuration. It takes the first
     * configuration row with the given compobject number, queries that component record (enabled,
     * newest by create time, limit argument 1), and writes one object under a fixed key. The keys
     * are info1 tender image, info2 inquiry image, info3 bidding image, info4 result image, info5
     * contact image and info7 theme. A component that is not configured, or that has a null
     * picture, leaves its key absent.
     */
    @Override
    protected JSONObject confCatItemImg(){

        JSONObject catItemImgJo     = new JSONObject();

        // Only the first matching configuration row is used, even if the record lists the
        // component more than once.
        DataSet swiperDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_tender'");
        Iterator<Row> swIterator = swiperDs.iterator();
        if (swIterator.hasNext()) {
            Row row = swIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String tenderFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            // With entry fields selected, several rows can come back. Each row with a picture
            // overwrites info1, so the last one iterated is kept.
            DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_tender", tenderFields, new QFilter[]{enableFilter}, "createtime desc",1);
            Iterator<Row> swipIterator = swipDs.iterator();
            while (swipIterator.hasNext()) {
                JSONObject noticeJo     = new JSONObject();
                Row slider = swipIterator.next();
                // The "about" value is taken from the entry's protal field as stored.
                String picture = slider.getString("entryentity.picture");
                String protal = slider.getString("entryentity.protal");

                if(null != picture) {
                    if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                        picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                    } else if (!picture.startsWith("http")) {
                        // A preset entry whose path lacks "img" also reaches this branch, when it
                        // is not absolute.
                        picture = preUrl + picture;
                    } else if (picture.contains("download.do")) {
                        picture = picture.replace("download.do", "preview.do");
                    }
                    noticeJo.put("tenderTitleImgSrc", picture);
                    noticeJo.put("about", protal);
                    catItemImgJo.put("info1", noticeJo);
                }
            }
        }

        // The same lookup and URL rules as the tender block, written to info2 under enquiryImgSrc.
        DataSet inquiryDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_inquiry'");
        Iterator<Row> inquiryIterator = inquiryDs.iterator();
        if (inquiryIterator.hasNext()) {
            Row row = inquiryIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String inquiryFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_inquiry", inquiryFields, new QFilter[]{enableFilter}, "createtime desc",1);
            Iterator<Row> swipIterator = swipDs.iterator();
            while (swipIterator.hasNext()) {
                JSONObject noticeJo = new JSONObject();
                Row slider = swipIterator.next();
                String picture = slider.getString("entryentity.picture");
                String protal = slider.getString("entryentity.protal");
                if(null != picture) {
                    if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                        picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                    } else if (!picture.startsWith("http")) {
                        picture = preUrl + picture;
                    } else if (picture.contains("download.do")) {
                        picture = picture.replace("download.do", "preview.do");
                    }

                    noticeJo.put("enquiryImgSrc", picture);
                    noticeJo.put("about", protal);
                    catItemImgJo.put("info2", noticeJo);
                }
            }
        }

        // The bidding component image goes to info3 under priceImgSrc.
        DataSet biddingDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_bidding'");
        Iterator<Row> biddingIterator = biddingDs.iterator();
        if (biddingIterator.hasNext()) {
            Row row = biddingIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String biddingFields="id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_bidding",biddingFields,new QFilter[]{enableFilter}, "createtime desc",1);
            Iterator<Row> swipIterator = swipDs.iterator();
            while (swipIterator.hasNext()) {
                JSONObject noticeJo = new JSONObject();
                Row slider = swipIterator.next();
                String picture = slider.getString("entryentity.picture");
                String protal = slider.getString("entryentity.protal");
                if(null != picture) {
                    if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                        picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                    } else if (!picture.startsWith("http")) {
                        picture = preUrl + picture;
                    } else if (picture.contains("download.do")) {
                        picture = picture.replace("download.do", "preview.do");
                    }
                    noticeJo.put("priceImgSrc", picture);
                    noticeJo.put("about", protal);
                    catItemImgJo.put("info3", noticeJo);
                }
            }
        }

        // The result announcement image goes to info4 under noticeImgSrc. Here the component query
        // is closed by try-with-resources.
        DataSet resultDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_resultsannouncement'");
        Iterator<Row> resultIterator = resultDs.iterator();
        if (resultIterator.hasNext()) {
            Row row = resultIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String resultFields="id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                    "srm_resultsannouncement",resultFields,new QFilter[]{enableFilter},"createtime desc",1)
            ){
                Iterator<Row> swipIterator = swipDs.iterator();
                while (swipIterator.hasNext()) {
                    JSONObject noticeJo = new JSONObject();
                    Row slider = swipIterator.next();
                    String picture = slider.getString("entryentity.picture");
                    String protal = slider.getString("entryentity.protal");
                    if(null != picture) {
                        if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                            picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                        } else if (!picture.startsWith("http")) {
                            picture = preUrl + picture;
                        } else if (picture.contains("download.do")) {
                            picture = picture.replace("download.do", "preview.do");
                        }
                        noticeJo.put("noticeImgSrc", picture);
                        noticeJo.put("about", protal);
                        catItemImgJo.put("info4", noticeJo);
                    }
                }
            }
        }

        // The contact component's picture and protal go to info5. Its phone, email and address are
        // read separately by contactInfoShow.
        DataSet contactDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_contact'");
        Iterator<Row> contactIterator = contactDs.iterator();
        if (contactIterator.hasNext()) {
            Row row = contactIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String contactFields="id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_contact",contactFields,new QFilter[]{enableFilter}, "createtime desc",1);
            Iterator<Row> swipIterator = swipDs.iterator();
            while (swipIterator.hasNext()) {
                JSONObject noticeJo = new JSONObject();
                Row slider = swipIterator.next();
                String picture = slider.getString("entryentity.picture");
                String protal = slider.getString("entryentity.protal");
                if(null != picture) {
                    if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                        picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                    } else if (!picture.startsWith("http")) {
                        picture = preUrl + picture;
                    } else if (picture.contains("download.do")) {
                        picture = picture.replace("download.do", "preview.do");
                    }
                    noticeJo.put("about", protal);
                    noticeJo.put("contactImgSrc", picture);
                    catItemImgJo.put("info5", noticeJo);
                }
            }
        }

        // --------------7 添加主题------------------
        DataSet themeDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_theme'");
        Iterator<Row> themeIterator = themeDs.iterator();
        if (themeIterator.hasNext()) {
            Row row = themeIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            // Only the entry theme value is read. The newest enabled theme record's value is
            // written as {"theme": value} under info7.
            String themeFields="id,name,number,entryentity.theme";
            try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_theme", themeFields, new QFilter[]{enableFilter}, "createtime desc",1)){
                Iterator<Row> swipIterator = swipDs.iterator();
                while (swipIterator.hasNext()) {
                    JSONObject noticeJo = new JSONObject();
                    Row slider = swipIterator.next();
                    String theme = slider.getString("entryentity.theme");
                    noticeJo.put("theme",theme);
                    catItemImgJo.put("info7",noticeJo);
                }

            }
        }

        return catItemImgJo;
    }

    /**
     * Resolves the logo image and its protal value from the srm_logo component, using the same
     * three-way picture rule as the image methods.
     */
    @Override
    protected JSONObject confLogoJo() {

        JSONObject logoJo = new JSONObject();
        // When no logo component is configured, an empty object is logged and returned.
        DataSet swiperDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_logo'");

        Iterator<Row> swIterator = swiperDs.iterator();
        if (swIterator.hasNext()) {

            Row row = swIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String selectFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
            DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_logo", selectFields, new QFilter[]{enableFilter}, "createtime desc",1);
            Iterator<Row> swipIterator = swipDs.iterator();

            // Several rows overwrite imgUrl and protal in turn, so the last row with a picture is
            // kept.
            while (swipIterator.hasNext()) {
                Row slider = swipIterator.next();
                String picture = slider.getString("entryentity.picture");

                if(null != picture) {
                    if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                        picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                    } else if (!picture.startsWith("http")) {
                        picture = preUrl + picture;
                    } else if (picture.contains("download.do")) {
                        picture = picture.replace("download.do", "preview.do");
                    }

                    logoJo.put("imgUrl", picture);
                    logoJo.put("protal", slider.getString("entryentity.protal"));

                }
            }
        }
        // Logs the whole logo object at info level on every call.
        log.info("Logo："+ logoJo);
        return logoJo;
    }

    /**
     * Returns exactly three entries in this order: register, registration-progress query and
     * login. Each URL is built on the domain URL without a trailing slash.
     */
    @Override
    public JSONArray confTopMenuItem() {
        JSONArray ja = new JSONArray();
        JSONObject registerJo = new JSONObject();
        // Selects help documents of biztype 2 that have status 1, bill status C and are marked as
        // required for registration.
        QFilter qFilter = new QFilter("biztype", "=", "2");
        qFilter.and(new QFilter("status", "=", "1"));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        qFilter.and(new QFilter("necessaryreg", "=", true));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("srm_srmhelp", "id,necessaryreg", new QFilter[]{qFilter});
        registerJo.put("name", ResManager.loadKDString("注册","MainPageConfigServiceImpl_0","scm-srm-webapi",new Object[0]));
        String registerUri = "/index.html?formId=adm_register";
        String domainUrlWidthouSlash = CommonUtil.getDomainUrlWidthouSlash();

        //注册
        registerJo.put("registurl", domainUrlWidthouSlash + registerUri);
        // Only when such documents exist does the register entry get a help URL and the agree=true
        // variant of the register URL. Otherwise registurl stays plain and registhelpurl is
        // absent.
        if(!CollectionUtils.isEmpty(dynamicObjects)) {
            StringBuilder register_help = new StringBuilder(32);
            register_help.append(domainUrlWidthouSlash).append("/index.html?formId=srm_srmhelp_query_reg&userid=guest&noticeId=");
            for (DynamicObject dynamicObject : dynamicObjects) {
                // Every id is followed by a comma, so ids 11 and 12 produce "noticeId=11,12," with
                // a trailing comma.
                register_help.append(dynamicObject.get("id").toString()).append(",");
            }
            registerJo.put("registhelpurl", register_help.toString());
            registerJo.put("registurl", domainUrlWidthouSlash + registerUri + "&agree=true");
        }


        // This entry points at the adm_login form and is labelled as the registration progress
        // query.
        JSONObject tempLoginJo = new JSONObject();
        tempLoginJo.put("name", ResManager.loadKDString("注册进度查询","MainPageConfigServiceImpl_43","scm-srm-webapi",new Object[0]));
        tempLoginJo.put("url", domainUrlWidthouSlash + "/index.html?formId=adm_login");

        JSONObject loginJo = new JSONObject();
        loginJo.put("name", ResManager.loadKDString("登录","MainPageConfigServiceImpl_2","scm-srm-webapi",new Object[0]));
        // The plain login page is reached through /login.html.
        loginJo.put("url", domainUrlWidthouSlash + "/login.html");

        ja .add(registerJo);
        ja .add(tempLoginJo);
        ja .add(loginJo);
        return ja;
    }

    /**
     * Turns the carousel component into an ordered list of slide images. The component query has
     * no sort order and no limit, so every entry row with a picture becomes a slide, in the order
     * the query returns them.
     */
    @Override
    public JSONObject confSrmSwiper() {
        JSONObject swiperJo = new JSONObject();

        DataSet swiperDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_compcarousel'");
        Iterator<Row> swIterator = swiperDs.iterator();

        if (swIterator.hasNext()) {
            Row row = swIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
            String selectFields = "id,name,number,entryentity.id,entryentity.url,entryentity.picture";
            // The resolved picture is the only value put on a slide.
            try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_compcarousel", selectFields, new QFilter[]{enableFilter}, null)){
                JSONArray swiperSlideJa = new JSONArray();
                Iterator<Row> swipIterator = swipDs.iterator();
                while (swipIterator.hasNext()) {
                    Row slider = swipIterator.next();

                    JSONObject sliderJo = new JSONObject();
                    String picture = slider.getString("entryentity.picture");

                    // Rows with a null picture are skipped, so the slide count can be lower than
                    // the entry count.
                    if(null != picture) {
                        if (preInDataId.contains(slider.getLong("entryentity.id")) && (picture.contains("img"))) {
                            picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                        } else if (!picture.startsWith("http")) {
                            picture = preUrl + picture;
                        } else if (picture.contains("download.do")) {
                            picture = picture.replace("download.do", "preview.do");
                        }
                        sliderJo.put("imgSrc", picture);
                        swiperSlideJa.add(sliderJo);
                    }
                }

                // When no carousel component is configured, "swiperSlide" is absent rather than an
                // empty array.
                swiperJo.put("swiperSlide", swiperSlideJa);
            }
        }
        return swiperJo;
    }

    /**
     * Reads phone, email and address from the contact component.
     */
    @Override
    protected JSONObject contactInfoShow() {

        JSONObject contactInfoShowJo = new JSONObject();

        DataSet cgDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_contact'");
        Iterator<Row> cgIterator = cgDs.iterator();

        // Unlike the other lookups, this loop visits every contact row in the configuration. Each
        // one that yields a record overwrites the three values, so the last one wins.
        while (cgIterator.hasNext()) {
            Row row = cgIterator.next();
            Long id = row.getLong("entryentity.component.id");
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id","=", id));
            String selectFields = "id,name,number,entryentity.phone,entryentity.email,entryentity.address";
            try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"srm_contact",selectFields,new QFilter[]{enableFilter},"createtime desc",1)) {
                Iterator<Row> infoIterator = infoDs.iterator();

                // Only the first row of each query is read.
                if (infoIterator.hasNext()) {
                    Row catNotice = infoIterator.next();
                    String phone = catNotice.getString("entryentity.phone");
                    String email = catNotice.getString("entryentity.email");
                    String address = catNotice.getString("entryentity.address");
                    contactInfoShowJo.put("phone", phone);
                    contactInfoShowJo.put("email", email);
                    contactInfoShowJo.put("address", address);
                }
            }
        }
        return contactInfoShowJo;
    }

    /**
     * Assembles the footer. It holds the enterprise introduction, up to nine help documents,
     * friendly links and about-us links, under the keys enterprise, help, link and about. Each of
     * these is present even when empty.
     */
    @Override
    public JSONObject confBottombox() {
        JSONObject ja = new JSONObject();

        JSONObject enterprisejo = new JSONObject();

        JSONArray helpJa = new JSONArray();

        JSONArray linkJa = new JSONArray();

        JSONArray aboutJa = new JSONArray();

        DataSet cgDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_enterprise'");
        Iterator<Row> cgIterator = cgDs.iterator();
        if (cgIterator.hasNext()) {
            Row row = cgIterator.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id","=", row.getLong("entryentity.component.id")));
            String selectFields = "id,name,number,entryentity.information";
            try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"srm_enterprise",selectFields,new QFilter[]{enableFilter},"createtime desc",1)){
                Iterator<Row> infoIterator = infoDs.iterator();
                // Each row overwrites "introduce", so the last row iterated is kept.
                while (infoIterator.hasNext()) {
                    Row catNotice = infoIterator.next();
                    enterprisejo.put("introduce", catNotice.getString("entryentity.information"));
                }
            }
        }

        QFilter filter = new QFilter("status","=","1").and(new QFilter("biztype","=","1")).and(new QFilter("billstatus","=","C"));
        // Selects help documents of biztype 1 that have status 1 and bill status C. Only the nine
        // newest by create time are kept, each as its name and id.
        DynamicObjectCollection helpCollection = QueryServiceHelper.query("srm_srmhelp","id,name",new QFilter[]{filter},"createtime desc",9);

        for(int j = 0;j<helpCollection.size();j++){
            DynamicObject dynamic = helpCollection.get(j);
            JSONObject noticeJo = new JSONObject();
            noticeJo.put("name",dynamic.getString("name"));
            noticeJo.put("noticeId", dynamic.getString("id"));
            helpJa.add(noticeJo);
        }

        DataSet cgDs2 = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_link'");
        Iterator<Row> cgIterator2 = cgDs2.iterator();
        if (cgIterator2.hasNext()) {
            Row row = cgIterator2.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id","=", row.getLong("entryentity.component.id")));
            String selectFields = "id,name,number,entryentity.title,entryentity.url";

            // Every entry of the link component becomes one link, with no limit and no sort order.
            try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"srm_link",selectFields,new QFilter[]{enableFilter},null)){
                Iterator<Row> infoIterator = infoDs.iterator();
                while (infoIterator.hasNext()) {
                    JSONObject noticeJo = new JSONObject();
                    Row catNotice = infoIterator.next();

                    noticeJo.put("name",catNotice.getString("entryentity.title"));
                    if(!catNotice.getString("entryentity.url").startsWith("http")){
                        noticeJo.put("url","http://"+catNotice.getString("entryentity.url"));
                    }else{
                        noticeJo.put("url",catNotice.getString("entryentity.url"));
                    }
                    linkJa.add(noticeJo);
                }
            }

        }

        // About-us links follow the same rules as the friendly links, read from the srm_about
        // component.
        DataSet cgDs3 = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_about'");
        Iterator<Row> cgIterator3 = cgDs3.iterator();
        if (cgIterator3.hasNext()) {
            Row row = cgIterator3.next();
            QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id","=", row.getLong("entryentity.component.id")));
            String selectFields = "id,name,number,entryentity.title,entryentity.url";

            try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(),"srm_about",selectFields,new QFilter[]{enableFilter},null)){
                Iterator<Row> infoIterator = infoDs.iterator();
                while (infoIterator.hasNext()) {
                    JSONObject noticeJo = new JSONObject();
                    Row catNotice = infoIterator.next();

                    noticeJo.put("name",catNotice.getString("entryentity.title"));
                    if(!catNotice.getString("entryentity.url").startsWith("http")){
                        noticeJo.put("url","http://"+catNotice.getString("entryentity.url"));
                    }else{
                        noticeJo.put("url",catNotice.getString("entryentity.url"));
                    }
                    aboutJa.add(noticeJo);
                }
            }

        }

        // Empty collections are still put, so the client always sees all four keys.
        ja.put("enterprise",enterprisejo);
        ja.put("help",helpJa);
        ja.put("link",linkJa);
        ja.put("about",aboutJa);
        return ja;
    }

}
