/*
 * Sends role change messages carrying a role version id and boId. It checks which current member
 * roles move to the new version and what isteammainrole becomes, including failures that leave
 * rows untouched.
 */
package kd.hr.ptmm.mservice;

import static kd.hr.hbp.example.HostExample.date;
import static kd.hr.hbp.example.HostExample.load;
import static kd.hr.hbp.example.HostExample.save;
import static kd.hr.hbp.example.HostExample.sendMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.example.HostExample;

class ProjectRoleChangeMsgServiceTest {

    @BeforeEach
    void fill() {
        HostExample.fill();
    }

    @Test
    void renamedRoleIsFollowedByItsMemberRoles() {
        assertTrue(changeRole(502L, 500L).isSuccess());
        assertEquals(502L, load("ptmm_teammemberrole", 6001L).getLong("projectrole.id"));
        assertEquals(502L, load("ptmm_teammemberrole", 6003L).getLong("projectrole.id"));
        // A rename keeps isteammainrole at "1" because the main flag did not change.
        assertEquals("1", load("ptmm_teammemberrole", 6001L).getString("isteammainrole"));
        // Member role 6002 holds role 600 and stays on its version 601.
        assertEquals(601L, load("ptmm_teammemberrole", 6002L).getLong("projectrole.id"));
    }

    @Test
    void roleThatStopsBeingMainIsNoLongerTeamMainRole() {
        // Version 503 of role 500 has isdutypers false, which the message turns into
        // isteammainrole "0" on the role's holders.
        save("haos_projectrole", "id", 503L, "boid", 500L, "name", ImmutableMap.of("en", "Project lead"),
            "isdutypers", false, "workrole", 801L, "bsed", date("2026-11-01"));
        assertTrue(changeRole(503L, 500L).isSuccess());
        assertEquals("0", load("ptmm_teammemberrole", 6001L).getString("isteammainrole"));
        assertEquals(503L, load("ptmm_teammemberrole", 6001L).getLong("projectrole.id"));
    }

    @Test
    void changeOfNeitherNameNorMainFlagChangesNothing() {
        // A version that changes neither name nor main flag leaves the holders on 601, so no
        // update is written.
        save("haos_projectrole", "id", 602L, "boid", 600L, "name", ImmutableMap.of("en", "Developer"),
            "isdutypers", false, "workrole", 803L, "bsed", date("2026-11-01"));
        assertTrue(changeRole(602L, 600L).isSuccess());
        assertEquals(601L, load("ptmm_teammemberrole", 6002L).getLong("projectrole.id"));
    }

    @Test
    void roleDataThatCannotBeReadFailsTheMessage() {
        // A boId with no matching role data fails the message.
        assertFalse(changeRole(502L, 999L).isSuccess());
        // A version saved without isdutypers cannot be read either, and the failure leaves 6002 on
        // 601.
        save("haos_projectrole", "id", 603L, "boid", 600L, "name", ImmutableMap.of("en", "Tester"),
            "workrole", 802L, "bsed", date("2026-11-01"));
        assertFalse(changeRole(603L, 600L).isSuccess());
        assertEquals(601L, load("ptmm_teammemberrole", 6002L).getLong("projectrole.id"));
    }

    private static HRMServiceResult changeRole(long vid, long boId) {
        // The payload nests vid and boId under curProRole.
        return sendMessage("IProjectRoleChangeMsgService",
            ImmutableMap.of("curProRole", ImmutableMap.of("vid", vid, "boId", boId)));
    }
}
