/*
 * Portal service contract in which Rsp is the response type of the component query and
 * dispatchService receives a collection of business records.
 */
package kd.scm.srm.webapi.service;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface ISrmPortalService<Rsp> {
    /**
     * 定义首页查询各组件信息，按指定顺序排放
     * @return
     */
    Rsp queryComponentData();

    /**
     * 分发业务表操作
     * @param op
     */
    void dispatchService(DynamicObjectCollection op);
}
