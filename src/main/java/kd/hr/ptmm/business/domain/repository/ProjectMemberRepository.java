package kd.hr.ptmm.business.domain.repository;

import com.google.common.collect.Lists;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;

/**
 * 项目成员库 (ptmm_projectmember)
 */
public class ProjectMemberRepository {

    private static final ProjectMemberRepository INSTANCE = new ProjectMemberRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("ptmm_projectmember");

    /**
     * The single instance.
     */
    public static ProjectMemberRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The project members of the persons: with isQuit the ones not yet left (servicestate A or B),
     * else the ones that have left (C).
     */
    public DynamicObject[] loadMemberHisByPersonIds(Set<Long> personIds, boolean isQuit) {
        return helper.query("id,person,joindate,quitdate,servicestate,datastatus",
            new QFilter[] {new QFilter("person", "in", personIds), serviceStateFilter(isQuit)});
    }

    /**
     * Saves the project members.
     */
    public void save(DynamicObject[] projectMembers) {
        helper.save(projectMembers);
    }

    /**
     * servicestate A or B with isQuit, the rows a leave applies to; else C, the rows a rollback
     * applies to.
     */
    static QFilter serviceStateFilter(boolean isQuit) {
        if (isQuit) {
            return new QFilter("servicestate", "in", Lists.newArrayList(PersonServiceStatusEnum.PENDING.getCode(),
                PersonServiceStatusEnum.SERVING.getCode()));
        }
        return new QFilter("servicestate", "=", PersonServiceStatusEnum.LEFT.getCode());
    }
}
