/*
 * Routes each configured portal component to the service that builds its JSON. queryComponentData
 * loads the configuration rows through the parent class, and dispatchService picks a service for
 * each row by the component's form number. Every service receives the same resultArrayData, so any
 * output they add lands in one array in row order. The organization held by this dispatcher is
 * forwarded only to the standard and big-card announcement services. dispachServiceByOrg is a
 * narrower loop for those two types alone.
 */
package kd.scm.srm.webapi.service.impl.portal;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.scm.srm.webapi.service.ISrmPortalService;

import net.sf.json.JSONArray;

/**
 * @Descriptin：根据不同的控件，调用相关方法封装json数据
 */
public class SrmGetPortalComponentDispatch extends SrmAbstractPortalService implements ISrmPortalService<JSONArray>{

    private Log LOG = LogFactory.getLog(SrmGetPortalConstantDispatch.class);

    @Override
    public JSONArray queryComponentData() {
        // With no configuration rows, resultArrayData is returned as it is after an info log.
        DynamicObjectCollection compconfigs = super.queryComponentConfig();
        if(CollectionUtils.isEmpty(compconfigs)){
            LOG.info("SrmGetPortalComponentDispatch compconfigs is null ");
            return resultArrayData;
        }
        dispatchService(compconfigs);
        return resultArrayData;
    }

    /**
     * 根据控件类型调用相关的方法
     * 轮播控件、标准公告控件、大卡片公告控件、筛选控件、待办控件
     */
    @Override
    public void dispatchService(DynamicObjectCollection compconfigs) {
        // Each row names one component; a row whose form number matches none of the five types
        // below is skipped without notice.
        for (DynamicObject compconfig : compconfigs) {
            String compobject = compconfig.getString("entryentity.component.group.compobject.number");
            long component_id = compconfig.getLong("entryentity.component");
            // Only the carousel service receives the version.
            String version = compconfig.getString("version");
            if("srm_portal_compswipes".equals(compobject)){
                SrmGetPortalSwipseService srmGetPortalSwipseService = new SrmGetPortalSwipseService(component_id, resultArrayData,version);
                srmGetPortalSwipseService.packageResultInfo();
                continue;
            }
            if("srm_portal_standannounce".equals(compobject)){
                SrmGetPortalStandService srmGetPortalStandService = new SrmGetPortalStandService(component_id, resultArrayData);
                // setOrg is not called when this dispatcher has no org.
                if(Objects.nonNull(org)){
                    srmGetPortalStandService.setOrg(org);
                }
                srmGetPortalStandService.packageResultInfo();
                continue;
            }
            if("srm_portal_compbigannouce".equals(compobject)){
                SrmGetPortalBigAnnService srmGetPortalBigAnnService = new SrmGetPortalBigAnnService(component_id, resultArrayData);
                if(Objects.nonNull(org)){
                    srmGetPortalBigAnnService.setOrg(org);
                }
                srmGetPortalBigAnnService.packageResultInfo();
                continue;
            }
            if("srm_portal_compfilter".equals(compobject)){
                SrmGetPortalFilterService srmGetPortalFilterService = new SrmGetPortalFilterService(component_id, resultArrayData);
                srmGetPortalFilterService.packageResultInfo();
                continue;
            }
            if("srm_portal_comptodo".equals(compobject)){
                SrmGetPortalTodoService srmGetPortalTodoService = new SrmGetPortalTodoService(component_id, resultArrayData);
                srmGetPortalTodoService.packageResultInfo();
            }
        }
    }

    /**
     * Handles only standard and big-card announcement rows and calls setOrg even when org is null;
     * other component types are ignored and no version is read.
     */
    public void dispachServiceByOrg(DynamicObjectCollection compconfigs){
        for (DynamicObject compconfig : compconfigs) {
            String compobject = compconfig.getString("entryentity.component.group.compobject.number");
            long component_id = compconfig.getLong("entryentity.component");
            if("srm_portal_standannounce".equals(compobject)){
                SrmGetPortalStandService srmGetPortalStandService = new SrmGetPortalStandService(component_id, resultArrayData);
                srmGetPortalStandService.setOrg(org);
                srmGetPortalStandService.packageResultInfo();
                continue;
            }
            if("srm_portal_compbigannouce".equals(compobject)){
                SrmGetPortalBigAnnService srmGetPortalBigAnnService = new SrmGetPortalBigAnnService(component_id, resultArrayData);
                srmGetPortalBigAnnService.setOrg(org);
                srmGetPortalBigAnnService.packageResultInfo();
            }
        }
    }
}
