package kd.hr.ptmm.business.domain.service;

import java.util.List;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 组织结构(haos)服务
 */
public class AdminOrgStructureService {

    /**
     * The boIds of the project teams below a team.
     */
    public List<Long> listProjectTeamChildIdsById(Long teamBoId) {
        return (List<Long>)HRMServiceHelper.invokeHRService("haos", "IHAOSProjectService",
            "listProjectTeamChildIdsById", new Object[] {teamBoId});
    }
}
