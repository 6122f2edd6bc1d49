/*
 * Sends leave and rollback messages by recordId to the two member out services. It checks the
 * project member, team member and member role rows of example persons, plus the failure messages
 * for an unknown record and for a record not on a person.
 */
package kd.hr.ptmm.mservice;

import static kd.hr.hbp.example.HostExample.date;
import static kd.hr.hbp.example.HostExample.load;
import static kd.hr.hbp.example.HostExample.sendMessage;
import static kd.hr.hbp.example.HostExample.storeChgRecord;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.example.HostExample;

class ProjectMemberOutMsgServiceTest {

    /**
     * Refilled before each test because leave and rollback save rows that later tests would
     * otherwise see.
     */
    @BeforeEach
    void fill() {
        HostExample.fill();
    }

    @Test
    void leaveSetsServiceStateAndQuitDateOnEveryMemberRow() {
        assertTrue(leave(8001L).isSuccess());
        for (DynamicObject row : personRows(0)) {
            assertEquals("C", row.getString("servicestate"));
            assertEquals(date("2026-12-01"), row.getDate("quitdate"));
            assertEquals("1", row.getString("datastatus"));
        }
        // Member role 7001 is not among person 0's rows and stays B, so leave does not reach it.
        assertEquals("B", load("ptmm_teammemberrole", 7001L).getString("servicestate"));
    }

    @Test
    void rollbackMakesTheMemberRowsServingAgain() {
        leave(8001L);
        assertTrue(rollback(8001L).isSuccess());
        for (DynamicObject row : personRows(0)) {
            assertEquals("B", row.getString("servicestate"));
            assertNull(row.getDate("quitdate"));
        }
    }

    @Test
    void rowsJoiningAfterTodayEndOnLeaveAndGoBackToPendingOnRollback() {
        // Links record 8003 to person 1003, whose example rows join after today.
        storeChgRecord(8003L, "hrpi_person", 1003L);
        leave(8003L);
        for (DynamicObject row : personRows(2)) {
            assertEquals("C", row.getString("servicestate"));
            // Rows that had not yet started end with datastatus "-2" rather than "1".
            assertEquals("-2", row.getString("datastatus"));
        }
        rollback(8003L);
        for (DynamicObject row : personRows(2)) {
            // Rollback sends these rows back to A, not B, with datastatus "1" and no quit date.
            assertEquals("A", row.getString("servicestate"));
            assertEquals("1", row.getString("datastatus"));
            assertNull(row.getDate("quitdate"));
        }
    }

    @Test
    void failsWithoutChangeRecordOrPersonEntry() {
        HRMServiceResult unknown = leave(8999L);
        assertFalse(unknown.isSuccess());
        assertEquals("can not get chg info detail by recordId!", unknown.getMessage());

        // The same check guards rollback: a record whose entry is on hrpi_employee rather than
        // hrpi_person fails with the second message.
        storeChgRecord(8004L, "hrpi_employee", 2001L);
        HRMServiceResult noPerson = rollback(8004L);
        assertFalse(noPerson.isSuccess());
        assertEquals("can not get person info!", noPerson.getMessage());
    }

    private static HRMServiceResult leave(long recordId) {
        return sendMessage("IProjectMemberOutMsgService", ImmutableMap.of("recordId", recordId));
    }

    private static HRMServiceResult rollback(long recordId) {
        return sendMessage("IProjectMemberOutRollbackMsgService", ImmutableMap.of("recordId", recordId));
    }

    /**
     * The example's project member, team member and member role rows of its i-th person.
     */
    private static DynamicObject[] personRows(int i) {
        // Row ids are offset from 4001, 5001 and 6001 by the person index, so person 0 owns 4001,
        // 5001 and 6001.
        return new DynamicObject[] {load("ptmm_projectmember", 4001L + i), load("ptmm_teammember", 5001L + i),
            load("ptmm_teammemberrole", 6001L + i)};
    }
}
