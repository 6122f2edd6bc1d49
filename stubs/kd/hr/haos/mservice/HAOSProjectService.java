package kd.hr.haos.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;

/**
 * Stand-in for the project team and role app (haos), service IHAOSProjectService. Team and role
 * versions are rows in the host's store (haos_projectteam, haos_projectrole); the version before
 * a version is the one of the same boid with the latest earlier bsed.
 */
public class HAOSProjectService {

    private static final HRBaseServiceHelper TEAMS = new HRBaseServiceHelper("haos_projectteam");
    private static final HRBaseServiceHelper ROLES = new HRBaseServiceHelper("haos_projectrole");

    /**
     * {teamBoId: {"before": ..., "after": ...}} for each known team version id.
     */
    public HrApiResponse<Object> getTeamChangeInfos(List<Long> teamVids) {
        Map<Long, Object> teamInfos = Maps.newHashMap();
        for (Long teamVid : teamVids) {
            DynamicObject after = version(TEAMS, teamVid);
            if (after != null) {
                teamInfos.put(after.getLong("boid"), beforeAndAfter(previousVersion(TEAMS, after), after, team -> {
                    Map<String, Object> info = Maps.newHashMap();
                    info.put("id", team.getLong("id"));
                    info.put("name", team.get("name"));
                    info.put("projectName", team.get("projectname"));
                    info.put("projectIdentify", team.get("projectidentify"));
                    info.put("belongAdminOrgBoId", team.get("belongadminorg"));
                    info.put("bsed", team.getDate("bsed"));
                    return info;
                }));
            }
        }
        return new HrApiResponse<>(teamInfos);
    }

    /**
     * {roleBoId: {"before": ..., "after": ...}} for a role version id; "before" is the given
     * version, or the previous one when none is given.
     */
    public HrApiResponse<Object> getRoleChangeInfos(Long roleVid, Long beforeVid) {
        Map<Long, Object> roleInfos = Maps.newHashMap();
        DynamicObject after = version(ROLES, roleVid);
        if (after != null) {
            DynamicObject before = beforeVid == null ? previousVersion(ROLES, after) : version(ROLES, beforeVid);
            roleInfos.put(after.getLong("boid"), beforeAndAfter(before, after, role -> {
                Map<String, Object> info = Maps.newHashMap();
                info.put("id", role.getLong("id"));
                info.put("workRoleVid", role.get("workrole"));
                info.put("name", role.get("name"));
                info.put("isDutyPer", role.get("isdutypers"));
                info.put("bsed", role.getDate("bsed"));
                return info;
            }));
        }
        return new HrApiResponse<>(roleInfos);
    }

    /**
     * The boIds of all the teams below a team, in any of their versions.
     */
    public List<Long> listProjectTeamChildIdsById(Long teamBoId) {
        Set<Long> childIds = Sets.newLinkedHashSet();
        for (DynamicObject team : TEAMS.query("boid", new QFilter[] {new QFilter("parent", "=", teamBoId)})) {
            if (childIds.add(team.getLong("boid"))) {
                childIds.addAll(listProjectTeamChildIdsById(team.getLong("boid")));
            }
        }
        return Lists.newArrayList(childIds);
    }

    private static DynamicObject version(HRBaseServiceHelper versions, Long vid) {
        DynamicObject[] rows = versions.query("*", new QFilter[] {new QFilter("id", "=", vid)});
        return rows.length == 0 ? null : rows[0];
    }

    private static DynamicObject previousVersion(HRBaseServiceHelper versions, DynamicObject version) {
        return Arrays.stream(versions.query("*", new QFilter[] {new QFilter("boid", "=", version.get("boid"))}))
            .filter(row -> row.getDate("bsed").before(version.getDate("bsed")))
            .max(Comparator.comparing(row -> row.getDate("bsed"))).orElse(null);
    }

    private static Map<String, Object> beforeAndAfter(DynamicObject before, DynamicObject after,
        Function<DynamicObject, Map<String, Object>> info) {
        Map<String, Object> beforeAndAfter = Maps.newHashMap();
        beforeAndAfter.put("before", before == null ? null : info.apply(before));
        beforeAndAfter.put("after", info.apply(after));
        return beforeAndAfter;
    }
}
