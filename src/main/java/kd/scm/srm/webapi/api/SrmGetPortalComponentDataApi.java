/*
 * Web API that returns portal component data for an optional organization: getPortalComponent
 * takes the org parameter as text, passes it to SrmPortalGetConstantController, and wraps only
 * that controller result's data in a success ApiResult; the default service method returns null.
 */
package kd.scm.srm.webapi.api;

import java.util.Map;
import java.util.Objects;

import kd.bos.entity.api.ApiResult;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.common.webApi.IWebApiService;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;

import net.sf.json.JSONArray;

/**
 * webapi对外接口接口类<br>
 * <p> 获取门户组件数据</p>
 */

public class SrmGetPortalComponentDataApi implements IWebApiService {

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

    public ApiResult getPortalComponent(Map<String, Object> paramsMap) {

        SrmPortalGetConstantController srmPortalGetConstantController = new SrmPortalGetConstantController();

        // 组织
        Object reqorg = paramsMap.get("org");
        String orgid = null;
        if (Objects.nonNull(reqorg)) {
            orgid = reqorg.toString();
        }
        CustomApiResult<JSONArray> portalComponentData = srmPortalGetConstantController.getPortalComponentData(orgid);

        // The controller's success or failure status is not carried over; only its data is
        // forwarded, inside a success result.
        return ApiResult.success(portalComponentData.getData());
    }

}
