package kd.hr.ptmm.business.domain.service;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;

/**
 * 项目团队成员服务: the serving members of project teams and roles, from the current member roles.
 */
public class TeamMemberService {

    /**
     * One map per serving member role of the project teams (boIds).
     */
    public List<Map<String, Object>> getProjectGroupMembersById(List<Long> projectGroupIds) {
        return listServingMembers("projectteamboid", projectGroupIds);
    }

    /**
     * One map per serving member role of the project roles (boIds).
     */
    public List<Map<String, Object>> getProjectRoleMembersById(List<Long> projectRoleIds) {
        return listServingMembers("projectroleboid", projectRoleIds);
    }

    /**
     * Keys as in PTMMQueryMemberService.getMemberHis.
     */
    private List<Map<String, Object>> listServingMembers(String boIdProperty, List<Long> boIds) {
        DynamicObject[] memberRoles = TeamMemberRoleRepository.getInstance().queryCurrent(
            "projectteamboid,person,projectroleboid,isprincipal,servicestate", new QFilter(boIdProperty, "in", boIds),
            new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode()));
        return Arrays.stream(memberRoles).map(memberRole -> {
            Map<String, Object> member = Maps.newHashMapWithExpectedSize(8);
            member.put("projectTeamId", memberRole.getLong("projectteamboid"));
            member.put("name", memberRole.getString("person.name"));
            member.put("headPicutre", memberRole.getString("person.headsculpture"));
            member.put("projectRoleId", memberRole.getLong("projectroleboid"));
            member.put("isprincipal", memberRole.getBoolean("isprincipal"));
            member.put("serviceState", memberRole.getString("servicestate"));
            return member;
        }).collect(Collectors.toList());
    }
}
