package kd.hr.hbp.example;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hpfs.mservice.HPFSPersonChgService;

/**
 * The example, standing in for the host platform's side: it fills the entity store and the person
 * change records, then calls each job of the ptmm app once, as another app or the message
 * framework would, and prints what comes back and what was stored.
 */
public class HostExample {

    /**
     * Runs the nine jobs on the example's rows.
     */
    public static void main(String[] args) {
        fill();
        System.out.println("Members of team 10: " + call("getProjectGroupMembersById", ImmutableList.of(10L)));
        System.out.println("Members holding role 500: " + call("getProjectRoleMembersById", ImmutableList.of(500L)));
        System.out.println("Leads of teams 10, 20 on 2026-06-01: "
            + call("getMemberHis", ImmutableList.of(10L, 20L), date("2026-06-01")));
        System.out.println("Member roles of employee 2001: "
            + call("listTeamMemberRole", ImmutableMap.of("employeeidList", ImmutableList.of(2001L))));
        System.out.println("PTMMService: " + sendMessage("IPTMMService", ImmutableMap.of()));
        System.out.println("Person 1001 leaves: "
            + sendMessage("IProjectMemberOutMsgService", ImmutableMap.of("recordId", 8001L)));
        printPersonRows();
        System.out.println("The leave is rolled back: "
            + sendMessage("IProjectMemberOutRollbackMsgService", ImmutableMap.of("recordId", 8001L)));
        printPersonRows();
        System.out.println("Role 500 renamed in version 502: " + sendMessage("IProjectRoleChangeMsgService",
            ImmutableMap.of("curProRole", ImmutableMap.of("vid", 502L, "boId", 500L), "oldProRole",
                ImmutableMap.of("vid", 501L, "boId", 500L))));
        print("ptmm_teammemberrole", new QFilter("projectroleboid", "=", 500L).and(current()));
        System.out.println("Team 10's project renamed in version 12: " + sendMessage("IProjectTeamChangeMsgService",
            ImmutableMap.of("boId", 10L, "dataList", ImmutableList.of(ImmutableMap.of("id", 12L)))));
        print("ptmm_teammemberrole", new QFilter("projectteamboid", "in", ImmutableList.of(10L, 20L)).and(current()));
    }

    /**
     * Stores the example's rows and the change record 8001 (person 1001 leaves on 2026-12-01),
     * putting back any row that a job changed.
     */
    public static void fill() {
        DynamicObject[] persons = {save("hrpi_person", "id", 1001L, "name", "Li Lei", "headsculpture", "lilei.png"),
            save("hrpi_person", "id", 1002L, "name", "Han Meimei", "headsculpture", "hanmeimei.png"),
            save("hrpi_person", "id", 1003L, "name", "Wang Fang", "headsculpture", "wangfang.png")};
        DynamicObject lead = save("haos_projectrole", "id", 501L, "boid", 500L, "name", ImmutableMap.of("en", "Lead"),
            "isdutypers", true, "mainpeoincharge", true, "workrole", 801L, "bsed", date("2026-01-01"));
        save("haos_projectrole", "id", 502L, "boid", 500L, "name", ImmutableMap.of("en", "Project lead"),
            "isdutypers", true, "mainpeoincharge", true, "workrole", 801L, "bsed", date("2026-09-01"));
        DynamicObject developer = save("haos_projectrole", "id", 601L, "boid", 600L, "name",
            ImmutableMap.of("en", "Developer"), "isdutypers", false, "mainpeoincharge", false, "workrole", 802L,
            "bsed", date("2026-01-01"));
        DynamicObject alpha = save("haos_projectteam", "id", 11L, "boid", 10L, "number", "T-ALPHA", "name",
            ImmutableMap.of("en", "Alpha"), "simplename", "Alpha", "projectname", ImmutableMap.of("en", "Apollo"),
            "projectidentify", "PRJ-1", "belongadminorg", 900L, "bsed", date("2026-01-01"));
        save("haos_projectteam", "id", 12L, "boid", 10L, "number", "T-ALPHA", "name", ImmutableMap.of("en", "Alpha"),
            "simplename", "Alpha", "projectname", ImmutableMap.of("en", "Apollo II"), "projectidentify", "PRJ-1",
            "belongadminorg", 900L, "bsed", date("2026-10-01"));
        DynamicObject beta = save("haos_projectteam", "id", 21L, "boid", 20L, "parent", 10L, "number", "T-BETA",
            "name", ImmutableMap.of("en", "Beta"), "simplename", "Beta", "projectname", ImmutableMap.of("en", "Apollo"),
            "projectidentify", "PRJ-1", "belongadminorg", 900L, "bsed", date("2026-01-01"));
        DynamicObject[] teams = {alpha, alpha, beta};
        DynamicObject[] roles = {lead, developer, lead};
        for (int i = 0; i < 3; i++) {
            // person 1003 joins on 2099-01-01, so is still pending (A)
            Date joinDate = date(i == 2 ? "2099-01-01" : "2026-01-01");
            String serviceState = i == 2 ? "A" : "B";
            DynamicObject depemp = save("hrpi_depemp", "id", 3001L + i, "employee", row("id", 2001L + i));
            DynamicObject projectMember = save("ptmm_projectmember", "id", 4001L + i, "person", persons[i],
                "joindate", joinDate, "servicestate", serviceState, "datastatus", "1");
            DynamicObject teamMember = save("ptmm_teammember", "id", 5001L + i, "projectmember", projectMember,
                "depemp", depemp, "joindate", joinDate, "servicestate", serviceState, "datastatus", "1");
            save("ptmm_teammemberrole", "id", 6001L + i, "teammember", teamMember, "person", persons[i],
                "projectteam", teams[i], "projectteamboid", teams[i].get("boid"), "projectrole", roles[i],
                "projectroleboid", roles[i].get("boid"), "projectnumber", "PRJ-1", "projectname",
                ImmutableMap.of("en", "Apollo"), "isteammainrole", i == 1 ? "0" : "1", "isprincipal", i == 0,
                "joindate", joinDate, "servicestate", serviceState, "datastatus", "1", "bsed", joinDate,
                "bsled", date("2999-12-31"), "iscurrentversion", "1");
        }
        // history until 2026-08-31: team 10 had two leads and a developer, team 20 a developer only
        saveHistory(7001L, persons[0], alpha, lead, true);
        saveHistory(7002L, persons[2], alpha, lead, false);
        saveHistory(7003L, persons[1], alpha, developer, false);
        saveHistory(7004L, persons[1], beta, developer, false);
        storeChgRecord(8001L, "hrpi_person", 1001L);
    }

    /**
     * Stores a change record of the person change app, effective on 2026-12-01, with one entity entry.
     */
    public static void storeChgRecord(long recordId, String entity, long idBefore) {
        HPFSPersonChgService.storeChgInfoDetail(recordId, ImmutableMap.of("data", ImmutableMap.of("effectTime",
            date("2026-12-01").getTime(), "data", ImmutableList.of(ImmutableMap.of("entity", entity, "idbefore", idBefore)))));
    }

    /**
     * Calls a method of the ptmm app's IPTMMQueryMemberService.
     */
    public static Object call(String methodName, Object... params) {
        return HRMServiceHelper.invokeHRService("ptmm", "IPTMMQueryMemberService", methodName, params);
    }

    /**
     * Hands a ptmm message consumer a stored message record whose msgcontent is the serialized content.
     */
    public static HRMServiceResult sendMessage(String serviceName, Map<String, Object> content) {
        DynamicObject message = new DynamicObject();
        message.set("msgcontent", SerializationUtils.serializeToBase64(content));
        return (HRMServiceResult)HRMServiceHelper.invokeHRService("ptmm", serviceName, "consumerSaveMsg",
            new Object[] {message});
    }

    /**
     * Builds a row from names and values and stores it.
     */
    public static DynamicObject save(String entityName, Object... namesAndValues) {
        DynamicObject row = row(namesAndValues);
        new HRBaseServiceHelper(entityName).save(new DynamicObject[] {row});
        return row;
    }

    /**
     * The stored row of an entity with this id.
     */
    public static DynamicObject load(String entityName, long id) {
        return new HRBaseServiceHelper(entityName).query("*", new QFilter[] {new QFilter("id", "=", id)})[0];
    }

    /**
     * The start of a day, such as 2026-06-01.
     */
    public static Date date(String day) {
        return Date.from(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static DynamicObject row(Object... namesAndValues) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String)namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private static void saveHistory(long id, DynamicObject person, DynamicObject team, DynamicObject role,
        boolean isPrincipal) {
        save("ptmm_teammemberrole", "id", id, "person", person, "projectteam", team, "projectteamboid", team.get("boid"),
            "projectrole", role, "projectroleboid", role.get("boid"), "isteammainrole", "1", "isprincipal", isPrincipal,
            "servicestate", "B", "datastatus", "1", "bsed", date("2026-01-01"), "bsled", date("2026-08-31"),
            "iscurrentversion", "0");
    }

    private static QFilter current() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    private static void printPersonRows() {
        print("ptmm_projectmember", new QFilter("person", "=", 1001L));
        print("ptmm_teammember", new QFilter("projectmember", "=", 4001L));
        print("ptmm_teammemberrole", new QFilter("teammember", "=", 5001L));
    }

    private static void print(String entityName, QFilter filter) {
        Arrays.stream(new HRBaseServiceHelper(entityName).query("*", new QFilter[] {filter}))
            .forEach(row -> System.out.println("    " + entityName + " " + row));
    }
}
