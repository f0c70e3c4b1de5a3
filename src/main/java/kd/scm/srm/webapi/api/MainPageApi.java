/*
 * Exposes web API entry points for the main page: the default service returns a fixed test string,
 * and getMainPageConfig reads an optional language parameter, asks a newly created
 * MainPageConfigServiceImpl for the configuration, and returns it as JSON text.
 */
package kd.scm.srm.webapi.api;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.scm.common.webApi.IWebApiService;
import kd.scm.srm.webapi.service.IMainPageConfigService;
import kd.scm.srm.webapi.service.impl.MainPageConfigServiceImpl;

import net.sf.json.JSONObject;

/**
 * 主页接口
 */
public class MainPageApi implements IWebApiService {

    /**
     * 默认接口方法
     *
     * @param paramsMap 参数
     * @return {@link ApiResult }
     */
    @Override
    public ApiResult service(Map<String, Object> paramsMap) {
        return ApiResult.success("test2020.06.12");
    }

    /**
     * 用于获取主页配置
     *
     * @param paramsMap 参数，可含 language
     * @return {@link ApiResult }
     */
    public ApiResult getMainPageConfig(Map<String, Object> paramsMap) {
        JSONObject jsonObject = JSONObject.fromObject(paramsMap);

        IMainPageConfigService mainPageConfigService = new MainPageConfigServiceImpl();

        // Without a language key the service gets an empty string rather than null.
        String language = "";
        if (paramsMap.containsKey("language")) {
            language = jsonObject.getString("language");
        }
        // The configuration is serialized to a JSON string, so data holds text, not a JSON object.
        return ApiResult.success(JSONObject.fromObject(mainPageConfigService.getMainPageConfig(language)).toString());
    }
}
