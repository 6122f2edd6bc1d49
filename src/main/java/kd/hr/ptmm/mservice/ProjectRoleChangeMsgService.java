/*
 * Handles a stored project-role change message. The Base64 content is deserialized into a map, and
 * the current role's vid is sent to haosService.getRoleChangeInfos. The before and after versions
 * for the role's boId are then read from the response. checkApiData must pass before
 * getChangeInfoBo turns the two versions into at most one ProjectRoleChangeBO. That BO goes to
 * ProjectRoleChangeMsgConsumeService.roleInfoChange only when a name or main-role change was
 * found. Failed checks, and exceptions from building or consuming the change, come back as an
 * HRMServiceResult failure carrying a message.
 */
package kd.hr.ptmm.mservice;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.ptmm.business.domain.bo.ProjectRoleChangeBO;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.mq.consumer.ProjectRoleChangeMsgConsumeService;
import kd.hr.ptmm.common.util.MapUtils;
import kd.hr.ptmm.mservice.api.IProjectRoleChangeMsgService;

public class ProjectRoleChangeMsgService implements IProjectRoleChangeMsgService, IHRMsgTplService{
    private static final Log LOG = LogFactory.getLog(PTMMQueryMemberService.class);

    private static final String MSGCONTENT = "msgcontent";

    private static final String BEFORE = "before";

    private static final String AFTER = "after";

    private static final String BSED = "bsed";

    private static final String WORK_ROLE_VID = "workRoleVid";

    private static final String IS_DUTY_PER = "isDutyPer";

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {

        String content = dynamicObject.getString(MSGCONTENT);
        // The stored content must deserialize to a map. A cast or lookup failure from here up to
        // the try block is not caught in this method and reaches the caller as an exception.
        Map<String, Object> contentMap = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(content);

        LOG.info("ProjectRoleChangeMsgService consumerSaveMsg contentMap:{}", JSON.toJSONString(contentMap));

        Map<String, Object> curProRoleMap = (Map<String, Object>)contentMap.get("curProRole");
        Map<String, Object> oldProRoleMap = (Map<String, Object>) contentMap.get("oldProRole");

        // The role service is queried with the version id (vid), while the business id (boId) is
        // the key used to read its answer; the second query argument is passed as null.
        Long roleCurFidAfter = (Long) curProRoleMap.get("vid");
        Long roleCurBoid = (Long)curProRoleMap.get("boId");

        HrApiResponse<Object>roleMaps =  PTMMServiceFactory.haosService.getRoleChangeInfos(roleCurFidAfter, null);
        LOG.info("ProjectRoleChangeMsgService consumerSaveMsg getRoleChangeInfos:{}", JSON.toJSONString(roleMaps));

        Map<Long, Object> roleInfos = (Map<Long, Object>) roleMaps.getData();
        // When the response has no entry for this boId, this yields null, which checkApiData
        // reports as a failure.
        Map<String, Object> roleInfoBeforeAndAfter =(Map<String, Object>) roleInfos.get(roleCurBoid);
        LOG.info("ProjectRoleChangeMsgService consumerSaveMsg roleInfoBeforeAndAfter:{}", JSON.toJSONString(roleInfoBeforeAndAfter));
        String checkRes = this.checkApiData(roleInfoBeforeAndAfter);
        // An empty string from checkApiData means the data passed; any text is the failure message
        // returned to the caller.
        if(checkRes.length() != 0){
            LOG.error("ProjectRoleChangeMsgService consumerSaveMsg error:{}", checkRes);
            return HRMServiceResult.fail(checkRes);
        }
        try {
            // An empty list means nothing relevant changed: no consumer is called and the result
            // is success. Role data that cannot be read fails the message.
            List<ProjectRoleChangeBO> prjRoleChanges = getChangeInfoBo( roleCurBoid, roleInfoBeforeAndAfter);
            LOG.info("ProjectRoleChangeMsgService prjRoleChanges BO is :{}", JSON.toJSONString(prjRoleChanges));
            // roleInfoChange takes a list of role boIds, so the single boId is wrapped in a
            // one-element list.
            List<Long> roleBoids = new ArrayList<>(1);
            roleBoids.add(roleCurBoid);
            if(prjRoleChanges.size() >0){
                LOG.info("ProjectRoleChangeMsgService roleInfoChange  star roleBoids is :{} prjRoleChanges is:{}", JSON.toJSONString(roleBoids), JSON.toJSONString(prjRoleChanges));
                ProjectRoleChangeMsgConsumeService.roleInfoChange(roleBoids,prjRoleChanges);
                LOG.info("ProjectRoleChangeMsgService roleInfoChange  end");
            }
        }catch (Exception exception){
            LOG.error("ProjectRoleChangeMsgService excude teamInfoChange error", exception);
            return HRMServiceResult.fail(exception.getMessage());
        }
        return HRMServiceResult.success();
    }

    /**
     * 校验api数据
     * @param roleInfoBeforeAndAfter
     * @return
     */
    private String checkApiData(Map<String, Object> roleInfoBeforeAndAfter) {
        // Returns an empty string when both the before and after versions are present, otherwise a
        // single message. It stops at the first problem instead of collecting several.
        StringBuilder msgSb = new StringBuilder(8);
        try{
            if(roleInfoBeforeAndAfter == null){
                msgSb.append("roleInfoBeforeAndAfter is null;");
                return msgSb.toString();
            }
            if(roleInfoBeforeAndAfter.get(BEFORE) == null || roleInfoBeforeAndAfter.get(AFTER) == null){
                msgSb.append("teamInfoBeforeAndAfter date error :");
                return msgSb.toString();
            }
        }catch (Exception exception){
            // An exception from reading the map is only logged, and whatever text was built so far
            // is returned, so the data counts as valid when nothing had been appended.
            LOG.error("ProjectRoleChangeMsgService checkApiData error", exception);
        }
        return msgSb.toString();
    }

    /**
     * 变更数据封装bo
     * @param roleBoId
     * @param roleInfoBeforeAndAfter
     * @return
     */
    private List<ProjectRoleChangeBO> getChangeInfoBo(Long roleBoId, Map<String, Object> roleInfoBeforeAndAfter){
        List<ProjectRoleChangeBO> prjRoleChanges = new ArrayList<>(1);
        try {
            // Only the presence of before and after was checked, so a missing field or a value of
            // another type throws here and is rethrown below.
            Map<String,Object> apiDataBeforeRole = (Map<String, Object>) roleInfoBeforeAndAfter.get(BEFORE);
            Map<String,Object> apiDataAfterRole = (Map<String, Object>) roleInfoBeforeAndAfter.get(AFTER);
            //前后项目角色id
            Long roleFidBefore = (Long)apiDataBeforeRole.get("id");
            Long roleFidAfter = (Long)apiDataAfterRole.get("id");
            //前后工作角色id
            Long workRoleFidBefore = (Long)apiDataBeforeRole.get(WORK_ROLE_VID);
            Long workRoleFidAfter = (Long)apiDataAfterRole.get(WORK_ROLE_VID);
            //前后的角色名
            Map<String,Object> beforeRoleName = (Map<String,Object>) apiDataBeforeRole.get("name");
            Map<String,Object> afterRoleName = (Map<String,Object>) apiDataAfterRole.get("name");
            //前后的是否主角色
            Boolean isDutyPerBefore = (Boolean)apiDataBeforeRole.get(IS_DUTY_PER);
            Boolean isDutyPerAfter = (Boolean)apiDataAfterRole.get(IS_DUTY_PER);
            ProjectRoleChangeBO prjRoleChange = new ProjectRoleChangeBO();
            // The change time comes from the after version's bsed value.
            Date changeTime = (Date)apiDataAfterRole.get(BSED);
            prjRoleChange.setRoleBoId(roleBoId);
            prjRoleChange.setChangeTime(changeTime);
            prjRoleChange.setBeforePrjRoleFid(roleFidBefore);
            prjRoleChange.setAfterPrjRoleFid(roleFidAfter);
            prjRoleChange.setBeforeWorkRoleFid(workRoleFidBefore);
            prjRoleChange.setAfterWorkRoleFid(workRoleFidAfter);
            // The names are stored on the BO only when MapUtils.mapCompare reports them different;
            // otherwise both name fields stay unset.
            if(!MapUtils.mapCompare(beforeRoleName, afterRoleName)){
                prjRoleChange.setRoleNameChange(true);
                prjRoleChange.setBeforePrjRoleName(beforeRoleName);
                prjRoleChange.setAfterPrjRoleName(afterRoleName);
            }
            // The main-role flags are compared by value, so before true and after false sets
            // mainRoleChange. A null before flag throws here, and the rethrow makes
            // consumerSaveMsg fail.
            if(!isDutyPerBefore.equals(isDutyPerAfter)){
                prjRoleChange.setMainRoleChange(true);
                // The after value is "1" when the role becomes main, "0" when it stops being main.
                if(isDutyPerAfter){
                    prjRoleChange.setAfterIsMainRole("1");
                }else{
                    prjRoleChange.setAfterIsMainRole("0");
                }
            }
            // A work-role id difference alone does not keep the BO, so an unchanged name and
            // main-role flag yield an empty list and no consumer call.
            if(prjRoleChange.isRoleNameChange() || prjRoleChange.isMainRoleChange()){
                prjRoleChanges.add(prjRoleChange);
            }
        }catch (Exception exception){
            LOG.error("ProjectRoleChangeMsgService  getChangeInfoBo error", exception);
            // Rethrowing lets the caller's catch turn the error into a failed result carrying its
            // message.
            throw exception;
        }

        return prjRoleChanges;
    }
}
