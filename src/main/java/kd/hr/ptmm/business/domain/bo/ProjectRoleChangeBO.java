/*
 * Carries one project role's change between two of its versions. It holds the role boId, the
 * before and after version ids of the role and of its work role, and, for both the name and the
 * main-role flag, a change flag with before and after values.
 * ProjectRoleChangeMsgConsumeService.roleInfoChange reads roleBoId, afterPrjRoleFid,
 * mainRoleChange and afterIsMainRole to update the current member roles.
 */
package kd.hr.ptmm.business.domain.bo;

import java.util.Date;
import java.util.Map;

/**
 * 项目角色变更BO: a role version's change of name or main-role flag against the version before it.
 */
public class ProjectRoleChangeBO {

    /**
     * Compared by Long.equals with each member role's projectroleboid, so matching is by value.
     */
    private Long roleBoId;
    /** bsed of the after version. */
    private Date changeTime;
    private Long beforePrjRoleFid;
    /**
     * Id of the after version in haos_projectrole; roleInfoChange loads that row and sets it as
     * projectrole on each matching member role.
     */
    private Long afterPrjRoleFid;
    private Long beforeWorkRoleFid;
    private Long afterWorkRoleFid;
    private boolean roleNameChange;
    /**
     * Names keyed by language, as the example rows store them under an "en" key.
     */
    private Map<String, Object> beforePrjRoleName;
    private Map<String, Object> afterPrjRoleName;
    /**
     * Only when this is set is afterIsMainRole copied into isteammainrole; a rename alone leaves
     * that field as it was.
     */
    private boolean mainRoleChange;
    /** "1" or "0". */
    private String beforeIsMainRole;
    /** "1" or "0". */
    private String afterIsMainRole;

    public Long getRoleBoId() {
        return roleBoId;
    }

    public void setRoleBoId(Long roleBoId) {
        this.roleBoId = roleBoId;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    public void setBeforePrjRoleFid(Long beforePrjRoleFid) {
        this.beforePrjRoleFid = beforePrjRoleFid;
    }

    public Long getAfterPrjRoleFid() {
        return afterPrjRoleFid;
    }

    public void setAfterPrjRoleFid(Long afterPrjRoleFid) {
        this.afterPrjRoleFid = afterPrjRoleFid;
    }

    public void setBeforeWorkRoleFid(Long beforeWorkRoleFid) {
        this.beforeWorkRoleFid = beforeWorkRoleFid;
    }

    public void setAfterWorkRoleFid(Long afterWorkRoleFid) {
        this.afterWorkRoleFid = afterWorkRoleFid;
    }

    public boolean isRoleNameChange() {
        return roleNameChange;
    }

    public void setRoleNameChange(boolean roleNameChange) {
        this.roleNameChange = roleNameChange;
    }

    public void setBeforePrjRoleName(Map<String, Object> beforePrjRoleName) {
        this.beforePrjRoleName = beforePrjRoleName;
    }

    public void setAfterPrjRoleName(Map<String, Object> afterPrjRoleName) {
        this.afterPrjRoleName = afterPrjRoleName;
    }

    public boolean isMainRoleChange() {
        return mainRoleChange;
    }

    public void setMainRoleChange(boolean mainRoleChange) {
        this.mainRoleChange = mainRoleChange;
    }

    public void setBeforeIsMainRole(String beforeIsMainRole) {
        this.beforeIsMainRole = beforeIsMainRole;
    }

    public String getAfterIsMainRole() {
        return afterIsMainRole;
    }

    public void setAfterIsMainRole(String afterIsMainRole) {
        this.afterIsMainRole = afterIsMainRole;
    }
}
