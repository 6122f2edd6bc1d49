package kd.hr.ptmm.business.domain.service;

import java.util.List;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;

/**
 * 项目团队与角色(haos)服务: the before and after data of team and role versions.
 */
public class HAOSService {

    /**
     * {teamBoId: {"before": ..., "after": ...}} for each team version id.
     */
    public HrApiResponse<Object> getTeamChangeInfos(List<Long> teamVids) {
        return (HrApiResponse<Object>)HRMServiceHelper.invokeHRService("haos", "IHAOSProjectService",
            "getTeamChangeInfos", new Object[] {teamVids});
    }

    /**
     * {roleBoId: {"before": ..., "after": ...}} for a role version id; a null beforeVid means the
     * version before it.
     */
    public HrApiResponse<Object> getRoleChangeInfos(Long roleVid, Long beforeVid) {
        return (HrApiResponse<Object>)HRMServiceHelper.invokeHRService("haos", "IHAOSProjectService",
            "getRoleChangeInfos", new Object[] {roleVid, beforeVid});
    }
}
