package kd.hr.ptmm.business.domain.repository;

import java.util.Arrays;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 项目团队成员角色库 (ptmm_teammemberrole), in its current versions
 */
public class TeamMemberRoleRepository {

    private static final TeamMemberRoleRepository INSTANCE = new TeamMemberRoleRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ptmm_teammemberrole");

    /**
     * The single instance.
     */
    public static TeamMemberRoleRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The member roles of the team members, by isQuit as in ProjectMemberRepository.
     */
    public DynamicObject[] loadTeamMemberRoleByTeamMemberId(Set<Long> teamMemberIds, boolean isQuit) {
        return queryCurrent("id,teammember,joindate,quitdate,servicestate,datastatus",
            new QFilter("teammember", "in", teamMemberIds), ProjectMemberRepository.serviceStateFilter(isQuit));
    }

    /**
     * The member roles of the team members.
     */
    public DynamicObject[] queryOriginalByTeamMember(String selectFields, Set<Long> teamMemberIds) {
        return queryCurrent(selectFields, new QFilter("teammember", "in", teamMemberIds));
    }

    /**
     * The current versions (iscurrentversion "1") of the member roles that match every filter.
     */
    public DynamicObject[] queryCurrent(String selectFields, QFilter... filters) {
        QFilter[] currentFilters = Arrays.copyOf(filters, filters.length + 1);
        currentFilters[filters.length] = new QFilter("iscurrentversion", "=", "1");
        return helper.query(selectFields, currentFilters);
    }

    /**
     * Saves the member roles.
     */
    public void save(DynamicObject[] teamMemberRoles) {
        helper.save(teamMemberRoles);
    }
}
