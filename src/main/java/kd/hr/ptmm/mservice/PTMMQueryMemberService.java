/*
 * Answers project member queries for other services. Two methods hand group and role ids straight
 * to the team member service. getMemberHis reads team member role history valid on a date and
 * returns one row per duty person of each project team, or a blank row when a team has none, each
 * carrying the team's member count. listTeamMemberRole translates employee ids into depemp ids,
 * then team members, then team member roles, and returns flat role maps in a success/data
 * envelope. Failures in that chain become success "false" with the exception message rather than
 * being thrown.
 */
package kd.hr.ptmm.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleHisRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.util.PtmmDateUtils;
import kd.hr.ptmm.mservice.api.IPTMMQueryMemberService;

/**
 * mservice-项目成员查询接口实现
 *
 */
public class PTMMQueryMemberService implements IPTMMQueryMemberService {

    private static final Log LOG = LogFactory.getLog(PTMMQueryMemberService.class);

    @Override
    public List<Map<String, Object>> getProjectGroupMembersById(List<Long> projectGroupIds) {
        // Delegates unchanged to the shared team member service from PTMMServiceFactory.
        return PTMMServiceFactory.teamMemberService.getProjectGroupMembersById(projectGroupIds);
    }

    @Override
    public List<Map<String, Object>> getProjectRoleMembersById(List<Long> projectRoleIds) {
        // Delegates unchanged to the shared team member service from PTMMServiceFactory.
        return PTMMServiceFactory.teamMemberService.getProjectRoleMembersById(projectRoleIds);
    }

    @Override
    public List<Map<String, Object>> getMemberHis(List<Long> projectTeamIdList, Date date) {
        LOG.info("getMemberHis projectTeamIdList:{} date:{}", projectTeamIdList, date);
        // An empty or null team id list returns an empty list without querying.
        if (CollectionUtils.isEmpty(projectTeamIdList)) {
            return Collections.emptyList();
        }
        if (Objects.isNull(date)) {
            // A null date means the current moment, so callers get today's members.
            date = PtmmDateUtils.now();
        }
        // Only the calendar day in the server's default zone is compared, so any time on the same
        // day selects the same versions.
        LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Combines both bounds, so a version counts only when bsed <= day <= bsled, inclusive on
        // both ends.
        QFilter bSedQFilter = new QFilter("bsed", "<=", localDate)
            .and(new QFilter("bsled", ">=", localDate));
        QFilter projectTeamQFilter = new QFilter("projectteamboid", "in", projectTeamIdList);
        // Only serving people who hold their team's main role are counted.
        QFilter serviceStateQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        QFilter isTeamMainRoleQFilter = new QFilter("isteammainrole", "=", "1");
        // This compares against the character '0', unlike the string literals used in the other
        // filters.
        QFilter isCurrentVerQFilter = new QFilter("iscurrentversion", "=", '0');
        // Data status values 1 and 2 are both accepted.
        QFilter dataStatusQFilter = new QFilter("datastatus", "in", Lists.newArrayList("1", "2"));
        String selectProperties =
            String.join(",", "projectrole", "projectteamboid", "person", "projectroleboid", "isprincipal", "servicestate");
        DynamicObject[] teamMemberRoleHisDOArr = TeamMemberRoleHisRepository.getInstance()
            .query(selectProperties, new QFilter[] {bSedQFilter, projectTeamQFilter, serviceStateQFilter, isTeamMainRoleQFilter,
                isCurrentVerQFilter, dataStatusQFilter});
        if (teamMemberRoleHisDOArr.length == 0) {
            LOG.warn("getMemberHis no suitable teamMemberRoleHis");
            return Collections.emptyList();
        }
        LOG.info("getMemberHis teamMemberRoleHis:{}", Arrays.stream(teamMemberRoleHisDOArr)
            .map(d -> d.getLong("id")).collect(Collectors.toList()));
        // Each history record's projectrole must be present; convertToResultMap throws
        // NullPointerException on a record without one.
        return convertToResultMap(teamMemberRoleHisDOArr);
    }

    @Override
    public Map<String, Object> listTeamMemberRole(Map<String, Object> inParam) {
        Map<String, Object> result = new HashMap<>();
        LOG.info(String.format("listTeamMemberRole_start with inParam:%s", inParam));
        // A missing key or an explicit null value both become an empty list, which yields success
        // with an empty data list and no queries.
        List<Long> employeeidList = (List<Long>)inParam.getOrDefault("employeeidList", Collections.emptyList());
        employeeidList = (employeeidList == null) ? Collections.emptyList() : employeeidList;

        // Any exception from the query chain, including duplicate-key failures from toMap, is
        // caught and reported as success "false" with its message.
        try {
            Object data = new ArrayList<>();
            if (employeeidList.size() != 0) {
                ListTeamMemberRoleData listTeamMemberRoleData = queryData(employeeidList);
                data = packageTeamMemberRoleData(listTeamMemberRoleData);
            }
            // The success flag is the string "true" or "false", not a boolean.
            result.put("success", "true");
            result.put("data", data);
        } catch (Exception ex) {
            LOG.error(ex);
            result.put("success", "false");
            result.put("message", ex.getMessage());
        }
        LOG.info("listTeamMemberRole_end");
        return result;
    }

    private ListTeamMemberRoleData queryData(List<Long> employeeList) {

        // No depemp records for the given employees gives an empty holder, which becomes an empty
        // data list.
        Map<Long, Long> depempIdVsEmployeeId = convertDepempIdVsEmployeeId(employeeList);
        if (depempIdVsEmployeeId.size() == 0) {
            return new ListTeamMemberRoleData();
        }

        DynamicObject[] teamMembers =
            TeamMemberRepository.getInstance().queryOriginalByDepemp("id, depemp.id", depempIdVsEmployeeId.keySet());
        Set<Long> teamMemberIdList = Arrays.stream(teamMembers).map(teamMember -> teamMember.getLong("id"))
            .collect(Collectors.toSet());
        // Loads every role of the found team members; the selected properties are the only ones
        // packageTeamMemberRoleData can read.
        DynamicObject[] teamMemberRoles = TeamMemberRoleRepository.getInstance().queryOriginalByTeamMember(
            "id, projectnumber, projectname, projectteam.number, projectteam."
                + "name, projectteam.simplename, projectrole.name, isteammainrole, isprincipal, joindate, quitdate, "
                + "servicestate, teammember.id, projectrole.mainpeoincharge",
            teamMemberIdList);
        Map<Long, Long> teamMemberIdVsDepempId =
            Arrays.stream(teamMembers).collect(Collectors.toMap(teamMember -> teamMember.getLong("id"),
                teamMember -> teamMember.getLong("depemp.id")));
        // Chains role id to team member id to depemp id to employee id, defaulting to 0 when a
        // link is missing; for example employee 7 with depemp 70, team member 700 and role 7000
        // gives 7000 -> 7.
        Map<Long, Long> teamMemberRoleIdVsEmployeeId = Arrays.stream(teamMemberRoles).collect(Collectors
            .toMap(teamMemberRole -> teamMemberRole.getLong("id"), teamMemberRole -> {
                long teamMemberId = teamMemberRole.getLong("teammember.id");
                Long depempId = teamMemberIdVsDepempId.getOrDefault(teamMemberId, 0L);
                return depempIdVsEmployeeId.getOrDefault(depempId, 0L);
            }));

        ListTeamMemberRoleData listTeamMemberRoleData = new ListTeamMemberRoleData();
        listTeamMemberRoleData.teamMemberRoleList = Arrays.asList(teamMemberRoles);
        listTeamMemberRoleData.teamMemberRoleIdVsEmployeeId = teamMemberRoleIdVsEmployeeId;
        return listTeamMemberRoleData;
    }

    private Map<Long, Long> convertDepempIdVsEmployeeId(List<Long> employeeList) {
        // Resolves employees to depemp records in hrpi_depemp through the hrpi service.
        QFilter employeeFilter = new QFilter("employee", "in", employeeList);
        DynamicObject[] depemps =
            PTMMServiceFactory.hrpiService.listFieldsFilterInfo("employee,id",
                employeeFilter, "hrpi_depemp");

        if (depemps.length != 0) {
            // Keyed by depemp id, so several depemps of one employee all map back to that
            // employee.
            return Arrays.stream(depemps).collect(Collectors.toMap(depemp -> depemp.getLong("id"),
                depemp -> depemp.getLong("employee.id")));
        }

        return Collections.emptyMap();
    }

    private Object packageTeamMemberRoleData(ListTeamMemberRoleData listTeamMemberRoleData) {
        List<DynamicObject> teamMemberRoleList = listTeamMemberRoleData.teamMemberRoleList;
        Map<Long, Long> teamMemberRoleIdVsEmployeeId = listTeamMemberRoleData.teamMemberRoleIdVsEmployeeId;

        // Produces one map per role in query order; dates and flags are read with getString, and
        // employeeId is 0 when the role could not be traced to an employee.
        return teamMemberRoleList.stream().map(teamMemberRole -> {
            Map<String, Object> result = new HashMap<>();
            long teamMemberRoleId = teamMemberRole.getLong("id");

            result.put("id", teamMemberRoleId);
            result.put("projectname", teamMemberRole.getString("projectname"));
            result.put("projectteamNumber", teamMemberRole.getString("projectteam.number"));
            result.put("projectteamName", teamMemberRole.getString("projectteam.name"));
            result.put("projectteamSimplename", teamMemberRole.getString("projectteam.simplename"));
            result.put("projectroleName", teamMemberRole.getString("projectrole.name"));
            result.put("projectroleMainpeoincharge", teamMemberRole.getString("projectrole.mainpeoincharge"));
            result.put("isprincipal", teamMemberRole.getString("isprincipal"));
            result.put("joindate", teamMemberRole.getString("joindate"));
            result.put("quitdate", teamMemberRole.getString("quitdate"));
            result.put("servicestate", teamMemberRole.getString("servicestate"));
            Long employeeId = teamMemberRoleIdVsEmployeeId.getOrDefault(teamMemberRoleId, 0L);
            result.put("employeeId", employeeId);
            return result;
        }).collect(Collectors.toList());
    }

    private List<Map<String, Object>> convertToResultMap(DynamicObject[] teamMemberRoleHisDOArr) {
        // Groups by project team in a hash map, so result order does not follow the input order or
        // the team id order.
        Map<Long, List<DynamicObject>> map = Arrays.stream(teamMemberRoleHisDOArr)
            .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getLong("projectteamboid")));
        List<Map<String, Object>> resultList = new ArrayList<>(map.size());
        map.forEach((projectTeamId, hisDOList) -> {
            // The count includes every matched member of the team, duty persons too; a team with
            // three records, one of them a duty person, gives one row with subordinateNum 3.
            int subordinateNum = hisDOList.size();
            List<DynamicObject> chargePeople = new ArrayList<>(hisDOList.size());
            for (DynamicObject dynamicObject : hisDOList) {
                DynamicObject projectRole = dynamicObject.getDynamicObject("projectrole");
                // A duty person is a record whose project role has isdutypers set.
                if (Objects.requireNonNull(projectRole).getBoolean("isdutypers")) {
                    chargePeople.add(dynamicObject);
                }
            }
            // 无主要负责人，用空数据返回
            if (CollectionUtils.isEmpty(chargePeople)) {
                Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
                resultList.add(result);
                result.put("projectTeamId", projectTeamId);
                result.put("name", " ");
                result.put("headPicutre", " ");
                result.put("projectRoleId", 0L);
                result.put("isprincipal", " ");
                result.put("serviceState", " ");
                result.put("subordinateNum", subordinateNum);
            } else {
                // A team with several duty persons gets one row per duty person, each repeating
                // the same subordinateNum.
                for (DynamicObject chargePerson : chargePeople) {
                    Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
                    resultList.add(result);
                    result.put("projectTeamId", projectTeamId);
                    // Name and head picture come from the person object loaded with the history
                    // record.
                    result.put("name", chargePerson.getDynamicObject("person").getString("name"));
                    result.put("headPicutre", chargePerson.getDynamicObject("person").getString("headsculpture"));
                    result.put("projectRoleId", chargePerson.getLong("projectroleboid"));
                    result.put("isprincipal", chargePerson.getBoolean("isprincipal"));
                    result.put("serviceState", chargePerson.getString("servicestate"));
                    result.put("subordinateNum", subordinateNum);
                }
            }
        });
        LOG.info("getMemberHis result:{}", resultList);
        return resultList;
    }

    /**
     * Defaults are empty so that the early return in queryData packages to an empty list.
     */
    static class ListTeamMemberRoleData {
        List<DynamicObject> teamMemberRoleList = Collections.emptyList();
        Map<Long, Long> teamMemberRoleIdVsEmployeeId = Collections.emptyMap();
    }
}
