package kd.hr.ptmm.business.mq.consumer;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.bo.ProjectRoleChangeBO;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;

/**
 * 项目角色变更消费: the current member roles holding a changed role follow the change.
 */
public class ProjectRoleChangeMsgConsumeService {

    /**
     * The member roles of each changed role point at its after version, and take the after
     * main-role value for a main-role change.
     */
    public static void roleInfoChange(List<Long> roleBoIds, List<ProjectRoleChangeBO> prjRoleChanges) {
        DynamicObject[] memberRoles = TeamMemberRoleRepository.getInstance().queryCurrent(
            "id,projectrole,projectroleboid,isteammainrole", new QFilter("projectroleboid", "in", roleBoIds));
        for (ProjectRoleChangeBO prjRoleChange : prjRoleChanges) {
            DynamicObject afterRole = new HRBaseServiceHelper("haos_projectrole").query("id",
                new QFilter[] {new QFilter("id", "=", prjRoleChange.getAfterPrjRoleFid())})[0];
            for (DynamicObject memberRole : memberRoles) {
                if (prjRoleChange.getRoleBoId().equals(memberRole.getLong("projectroleboid"))) {
                    memberRole.set("projectrole", afterRole);
                    if (prjRoleChange.isMainRoleChange()) {
                        memberRole.set("isteammainrole", prjRoleChange.getAfterIsMainRole());
                    }
                }
            }
        }
        TeamMemberRoleRepository.getInstance().save(memberRoles);
    }
}
