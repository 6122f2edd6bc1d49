/*
 * Handles leave and leave-rollback messages from the person change process and applies them to a
 * person's project memberships. consumerSaveMsg decodes the message, fetches the change detail for
 * its recordId from the hpfs service, and keeps that detail and the hrpi_person entity in two
 * instance fields. Subclasses call super.consumerSaveMsg first, read those fields, then call
 * updateMemberServiceStatusByPersonId. That method walks project members, then their team members,
 * then those team members' roles, passes every loaded record to the subclass's setMemberStatus,
 * and saves each level before loading the next.
 */
package kd.hr.ptmm.mservice;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;
import kd.hr.ptmm.mservice.api.IProjectMemberOutMsgService;
import kd.hr.ptmm.mservice.api.IProjectMemberOutRollbackMsgService;

/**
 * @description 人员异动流程中的-离职流程服务的抽象类
 */
public abstract class AbstractMemberOutService implements IHRMsgTplService, IProjectMemberOutMsgService, IProjectMemberOutRollbackMsgService,
    TeamMemberConstants {
    protected static final Log LOG = LogFactory.getLog(ProjectMemberOutRollbackMsgService.class);

    private final ProjectMemberRepository projectMemberRepository = ProjectMemberRepository.getInstance();
    private final TeamMemberRepository teamMemberRepository = TeamMemberRepository.getInstance();
    private final TeamMemberRoleRepository teamMemberRoleRepository = TeamMemberRoleRepository.getInstance();

    /**
     * Both maps are filled by consumerSaveMsg and read by subclasses afterwards; they hold the
     * values from the most recent call on this instance.
     */
    protected Map<String, Object> chgInfoDetailMap = Maps.newHashMapWithExpectedSize(16);
    protected Map<String, Object> personInfoMap = Maps.newHashMapWithExpectedSize(16);

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        // msgcontent holds a Base64-serialized map; the unchecked cast throws ClassCastException
        // if the payload deserializes to something other than a Map.
        String content = dynamicObject.getString("msgcontent");
        Map<String, Object> contentMap = (Map<String, Object>)SerializationUtils.deSerializeFromBase64(content);
        LOG.info("AbstractMemberOutService consumerSaveMsg contentMap:{}", JSON.toJSONString(contentMap));

        Object recordId = contentMap.get("recordId");
        chgInfoDetailMap = getChgInfoDetailByRecordId(recordId);
        // The detail must carry a non-null "data" entry, because getPersonInfoMap and the
        // subclasses read the person list and effectTime from it.
        if (CollectionUtils.isEmpty(chgInfoDetailMap) || chgInfoDetailMap.get("data") == null) {
            return HRMServiceResult.fail("can not get chg info detail by recordId!");
        }
        // An empty result here means no hrpi_person entity was found, so the subclasses never see
        // a missing person map.
        personInfoMap = getPersonInfoMap(chgInfoDetailMap);
        if (CollectionUtils.isEmpty(personInfoMap)) {
            return HRMServiceResult.fail("can not get person info!");
        }
        return HRMServiceResult.success();
    }

    private Map<String, Object> getChgInfoDetailByRecordId(Object recordId) {
        // Calls the hpfs microservice IHPFSPersonChgService.getChgInfoDetailByRecordId; the
        // returned map is expected to nest a "data" map whose own "data" is a list of entity maps.
        Map<String, Object> result = (Map<String, Object>)HRMServiceHelper
            .invokeHRService("hpfs", "IHPFSPersonChgService", "getChgInfoDetailByRecordId", new Object[] {recordId});
        LOG.info("ProjectMemberOutMsgService consumerSaveMsg result:{}", JSON.toJSONString(result));
        return result;
    }

    private Map<String, Object> getPersonInfoMap(Map<String, Object> chgInfoDetailMap) {
        Map<String, Object> data = (Map<String, Object>)chgInfoDetailMap.get("data");
        List<Map<String, Object>> entityDataList = (List<Map<String, Object>>)data.get("data");
        // Returns null when the change has no entity data, so the caller's emptiness check fails
        // the message.
        if (CollectionUtils.isEmpty(entityDataList)) {
            return null;
        }

        Map<String, Object> personInfoMap = Maps.newHashMapWithExpectedSize(16);
        // Only entries whose "entity" is hrpi_person are kept; if several match, the last one
        // wins, and if none match the empty map makes the caller fail.
        for (Map<String, Object> entityData : entityDataList) {
            if ("hrpi_person".equals(entityData.get("entity"))) {
                personInfoMap = entityData;
            }
        }
        return personInfoMap;
    }

    /**
     * 根据人员id更新项目成员库当前版本、项目组成员库当前版本、组织角色成员当前版本数据状态等
     */
    protected HRMServiceResult updateMemberServiceStatusByPersonId(Long personId, Date effectTime, boolean isQuit) {
        // Project members are loaded and saved first because their ids drive the team member
        // lookup, whose ids drive the role lookup below. isQuit is passed unchanged to every
        // load, and the method returns success once all three saves have run.
        LOG.info("updateMemberServiceStatusByPersonId personId:{}, effectTime:{}", personId, effectTime);
        // Only the one person id is looked up; the returned array may be empty, and the later
        // lookups then receive empty id sets.
        DynamicObject[] projectMemberInfoArr = projectMemberRepository.loadMemberHisByPersonIds(Collections.singleton(personId), isQuit);
        LOG.info("updateMemberServiceStatusByPersonId projectMemberInfoArr length:{}", projectMemberInfoArr.length);

        Set<Long> projectMemberIds = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject projectMemberInfo : projectMemberInfoArr) {
            // The status is changed in memory first and persisted by the save call after the loop.
            setMemberStatus(projectMemberInfo, effectTime);
            projectMemberIds.add(projectMemberInfo.getLong("id"));
        }
        projectMemberRepository.save(projectMemberInfoArr);

        DynamicObject[] teamMemberInfoArr = teamMemberRepository.listTeamMemberByProjectMemberId(projectMemberIds, isQuit);
        Set<Long> teamMemberIds = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject teamMemberInfo : teamMemberInfoArr) {
            setMemberStatus(teamMemberInfo, effectTime);
            teamMemberIds.add(teamMemberInfo.getLong("id"));
        }
        teamMemberRepository.save(teamMemberInfoArr);

        // Roles are found through the team member ids gathered above, so they must be loaded after
        // the team member step.
        DynamicObject[] teamMemRoles = teamMemberRoleRepository.loadTeamMemberRoleByTeamMemberId(teamMemberIds, isQuit);
        for (DynamicObject teamMemRole : teamMemRoles) {
            setMemberStatus(teamMemRole, effectTime);
        }
        teamMemberRoleRepository.save(teamMemRoles);
        return HRMServiceResult.success();
    }

    /**
     * 设置成员的状态
     * 
     * @param dyn
     */
    protected abstract void setMemberStatus(DynamicObject dyn, Date effectTime);
}
