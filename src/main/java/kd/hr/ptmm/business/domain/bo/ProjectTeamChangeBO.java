/*
 * Carries one project team's change between two versions: the team boId, the change time, before
 * and after version ids, and a change flag with before and after values for each of name, org,
 * project name and project. ProjectTeamChangeMsgConsumeService reads it in three ways.
 * teamInfoChange points member roles at afterTeamFid and, when teamProjectNameChange is set,
 * copies afterProjectName. childTeamInfoChange copies only afterProjectName into the child teams'
 * member roles. teamProjectChange also writes afterProjectId and afterProjectName.
 */
package kd.hr.ptmm.business.domain.bo;

import java.util.Date;
import java.util.Map;

/**
 * 项目团队变更BO: one team version's change against the version before it.
 */
public class ProjectTeamChangeBO {

    /**
     * teamProjectChange selects member roles by this boId alone; teamInfoChange takes its team
     * boIds from its caller instead.
     */
    private Long teamBoId;
    /** bsed of the after version. */
    private Date changeTime;
    private Long beforeTeamFid;
    /**
     * Id of the after version in haos_projectteam, loaded and set as projectteam on the member
     * roles.
     */
    private Long afterTeamFid;
    private boolean teamNameChange;
    private Map<String, Object> beforeTeamName;
    private Map<String, Object> afterTeamName;
    private boolean teamOrgChange;
    private Long beforeOrgId;
    private Long afterOrgId;
    /**
     * Decides whether teamInfoChange overwrites projectname; when it is not set, the member roles
     * keep their project name even though projectteam changes.
     */
    private boolean teamProjectNameChange;
    private Map<String, Object> beforeProjectName;
    private Map<String, Object> afterProjectName;
    private boolean teamProjectChange;
    /** The project identifier before the change. */
    private String beforeProjectId;
    /** The project identifier after the change. */
    private String afterProjectId;

    public Long getTeamBoId() {
        return teamBoId;
    }

    public void setTeamBoId(Long teamBoId) {
        this.teamBoId = teamBoId;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    public void setBeforeTeamFid(Long beforeTeamFid) {
        this.beforeTeamFid = beforeTeamFid;
    }

    public Long getAfterTeamFid() {
        return afterTeamFid;
    }

    public void setAfterTeamFid(Long afterTeamFid) {
        this.afterTeamFid = afterTeamFid;
    }

    public boolean isTeamNameChange() {
        return teamNameChange;
    }

    public void setTeamNameChange(boolean teamNameChange) {
        this.teamNameChange = teamNameChange;
    }

    public void setBeforeTeamName(Map<String, Object> beforeTeamName) {
        this.beforeTeamName = beforeTeamName;
    }

    public void setAfterTeamName(Map<String, Object> afterTeamName) {
        this.afterTeamName = afterTeamName;
    }

    public boolean isTeamOrgChange() {
        return teamOrgChange;
    }

    public void setTeamOrgChange(boolean teamOrgChange) {
        this.teamOrgChange = teamOrgChange;
    }

    public void setBeforeOrgId(Long beforeOrgId) {
        this.beforeOrgId = beforeOrgId;
    }

    public void setAfterOrgId(Long afterOrgId) {
        this.afterOrgId = afterOrgId;
    }

    public boolean isTeamProjectNameChange() {
        return teamProjectNameChange;
    }

    public void setTeamProjectNameChange(boolean teamProjectNameChange) {
        this.teamProjectNameChange = teamProjectNameChange;
    }

    public void setBeforeProjectName(Map<String, Object> beforeProjectName) {
        this.beforeProjectName = beforeProjectName;
    }

    /**
     * Returns the stored map itself, which the consumer sets as projectname on every member role
     * it updates.
     */
    public Map<String, Object> getAfterProjectName() {
        return afterProjectName;
    }

    public void setAfterProjectName(Map<String, Object> afterProjectName) {
        this.afterProjectName = afterProjectName;
    }

    public boolean isTeamProjectChange() {
        return teamProjectChange;
    }

    public void setTeamProjectChange(boolean teamProjectChange) {
        this.teamProjectChange = teamProjectChange;
    }

    public void setBeforeProjectId(String beforeProjectId) {
        this.beforeProjectId = beforeProjectId;
    }

    /**
     * teamProjectChange writes this value into the member role's projectnumber field.
     */
    public String getAfterProjectId() {
        return afterProjectId;
    }

    public void setAfterProjectId(String afterProjectId) {
        this.afterProjectId = afterProjectId;
    }
}
