package kd.hr.hbp.business.service.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;

/**
 * Stand-in for the host platform's message consumer type: the message framework hands it a
 * stored message record.
 */
public interface IHRMsgTplService {

    /**
     * Consumes a stored message record, whose msgcontent is the Base64-serialized content map.
     */
    HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject);
}
