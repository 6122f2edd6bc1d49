package kd.hr.ptmm.business.domain.repository;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 项目团队成员库 (ptmm_teammember)
 */
public class TeamMemberRepository {

    private static final TeamMemberRepository INSTANCE = new TeamMemberRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ptmm_teammember");

    /**
     * The single instance.
     */
    public static TeamMemberRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The team members of the project members, by isQuit as in ProjectMemberRepository.
     */
    public DynamicObject[] listTeamMemberByProjectMemberId(Set<Long> projectMemberIds, boolean isQuit) {
        return helper.query("id,projectmember,depemp,joindate,quitdate,servicestate,datastatus",
            new QFilter[] {new QFilter("projectmember", "in", projectMemberIds),
                ProjectMemberRepository.serviceStateFilter(isQuit)});
    }

    /**
     * The team members of the depemps.
     */
    public DynamicObject[] queryOriginalByDepemp(String selectFields, Set<Long> depempIds) {
        return helper.query(selectFields, new QFilter[] {new QFilter("depemp", "in", depempIds)});
    }

    /**
     * Saves the team members.
     */
    public void save(DynamicObject[] teamMembers) {
        helper.save(teamMembers);
    }
}
