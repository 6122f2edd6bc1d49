package kd.hr.ptmm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 项目团队成员角色历史库 (ptmm_teammemberrole in all its versions): the callers set the filters.
 */
public class TeamMemberRoleHisRepository {

    private static final TeamMemberRoleHisRepository INSTANCE = new TeamMemberRoleHisRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ptmm_teammemberrole");

    /**
     * The single instance.
     */
    public static TeamMemberRoleHisRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The member role versions that match every filter.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return helper.query(selectFields, filters);
    }
}
