/*
 * Web API that returns portal notice data: getPortalNoticeData converts the raw request map into
 * typed filters (notice types, name, date range, page, size and component id), passes them to
 * SrmPortalGetConstantController, and wraps the returned data in a success ApiResult. Every absent
 * parameter is passed on as null, except type, which becomes an empty list. The default service
 * method returns null.
 */
package kd.scm.srm.webapi.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.entity.api.ApiResult;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.common.webApi.IWebApiService;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;

import net.sf.json.JSONObject;

/**
 * webapi对外接口接口类<br>
 * <p> 获取门户公告数据</p>
 */

public class SrmGetPortalNoticeDataApi implements IWebApiService {

    /**
     * 默认接口方法，不返回数据
     *
     * @param paramsMap 参数
     * @return null
     */
    @Override
    public ApiResult service(Map<String, Object> paramsMap) {
        return null;
    }

    public ApiResult getPortalNoticeData(Map<String, Object> paramsMap) {

        SrmPortalGetConstantController srmPortalGetConstantController = new SrmPortalGetConstantController();

        // 公告类型，多个以逗号分隔
        Object reqtype = paramsMap.get("type");
        Object reqname = paramsMap.get("name");
        Object reqdatetimefrom = paramsMap.get("datetimefrom");
        Object reqdatetimeto = paramsMap.get("datetimeto");
        Object reqpage = paramsMap.get("page");
        Object reqsize = paramsMap.get("size");
        Object reqcomponentid = paramsMap.get("componentid");
        List<String> type = new ArrayList<>();
        // 查询公告名称
        String name = null;
        String datetimefrom = null;
        String datetimeto = null;
        Integer page = null;
        Integer size = null;
        String componentid = null;
        if (Objects.nonNull(reqtype)) {
            // Splits the comma-separated value and drops empty pieces, so "a,,b," becomes [a, b]:
            // split already discards trailing empties, and the filter removes the inner ones.
            String[] splitNoticetype = reqtype.toString().split(",");
            type = Arrays.stream(splitNoticetype).filter(x -> !"".equals(x)).collect(Collectors.toList());

        }
        if (Objects.nonNull(reqname)) {
            // The name and both date bounds must arrive as strings; a value of any other type
            // makes these casts throw ClassCastException.
            name = (String) reqname;
        }
        if (Objects.nonNull(reqdatetimefrom)) {
            datetimefrom = (String) reqdatetimefrom;
        }
        if (Objects.nonNull(reqdatetimeto)) {
            datetimeto = (String) reqdatetimeto;
        }
        if (Objects.nonNull(reqcomponentid)) {
            componentid = reqcomponentid.toString();
        }
        if (Objects.nonNull(reqpage)) {
            // Page and size accept any value whose text is an integer, such as 2 or "2";
            // non-numeric text throws NumberFormatException.
            page = Integer.parseInt(reqpage.toString());
        }
        if (Objects.nonNull(reqsize)) {
            size = Integer.parseInt(reqsize.toString());
        }
        CustomApiResult<JSONObject> portalNoticeData = srmPortalGetConstantController.getPortalNoticeData(
                type,
                name,
                datetimefrom,
                datetimeto,
                page,
                size,
                componentid);

        return ApiResult.success(portalNoticeData.getData());
    }

}
