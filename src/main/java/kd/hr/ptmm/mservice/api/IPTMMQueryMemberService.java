package kd.hr.ptmm.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * mservice-项目成员查询接口
 */
public interface IPTMMQueryMemberService {

    /**
     * The serving members of the given project teams (boIds).
     */
    List<Map<String, Object>> getProjectGroupMembersById(List<Long> projectGroupIds);

    /**
     * The serving members who hold the given project roles (boIds).
     */
    List<Map<String, Object>> getProjectRoleMembersById(List<Long> projectRoleIds);

    /**
     * Each project team's leads on the given day, from the history rows.
     */
    List<Map<String, Object>> getMemberHis(List<Long> projectTeamIdList, Date date);

    /**
     * The team member roles of the employees in employeeidList.
     */
    Map<String, Object> listTeamMemberRole(Map<String, Object> inParam);
}
