/*
 * Web API placeholder whose default service method ignores its parameters and always returns a
 * success result holding a fixed test string.
 */
package kd.scm.srm.webapi.api;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.scm.common.webApi.IWebApiService;

/**
 * webapi对外接口接口类<br>
 */

public class SrmGetPortalParams implements IWebApiService {

    /**
     * 1.使用ApiResult作为接口返回对象
     * 2.ApiResult对象包括：布尔类型status,字符串类型errorcode与message，以及Object类型data
     *
     * @param params 参数
     * @return data
     */
    @Override
    public ApiResult service(Map<String, Object> params) {

        return ApiResult.success("test SrmGetPortalParams");
    }

}
