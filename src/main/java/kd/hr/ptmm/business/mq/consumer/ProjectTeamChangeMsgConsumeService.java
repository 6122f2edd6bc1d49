package kd.hr.ptmm.business.mq.consumer;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;

/**
 * 项目团队变更消费: the current member roles of the changed teams follow the change.
 */
public class ProjectTeamChangeMsgConsumeService {

    private static final String SELECT_FIELDS = "id,projectteam,projectteamboid,projectnumber,projectname";

    /**
     * A team's name, org or project name changed: its member roles point at the after version, and
     * take the after project name for a project name change.
     */
    public static void teamInfoChange(ProjectTeamChangeBO prjTeamChange, List<Long> teamBoIds) {
        DynamicObject afterTeam = loadTeamVersion(prjTeamChange.getAfterTeamFid());
        DynamicObject[] memberRoles = loadMemberRoles(teamBoIds);
        for (DynamicObject memberRole : memberRoles) {
            memberRole.set("projectteam", afterTeam);
            if (prjTeamChange.isTeamProjectNameChange()) {
                memberRole.set("projectname", prjTeamChange.getAfterProjectName());
            }
        }
        TeamMemberRoleRepository.getInstance().save(memberRoles);
    }

    /**
     * The member roles of the child teams take the after project name.
     */
    public static void childTeamInfoChange(ProjectTeamChangeBO prjTeamChange, List<Long> childTeamBoIds) {
        DynamicObject[] memberRoles = loadMemberRoles(childTeamBoIds);
        for (DynamicObject memberRole : memberRoles) {
            memberRole.set("projectname", prjTeamChange.getAfterProjectName());
        }
        TeamMemberRoleRepository.getInstance().save(memberRoles);
    }

    /**
     * A team moved to another project: its member roles point at the after version and take the
     * after project's identifier and name.
     */
    public static void teamProjectChange(ProjectTeamChangeBO prjTeamChange) {
        DynamicObject afterTeam = loadTeamVersion(prjTeamChange.getAfterTeamFid());
        DynamicObject[] memberRoles = loadMemberRoles(Collections.singletonList(prjTeamChange.getTeamBoId()));
        for (DynamicObject memberRole : memberRoles) {
            memberRole.set("projectteam", afterTeam);
            memberRole.set("projectnumber", prjTeamChange.getAfterProjectId());
            memberRole.set("projectname", prjTeamChange.getAfterProjectName());
        }
        TeamMemberRoleRepository.getInstance().save(memberRoles);
    }

    private static DynamicObject[] loadMemberRoles(List<Long> teamBoIds) {
        return TeamMemberRoleRepository.getInstance().queryCurrent(SELECT_FIELDS,
            new QFilter("projectteamboid", "in", teamBoIds));
    }

    private static DynamicObject loadTeamVersion(Long teamFid) {
        return new HRBaseServiceHelper("haos_projectteam").query("id",
            new QFilter[] {new QFilter("id", "=", teamFid)})[0];
    }
}
