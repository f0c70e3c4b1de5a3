// Stand-in for the platform's IWebApiService: a web API plug-in called with the request's parameters.
package kd.scm.common.webApi;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IWebApiService {

    ApiResult service(Map<String, Object> params);
}
