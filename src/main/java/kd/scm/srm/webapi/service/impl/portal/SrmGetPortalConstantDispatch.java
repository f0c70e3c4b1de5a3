/*
 * Answers the portal constant request. If a language is given, it is first written into the global
 * session. Component configurations are then loaded through the parent class, and the mobile flag
 * and version are copied into the shared resultData. The top-menu and bottom sections are filled
 * by two services that receive that same resultData and write into it. When no configuration
 * exists, resultData is returned without any of these keys.
 */
package kd.scm.srm.webapi.service.impl.portal;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.session.SessionManager;
import kd.scm.srm.webapi.service.ISrmPortalService;

import net.sf.json.JSONObject;

/**
 * 获取常量分发器
 */
public class SrmGetPortalConstantDispatch extends SrmAbstractPortalService implements ISrmPortalService<JSONObject> {
    private Log LOG = LogFactory.getLog(SrmGetPortalConstantDispatch.class);

    public SrmGetPortalConstantDispatch(String language) {
        super(language);
    }

    @Override
    public JSONObject queryComponentData() {
        //  切换用户语言环境
        if (StringUtils.isNotEmpty(language)) {
            // This runs before any query, so the session already carries the requested language
            // while the rest of the request builds its data.
            SessionManager.editSessionValue(RequestContext.get().getGlobalSessionId(), "language", language);
        }
        // 查询组件
        DynamicObjectCollection compconfigs = super.queryComponentConfig();
        // An empty or null collection ends the request here, so fitmobile, version and the menu
        // sections are all absent from the result.
        if (CollectionUtils.isEmpty(compconfigs)) {
            LOG.info("SrmGetPortalConstantDispatch compconfigs is null ");
            return resultData;
        }
        //  获取数据并封装返回结果
        dispatchService(compconfigs);
        return resultData;
    }

    /**
     * 获取常量信息
     */
    @Override
    public void dispatchService(DynamicObjectCollection compconfigs) {
        // Zero means "no component". Each loop pass overwrites these and the two result keys, so
        // with several configuration rows only the last row's top, bottom, mobile flag and version
        // take effect.
        Long topcomp = 0L;
        Long botcomp = 0L;
        for (DynamicObject compconfig : compconfigs) {
            topcomp = compconfig.getLong("topcomp");
            botcomp = compconfig.getLong("bottomcomp");
            boolean ismobile = compconfig.getBoolean("ismobile");
            String version = compconfig.getString("version");
            resultData.put("fitmobile", ismobile);
            resultData.put("version", version);
        }
        // Each service writes its section straight into resultData through packageResultInfo. A
        // zero id skips that section entirely.
        if (topcomp != 0) {
            SrmGetPortalTopMenuItemService srmGetTopmenuItem = new SrmGetPortalTopMenuItemService(language, topcomp, resultData);
            srmGetTopmenuItem.packageResultInfo();
        }
        if (botcomp != 0) {
            SrmGetPortalBottonService srmGetPortalBottonService = new SrmGetPortalBottonService(language, botcomp, resultData);
            srmGetPortalBottonService.packageResultInfo();
        }
    }
}
