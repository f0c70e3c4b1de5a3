/*
 * Open API controller that serves three GET endpoints for the supplier-management portal: constant
 * configuration by language, component data by organization, and notice data by filter. Each
 * endpoint creates a fresh dispatch or service object per call, queries it, and wraps the JSON in
 * a CustomApiResult. The configuration and component endpoints return failure code 001 with a
 * localized hint to enable a portal scheme when nothing is found; the notice endpoint always
 * reports success. Inputs and results are written to the log.
 */
package kd.scm.srm.webapi.controller;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.srm.webapi.service.impl.portal.SrmGetPortalComponentDispatch;
import kd.scm.srm.webapi.service.impl.portal.SrmGetPortalConstantDispatch;
import kd.scm.srm.webapi.service.impl.portal.SrmGetPortalNoticeService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@ApiController(value = "srm", desc = "供应商管理获取门户配置服务")
public class SrmPortalGetConstantController implements Serializable {

    /**
     * A non-static field, so each controller instance, including those the API classes create with
     * new, holds its own logger reference.
     */
    private Log LOG = LogFactory.getLog(SrmPortalGetConstantController.class);

    @ApiGetMapping(value = "getPortalConstantConfig", desc = "供应商管理获取门户配置服务")
    public CustomApiResult<JSONObject> getPortalConstantConfig(@ApiParam("language") String language) {
        // The language is handed to the dispatch constructor, so it fixes the language for this
        // single query.
        LOG.info("getPortalConstantConfig language is "+language);
        SrmGetPortalConstantDispatch srmGetPortalConstantDispatch = new SrmGetPortalConstantDispatch(language);
        JSONObject portalConstant = srmGetPortalConstantDispatch.queryComponentData();
        // An empty object is treated as no enabled portal scheme, matching the hint in the
        // message; the result is logged only when something was found.
        if(portalConstant.size() == 0){
            return CustomApiResult.fail("001", ResManager.loadKDString("请到“供应商管理>基础设置>门户配置>门户方案配置”中启用一个门户方案。",
                    "SrmPortalGetConstantController_0", "scm-srm-webapi"));
        }
        LOG.info("getPortalConstantConfig result is "+portalConstant.toString());
        return CustomApiResult.success(portalConstant);
    }


    @ApiGetMapping(value = "getPortalComponentData", desc = "供应商管理获取门户组件服务")
    public CustomApiResult<JSONArray> getPortalComponentData(@ApiParam("org") String org) {
        SrmGetPortalComponentDispatch srmGetPortalComponentDispatch = new SrmGetPortalComponentDispatch();
        // A null or empty org skips setOrg, leaving the dispatch without an organization set.
        if (StringUtils.isNotEmpty(org)) {
            srmGetPortalComponentDispatch.setOrg(org);
        }
        JSONArray component = srmGetPortalComponentDispatch.queryComponentData();
        // Same failure code and message as the configuration endpoint, so callers cannot tell the
        // two empty cases apart by code.
        if(component.size() == 0){
            return CustomApiResult.fail("001", ResManager.loadKDString("请到“供应商管理>基础设置>门户配置>门户方案配置”中启用一个门户方案。",
                    "SrmPortalGetConstantController_0", "scm-srm-webapi"));
        }
        LOG.info("getPortalComponentData result is "+component.toString());
        return CustomApiResult.success(component);
    }

    @ApiGetMapping(value = "getPortalNoticeData", desc = "供应商管理获取门户公告数据服务")
    public CustomApiResult<JSONObject> getPortalNoticeData(@ApiParam("type") List<String> type,
                                                           @ApiParam("name") String name,
                                                           @ApiParam("datetimefrom") String datetimefrom,
                                                           @ApiParam("datetimeto")   String datetimeto,
                                                           @ApiParam("page") Integer page,
                                                           @ApiParam("size") Integer size,
                                                           @ApiParam("componentid")   String componentid) {
        LOG.info("getPortalNoticeData type :"+type+" datetimefrom:"+datetimefrom+" datetimeto:"+datetimeto+" componentid:"+componentid);
        SrmGetPortalNoticeService srmGetPortalNoticeService = new SrmGetPortalNoticeService();
        // Every filter goes straight to the notice service, which decides how null values, an
        // empty type list and paging are handled; its result is returned as success with no
        // emptiness check.
        JSONObject jsonObject = srmGetPortalNoticeService.queryNotices(type,name,datetimefrom,datetimeto,page,size,componentid);
        LOG.info("getPortalNoticeData result is "+jsonObject.toString());
        return CustomApiResult.success(jsonObject);
    }


}
