/*
 * Sends the team change consumer a message naming a version of team boid 10, then loads stored
 * member role rows to check the team version each points to and the project number and name it
 * carries. Before each test, rows 6001 and 6002 are on version 11 of team 10 and row 6003 is on
 * version 21 of child team 20, all with PRJ-1 named Apollo.
 */
package kd.hr.ptmm.mservice;

import static kd.hr.hbp.example.HostExample.date;
import static kd.hr.hbp.example.HostExample.load;
import static kd.hr.hbp.example.HostExample.save;
import static kd.hr.hbp.example.HostExample.sendMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.example.HostExample;

class ProjectTeamChangeMsgServiceTest {

    private static final ImmutableMap<String, String> APOLLO = ImmutableMap.of("en", "Apollo");
    private static final ImmutableMap<String, String> APOLLO_II = ImmutableMap.of("en", "Apollo II");

    @BeforeEach
    void fill() {
        // The store is static and keeps the rows one test saved, so refilling puts rows 6001 to
        // 6003 back as the fixture sets them.
        HostExample.fill();
    }

    @Test
    void projectNameChangeReachesTheTeamAndItsChildTeams() {
        // Version 12 changes only the project name from version 11, so row 6001 moves to version
        // 12 and takes the new name. Row 6003 of child team 20 also takes the name but stays on
        // its own version 21.
        assertTrue(changeTeam(12L).isSuccess());
        DynamicObject lead = load("ptmm_teammemberrole", 6001L);
        assertEquals(12L, lead.getLong("projectteam.id"));
        assertEquals(APOLLO_II, lead.get("projectname"));
        assertEquals(APOLLO_II, load("ptmm_teammemberrole", 6002L).get("projectname"));
        DynamicObject childMember = load("ptmm_teammemberrole", 6003L);
        assertEquals(APOLLO_II, childMember.get("projectname"));
        assertEquals(21L, childMember.getLong("projectteam.id"));
    }

    @Test
    void teamRenameStaysWithTheTeam() {
        // Version 13 renames the team but keeps version 12's project, so row 6001 moves to it. Its
        // project name stays the fixture's Apollo, not Apollo II.
        saveTeamVersion(13L, "Alpha One", "PRJ-1", APOLLO_II, "2026-11-01");
        assertTrue(changeTeam(13L).isSuccess());
        assertEquals(13L, load("ptmm_teammemberrole", 6001L).getLong("projectteam.id"));
        assertEquals(APOLLO, load("ptmm_teammemberrole", 6001L).get("projectname"));
        assertEquals(APOLLO, load("ptmm_teammemberrole", 6003L).get("projectname"));
    }

    @Test
    void projectChangeSetsProjectNumberAndName() {
        ImmutableMap<String, String> gemini = ImmutableMap.of("en", "Gemini");
        // Both project number and name change here. Row 6001 of team 10 takes them, while row 6003
        // of child team 20 keeps PRJ-1.
        saveTeamVersion(14L, "Alpha", "PRJ-2", gemini, "2026-12-01");
        assertTrue(changeTeam(14L).isSuccess());
        DynamicObject lead = load("ptmm_teammemberrole", 6001L);
        assertEquals("PRJ-2", lead.getString("projectnumber"));
        assertEquals(gemini, lead.get("projectname"));
        assertEquals(14L, lead.getLong("projectteam.id"));
        assertEquals("PRJ-1", load("ptmm_teammemberrole", 6003L).getString("projectnumber"));
    }

    @Test
    void failedCheckReturnsItsMessageAndChangesNoRow() {
        // Version 11 is the earliest of boid 10, so the change info has no before side. The
        // consumer then fails and leaves row 6001 on version 11.
        HRMServiceResult result = changeTeam(11L);
        assertFalse(result.isSuccess());
        assertEquals("teamInfoBeforeAndAfter date error;", result.getMessage());
        assertEquals(11L, load("ptmm_teammemberrole", 6001L).getLong("projectteam.id"));
    }

    private static HRMServiceResult changeTeam(long vid) {
        return sendMessage("IProjectTeamChangeMsgService",
            ImmutableMap.of("boId", 10L, "dataList", ImmutableList.of(ImmutableMap.of("id", vid))));
    }

    private static void saveTeamVersion(long vid, String name, String projectIdentify, ImmutableMap<String, String> projectName,
        String bsed) {
        save("haos_projectteam", "id", vid, "boid", 10L, "number", "T-ALPHA", "name", ImmutableMap.of("en", name),
            "simplename", name, "projectname", projectName, "projectidentify", projectIdentify, "belongadminorg", 900L,
            "bsed", date(bsed));
    }
}
