/*
 * Calls the member query service by method name through HostExample.call against example data
 * filled once for the class, and checks the returned maps. It covers the serving members of teams
 * and roles, each team's leads on a given day with a placeholder for a team without leads, and the
 * team member roles of employees, which are empty for absent, null or unmatched input.
 */
package kd.hr.ptmm.mservice;

import static kd.hr.hbp.example.HostExample.call;
import static kd.hr.hbp.example.HostExample.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.hr.hbp.example.HostExample;

class PTMMQueryMemberServiceTest {

    /**
     * One fill serves every test here because each test only queries and none writes.
     */
    @BeforeAll
    static void fill() {
        HostExample.fill();
    }

    @Test
    void projectGroupMembersAreTheServingMembersOfTheTeams() {
        assertEquals(ImmutableSet.of("Li Lei", "Han Meimei"), names(call("getProjectGroupMembersById", ImmutableList.of(10L))));
    }

    @Test
    void projectRoleMembersAreTheServingHoldersOfTheRoles() {
        List<Map<String, Object>> members = (List<Map<String, Object>>)call("getProjectRoleMembersById", ImmutableList.of(500L));
        assertEquals(ImmutableSet.of("Li Lei"), names(members));
        // A role query still reports the team each member serves in, here team 10.
        assertEquals(10L, members.get(0).get("projectTeamId"));
    }

    @Test
    void memberHisGivesEachLeadOrAPlaceholderPerTeam() {
        List<Map<String, Object>> leads =
            (List<Map<String, Object>>)call("getMemberHis", ImmutableList.of(10L, 20L), date("2026-06-01"));
        // Three maps for two teams: two leads of team 10 and one placeholder for team 20.
        assertEquals(3, leads.size());
        Map<Object, List<Map<String, Object>>> byTeam =
            leads.stream().collect(Collectors.groupingBy(lead -> lead.get("projectTeamId")));
        assertEquals(ImmutableSet.of("Li Lei", "Wang Fang"), names(byTeam.get(10L)));
        assertEquals(3, byTeam.get(10L).get(0).get("subordinateNum"));
        // Team 20 yields a placeholder with name " ", projectRoleId 0 and subordinateNum 1 instead
        // of being left out.
        Map<String, Object> placeholder = byTeam.get(20L).get(0);
        assertEquals(" ", placeholder.get("name"));
        assertEquals(0L, placeholder.get("projectRoleId"));
        assertEquals(1, placeholder.get("subordinateNum"));
    }

    @Test
    void memberHisIsEmptyOutsideTheRowsRangeOrForNoTeams() {
        // A day outside the example rows' range and an empty team list both give an empty list,
        // not an error.
        assertTrue(((List<?>)call("getMemberHis", ImmutableList.of(10L, 20L), date("2026-09-15"))).isEmpty());
        assertTrue(((List<?>)call("getMemberHis", ImmutableList.of(), date("2026-06-01"))).isEmpty());
    }

    @Test
    void listTeamMemberRoleGivesTheRolesOfTheEmployees() {
        Map<String, Object> result =
            (Map<String, Object>)call("listTeamMemberRole", ImmutableMap.of("employeeidList", ImmutableList.of(2001L)));
        // success is compared as the string "true", not as a Boolean.
        assertEquals("true", result.get("success"));
        List<Map<String, Object>> roles = (List<Map<String, Object>>)result.get("data");
        assertEquals(1, roles.size());
        assertEquals(6001L, roles.get(0).get("id"));
        assertEquals(2001L, roles.get(0).get("employeeId"));
        assertEquals("T-ALPHA", roles.get(0).get("projectteamNumber"));
        assertEquals("B", roles.get(0).get("servicestate"));
    }

    @Test
    void listTeamMemberRoleIsEmptyForNoEmployeesOrNoDepemp() {
        // A missing key, a null list and an employee with no depemp all succeed with empty data.
        for (Map<String, Object> inParam : ImmutableList.of(ImmutableMap.<String, Object>of(),
            Collections.<String, Object>singletonMap("employeeidList", null),
            ImmutableMap.<String, Object>of("employeeidList", ImmutableList.of(2999L)))) {
            Map<String, Object> result = (Map<String, Object>)call("listTeamMemberRole", inParam);
            assertEquals("true", result.get("success"));
            assertTrue(((List<?>)result.get("data")).isEmpty());
        }
    }

    /**
     * Collects the names into a set, so the assertions ignore order and duplicates.
     */
    private static Set<Object> names(Object members) {
        return ((List<Map<String, Object>>)members).stream().map(member -> member.get("name")).collect(Collectors.toSet());
    }
}
