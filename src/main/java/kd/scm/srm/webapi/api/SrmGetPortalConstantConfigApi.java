/*
 * Web API that returns the portal constant configuration: getPortalConstant reads an optional
 * language parameter as text, asks SrmPortalGetConstantController for the configuration in that
 * language, and returns the controller result's data inside a success ApiResult; the default
 * service method returns null.
 */
package kd.scm.srm.webapi.api;

import java.util.Map;
import java.util.Objects;

import kd.bos.entity.api.ApiResult;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.common.webApi.IWebApiService;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;

import net.sf.json.JSONObject;

/**
 * webapi对外接口接口类<br>
 * <p> 获取门户配置</p>
 */

public class SrmGetPortalConstantConfigApi implements IWebApiService {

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

    public ApiResult getPortalConstant(Map<String, Object> paramsMap) {

        SrmPortalGetConstantController srmPortalGetConstantController = new SrmPortalGetConstantController();

        Object reqlanguage = paramsMap.get("language");

        // An absent language stays null here, unlike MainPageApi, which substitutes an empty
        // string.
        String language = null;
        if (Objects.nonNull(reqlanguage)) {
            language = reqlanguage.toString();
        }
        CustomApiResult<JSONObject> portalConstant = srmPortalGetConstantController.getPortalConstantConfig(language);

        return ApiResult.success(portalConstant.getData());
    }

}
