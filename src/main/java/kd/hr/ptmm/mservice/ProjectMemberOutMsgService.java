/*
 * Applies a leave to a person's memberships. It reads the pre-change person id and the effective
 * time from the detail prepared by the base class, then marks each project member, team member and
 * role record as left, with that time as quit date.
 */
package kd.hr.ptmm.mservice;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * @description 人员异动流程-离职流程的消费端实现
 */
public class ProjectMemberOutMsgService extends AbstractMemberOutService {

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        LOG.info("ProjectMemberOutMsgService consumerSaveMsg begin!");
        HRMServiceResult hrmServiceResult = super.consumerSaveMsg(dynamicObject);
        if (!hrmServiceResult.isSuccess()) {
            return hrmServiceResult;
        }
        //人员id
        Long idBefore = (Long)personInfoMap.get("idbefore");
        Map<String, Object> data = (Map<String, Object>)chgInfoDetailMap.get("data");
        // effectTime is read as epoch milliseconds; a missing value throws when unboxed.
        Date effectTime = new Date((Long)data.get("effectTime"));
        return updateMemberServiceStatusByPersonId(idBefore, effectTime, true);
    }

    /**
     * 设置成员的状态
     *
     * @param dyn
     */
    @Override
    protected void setMemberStatus(DynamicObject dyn, Date effectTime) {
        // Today's date as produced by HRDateTimeUtils.dateFormatDate, compared with each record's
        // join date.
        Date currentDate = HRDateTimeUtils.dateFormatDate(new Date());
        // 入职日期>系统日期，未生效，直接无效数据状态结束
        if (dyn.getDate("joindate").after(currentDate)) {
            dyn.set("datastatus", "-2");
        }
        // 更新在岗状态与离岗日期
        dyn.set("servicestate", "C");
        dyn.set("quitdate", effectTime);
    }
}
