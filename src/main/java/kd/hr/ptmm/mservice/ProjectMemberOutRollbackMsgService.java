/*
 * Reverses a leave: it takes the same person id from the base class, loads records with isQuit
 * false, and puts them back in service. Records with a join date after today become not yet
 * started.
 */
package kd.hr.ptmm.mservice;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * @description 人员异动流程-离职回滚流程的消费端实现
 */
public class ProjectMemberOutRollbackMsgService extends AbstractMemberOutService {

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        LOG.info("ProjectMemberOutRollbackMsgService consumerSaveMsg begin!");
        HRMServiceResult hrmServiceResult = super.consumerSaveMsg(dynamicObject);
        if (!hrmServiceResult.isSuccess()) {
            return hrmServiceResult;
        }
        Long idBefore = (Long)personInfoMap.get("idbefore");
        // Passing a null effect time makes setMemberStatus write null as the quit date, which
        // clears the date set when the person left.
        return updateMemberServiceStatusByPersonId(idBefore, null, false);
    }

    /**
     * 设置成员的状态
     *
     * @param dyn
     */
    @Override
    protected void setMemberStatus(DynamicObject dyn, Date effectTime) {
        Date currentDate = HRDateTimeUtils.dateFormatDate(new Date());
        // A join date after today gives datastatus 1 and servicestate A; a join date on or before
        // today keeps the data status and gives servicestate B.
        if (dyn.getDate("joindate").after(currentDate)) {
            dyn.set("datastatus", "1");
            dyn.set("servicestate", "A");
        } else {
            dyn.set("servicestate", "B");
        }
        dyn.set("quitdate", effectTime);
    }
}
