/*
 * Accepts every message-template save by returning success without reading the message.
 */
package kd.hr.ptmm.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.ptmm.mservice.api.IPTMMService;

public class PTMMService implements IPTMMService, IHRMsgTplService{


    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        return HRMServiceResult.success();
    }
}
