/*
 * Web API that returns up to 100 audited notices from the sou_notice entity, newest bill date
 * first, with title, bill date, due date, status and bill number. An empty result is reported as a
 * failure with code 404 and a localized message as data. A separate testMethod returns a fixed
 * localized message to check method-level calls.
 */
package kd.scm.srm.webapi.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.common.webApi.IWebApiService;

/**
 * webapi对外接口接口类<br>
 */

public class SrmGetNotices implements IWebApiService {


    /**
     * 1.使用ApiResult作为接口返回对象 <br>
     * 2.ApiResult对象包括：布尔类型status,字符串类型errorcode与message，以及Object类型data<br>
     */
    @Override
    public ApiResult service(Map<String, Object> params) {
        ApiResult result = new ApiResult();

        // 查询字段
        String selectFields = "noticetitle,billdate,duedate,billstatus,billno";
        // 过滤条件 单据状态为已审核
        QFilter filter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal());
        DynamicObjectCollection objs = QueryServiceHelper.query(
                // 查询实体
                "sou_notice",
                // 查询字段
                selectFields,
                // 过滤条件
                new QFilter[]{filter},
                // 排序
                "billdate desc",
                // 限制条数
                100
        );

        // 判断是否查询到数据
        if (objs != null && objs.size() > 0) {
            // The collection is converted to JSON by the shared Jackson utility before it is
            // placed in data.
            Object data = JacksonJsonUtil.toJSON(objs);

            result.setSuccess(true);
            result.setErrorCode("200");
            result.setMessage(ResManager.loadKDString("获取公告信息成功。", "SrmGetNotices_0", "scm-srm-webapi"));
            result.setData(data);

        } else { // 获取数据失败
            // A null result and an empty result both end here; data then holds localized text
            // instead of a list, so callers must check success before reading data.
            result.setSuccess(false);
            result.setErrorCode("404");
            result.setMessage(ResManager.loadKDString("没有符合条件的公告信息。", "SrmGetNotices_1", "scm-srm-webapi"));
            result.setData(ResManager.loadKDString("没有数据", "SrmGetNotices_2", "scm-srm-webapi"));
        }

        return result;
    }

    /**
     * 方法级别调用测试<br>
     *
     * @param params 参数
     * @return 数据
     */
    public ApiResult testMethod(Map<String, Object> params) {

        ApiResult result = new ApiResult();

        result.setSuccess(true);
        result.setErrorCode("200");
        // Message and data use the same resource key, so both carry identical text.
        result.setMessage(ResManager.loadKDString("方法级别调用测试。", "SrmGetNotices_3", "scm-srm-webapi"));
        result.setData(ResManager.loadKDString("方法级别调用测试。", "SrmGetNotices_3", "scm-srm-webapi"));
        return result;
    }
}
