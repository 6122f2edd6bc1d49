/*
 * Handles a stored project-team change message that may carry several team versions. Each version
 * id in dataList is looked up through haosService.getTeamChangeInfos, validated by checkApiData
 * and turned into a ProjectTeamChangeBO by getChangeInfoBo. Every version is validated and
 * converted before any consumer runs, so a bad version fails the message before anything is
 * applied. The BOs are then replayed oldest change time first. Each goes either to
 * teamProjectChange or to teamInfoChange, plus childTeamInfoChange for child teams when the
 * project name changed. The first consumer error stops the loop and returns a failure; changes
 * applied in earlier iterations are not undone here.
 */
package kd.hr.ptmm.mservice;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.mq.consumer.ProjectTeamChangeMsgConsumeService;
import kd.hr.ptmm.common.util.MapUtils;
import kd.hr.ptmm.mservice.api.IProjectTeamChangeMsgService;

public class ProjectTeamChangeMsgService implements IProjectTeamChangeMsgService, IHRMsgTplService {
    private static final Log LOG = LogFactory.getLog(PTMMQueryMemberService.class);

    private static final String MSGCONTENT = "msgcontent";

    private static final String BOID = "boId";

    private static final String BEFORE = "before";

    private static final String AFTER = "after";

    private static final String BSED = "bsed";

    private static final String BELONG_ADMIN_ORG_NUMBER = "belongAdminOrgNumber";

    private static final String BELONG_ADMINORG_BOID = "belongAdminOrgBoId";

    private static final String PROJECT_NAME = "projectName";

    private static final String PROJECT_IDENTIFY = "projectIdentify";

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        //消息存储的数据
        String content = dynamicObject.getString(MSGCONTENT);
        // The content must deserialize to a map holding a dataList of maps and a Long boId. These
        // casts sit outside any try block, so a mismatch propagates to the caller.
        Map<String, Object> contentMap = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(content);

        LOG.info("ProjectTeamChangeMsgService consumerSaveMsg contentMap:{}", JSON.toJSONString(contentMap));

        List<Map<String, Object>> dataList = (List<Map<String, Object>>)contentMap.get("dataList");
        // Null ids are dropped, and each id is parsed from its string form, so both a Long and a
        // numeric string work. Anything else throws NumberFormatException out of this method.
        List<Long> teamFids = dataList.stream().map(data -> data.get("id")).filter(Objects::nonNull)
                .map(data -> Long.parseLong(data.toString())).collect(Collectors.toList());
        // Every version in the message is treated as belonging to this one team boId.
        Long teamBoId = (Long) contentMap.get(BOID);
        //当前项目团队变更bo
        List<ProjectTeamChangeBO> changeBOList = new ArrayList<>(teamFids.size());
        for(Long teamFidAfter:teamFids){
            // Each version id gets its own query, so a message with three versions makes three
            // service calls. The answer is keyed by team boId, not by version id.
            HrApiResponse<Object> teamMaps = PTMMServiceFactory.haosService.getTeamChangeInfos(Collections.singletonList(teamFidAfter));
            LOG.info("ProjectTeamChangeMsgService consumerSaveMsg getTeamChangeInfos:{}", JSON.toJSONString(teamMaps));
            Map<Long, Map<String, Object>> teamInfos = (Map<Long, Map<String, Object>>) teamMaps.getData();
            //获取变更前后的数据
            Map<String, Object> teamInfoBeforeAndAfter = teamInfos.get(teamBoId);
            LOG.info("ProjectTeamChangeMsgService consumerSaveMsg teamInfoBeforeAndAfter:{}", JSON.toJSONString(teamInfoBeforeAndAfter));
            //校验基础数据是否正确
            String checkRes = this.checkApiData(teamInfoBeforeAndAfter,teamFidAfter);
            // A validation failure for any version returns at once, before the consuming loop, so
            // no consumer has been called yet.
            if(checkRes.length() != 0){
                LOG.error("ProjectTeamChangeMsgService consumerSaveMsg error:{}", checkRes);
                return HRMServiceResult.fail(checkRes);
            }
            ProjectTeamChangeBO prjTeamChange = getChangeInfoBo(teamBoId, teamFidAfter, teamInfoBeforeAndAfter);
            LOG.info("ProjectTeamChangeMsgService teamInfoChange object is : {}", JSON.toJSONString(prjTeamChange));
            changeBOList.add(prjTeamChange);
        }
        // Sorting by change time ascending applies older versions first, so versions with bsed t2
        // and t1 are consumed t1 first. checkApiData has already required each after version's
        // bsed, and the comparator needs it non-null.
        List<ProjectTeamChangeBO> sortedChangeBoList =  changeBOList.stream()
                .sorted(Comparator.comparing(ProjectTeamChangeBO::getChangeTime)).collect(Collectors.toList());
        for(ProjectTeamChangeBO prjTeamChange:sortedChangeBoList) {
            //团队所属项目变更
            if (prjTeamChange.isTeamProjectChange()) {
                try {
                    LOG.info("ProjectTeamChangeMsgService excude teamProjectChange start prjTeamChange is : {}", JSON.toJSONString(prjTeamChange));
                    ProjectTeamChangeMsgConsumeService.teamProjectChange(prjTeamChange);
                    LOG.info("ProjectTeamChangeMsgService excude teamProjectChange end");
                } catch (Exception exception) {
                    LOG.error("ProjectTeamChangeMsgService excude teamProjectChange error ： {}", exception.getMessage());
                    return HRMServiceResult.fail(exception.getMessage());
                }
            } else if (prjTeamChange.isTeamNameChange() || prjTeamChange.isTeamOrgChange() || prjTeamChange.isTeamProjectNameChange()) {
                //如果有团队名称，或团队归属组织，或者项目名称变更调用ProjectTeamChangeMsgConsumeService团队变更消费方法。
                try {
                    LOG.info("ProjectTeamChangeMsgService excude teamInfoChange start prjTeamChange is : {}", JSON.toJSONString(prjTeamChange));
                    // teamInfoChange takes a list of team boIds; here the list holds only the
                    // current team's boId.
                    List<Long> prjTeamBoidIds = new ArrayList<>(8);
                    prjTeamBoidIds.add(prjTeamChange.getTeamBoId());
                    ProjectTeamChangeMsgConsumeService.teamInfoChange(prjTeamChange, prjTeamBoidIds);
                    LOG.info("ProjectTeamChangeMsgService excude teamInfoChange end");
                    // Child team boIds are fetched for every info change but passed on only when
                    // the project name changed. A team name or org change updates just this team.
                    List<Long> childTeamBoids = PTMMServiceFactory.adminOrgStructureService.listProjectTeamChildIdsById(prjTeamChange.getTeamBoId());
                    LOG.info("ProjectTeamChangeMsgService childTeamBoids： {}", childTeamBoids);
                    if (childTeamBoids.size() > 0 && prjTeamChange.isTeamProjectNameChange()) {
                        LOG.info("ProjectTeamChangeMsgService excude childTeamInfoChange start");
                        ProjectTeamChangeMsgConsumeService.childTeamInfoChange(prjTeamChange, childTeamBoids);
                        LOG.info("ProjectTeamChangeMsgService excude childTeamInfoChange end");
                    }
                } catch (Exception exception) {
                    LOG.error("ProjectTeamChangeMsgService excude teamInfoChange error", exception);
                    return HRMServiceResult.fail(exception.getMessage());
                }
            }
        }
        return HRMServiceResult.success();
    }

    /**
     * 按前后标识获取对应数据
     * @param dataType 前后标识
     * @param afterTeamFid 变更后项目团队fid
     * @param apiData
     * @return
     */
    private Map<String,Object> getTeamDataByType(String dataType, Long afterTeamFid, List<Map<String, Object>> apiData){
        Map<String,Object> teamData = new HashMap<>(1);
        for(Map<String,Object> data : apiData){
            if(data.get("id") != null){
                Long fid = (Long) data.get("id");
                if(fid.equals(afterTeamFid) && dataType.equals(AFTER)){
                    teamData = data;
                }
                if(!fid.equals(afterTeamFid) && dataType.equals(BEFORE)){
                    teamData = data;
                }
            }
        }
        return teamData;

    }

    /**
     * 校验api数据
     * @param teamInfoBeforeAndAfter
     * @return
     */
    private String checkApiData(Map<String, Object> teamInfoBeforeAndAfter,Long teamFidAfter) {
        StringBuilder msgSb = new StringBuilder(8);
        try {
            if(teamInfoBeforeAndAfter == null){
                msgSb.append("teamInfoBeforeAndAfter is null;");
                return msgSb.toString();
            }
            if(teamInfoBeforeAndAfter.get(BEFORE) == null || teamInfoBeforeAndAfter.get(AFTER) == null){
                msgSb.append("teamInfoBeforeAndAfter date error;");
                return msgSb.toString();
            }
            // Unlike the early returns above, the field checks below all run and append their
            // messages, so one result can list several problems, e.g. "bsed is null;after team
            // name is null;".
            Map<String,Object> apiDataBeforeTeam = (Map<String,Object>) teamInfoBeforeAndAfter.get(BEFORE);
            Map<String,Object> apiDataAfterTeam = (Map<String,Object>) teamInfoBeforeAndAfter.get(AFTER);
            // Only the after version's bsed is required, because it becomes the change time used
            // for sorting.
            if(apiDataAfterTeam.get(BSED) == null){
                msgSb.append("bsed is null;");
            }
            if(apiDataBeforeTeam.get("id") == null){
                msgSb.append("before fid is null;");
            }
            if(apiDataBeforeTeam.get("name") == null){
                msgSb.append("before team name is null;");
            }
            if(apiDataAfterTeam.get("name") == null){
                msgSb.append("after team name is null;");
            }
            if(apiDataBeforeTeam.get(PROJECT_NAME) == null){
                msgSb.append("before project name is null;");
            }
            if(apiDataAfterTeam.get(PROJECT_NAME) == null){
                msgSb.append("after project name is null;");
            }
            if(apiDataBeforeTeam.get(PROJECT_IDENTIFY) == null){
                msgSb.append("before project id is null;");
            }
            if(apiDataAfterTeam.get(PROJECT_IDENTIFY) == null){
                msgSb.append("after project id is null;");
            }
        }catch (Exception exception){
            // An exception is logged and the messages gathered so far are returned, so an empty
            // result still counts as valid.
            LOG.error("ProjectTeamChangeMsgService checkApiData error", exception);
        }
        return msgSb.toString();
    }

    /**
     * 前后数据封装成BO
     * @param teamBoId
     * @param teamFidAfter
     * @param teamInfoBeforeAndAfter
     * @return
     */
    private ProjectTeamChangeBO getChangeInfoBo(Long teamBoId, Long teamFidAfter, Map<String, Object> teamInfoBeforeAndAfter) {
        ProjectTeamChangeBO prjTeamChange = new ProjectTeamChangeBO();
        try{
            Map<String,Object> apiDataBeforeTeam = (Map<String,Object>) teamInfoBeforeAndAfter.get(BEFORE);
            Map<String,Object> apiDataAfterTeam = (Map<String,Object>) teamInfoBeforeAndAfter.get(AFTER);
            //获取变更时间
            Date changeTime = (Date)apiDataAfterTeam.get(BSED);
            //获取变更前项目团队fid
            Long teamFidBefore = (Long)apiDataBeforeTeam.get("id");
            //获取变更前后项目团队名称
            Map<String,Object> beforeTeamName = (Map<String,Object>) apiDataBeforeTeam.get("name");
            Map<String,Object> afterTeamName = (Map<String,Object>) apiDataAfterTeam.get("name");
            LOG.info("ProjectTeamChangeMsgService getChangeInfoBo beforeTeamName ： {},afterTeamName: {}", JSON.toJSONString(beforeTeamName), JSON.toJSONString(afterTeamName));
            //获取变更前后项目名称
            Map<String,Object> beforePrjName =  (Map<String,Object>) apiDataBeforeTeam.get(PROJECT_NAME);
            Map<String,Object> afterPrjName =  (Map<String,Object>) apiDataAfterTeam.get(PROJECT_NAME);
            LOG.info("ProjectTeamChangeMsgService getChangeInfoBo beforePrjName ： {},afterPrjName: {}", JSON.toJSONString(beforePrjName), JSON.toJSONString(afterPrjName));
            // The project identifiers are compared with equals on the before value; checkApiData
            // has required both to be present.
            String projectIdentifyBefore = (String)apiDataBeforeTeam.get(PROJECT_IDENTIFY);
            String projectIdentifyAfter = (String)apiDataAfterTeam.get(PROJECT_IDENTIFY);
            //获取变更前后项目归属行政组织boId
            Long beforeBelongAdminOrgBoId = 0L;
            Long afterBelongAdminOrgBoId = 0L;
            if(apiDataBeforeTeam.get(BELONG_ADMINORG_BOID) !=null){
                beforeBelongAdminOrgBoId = (Long)apiDataBeforeTeam.get(BELONG_ADMINORG_BOID);
            }
            if(apiDataAfterTeam.get(BELONG_ADMINORG_BOID) !=null){
                afterBelongAdminOrgBoId = (Long)apiDataAfterTeam.get(BELONG_ADMINORG_BOID);
            }
            //变更数据解析。
            prjTeamChange.setTeamBoId(teamBoId);
            prjTeamChange.setChangeTime(changeTime);
            prjTeamChange.setBeforeTeamFid(teamFidBefore);
            // The after fid is the version id the query was made with, not a value read from the
            // after map.
            prjTeamChange.setAfterTeamFid(teamFidAfter);
            // The team names are copied whether or not they differ; only the flag depends on
            // MapUtils.mapCompare.
            if(!MapUtils.mapCompare(beforeTeamName,afterTeamName)){
                prjTeamChange.setTeamNameChange(true);
            }
            prjTeamChange.setBeforeTeamName(beforeTeamName);
            prjTeamChange.setAfterTeamName(afterTeamName);

            if(!beforeBelongAdminOrgBoId.equals(afterBelongAdminOrgBoId)){
                prjTeamChange.setTeamOrgChange(true);
            }
            prjTeamChange.setBeforeOrgId(beforeBelongAdminOrgBoId);
            prjTeamChange.setAfterOrgId(afterBelongAdminOrgBoId);
            // A project name change is flagged only when the project identifier is unchanged. With
            // before P1, after P1 and different names, it is set; with before P1 and after P2,
            // teamProjectChange is set below instead, so the two flags never both hold.
            if(!MapUtils.mapCompare(beforePrjName,afterPrjName) && (projectIdentifyBefore.equals(projectIdentifyAfter))){
                prjTeamChange.setTeamProjectNameChange(true);
            }
            prjTeamChange.setBeforeProjectName(beforePrjName);
            prjTeamChange.setAfterProjectName(afterPrjName);
            if(!projectIdentifyBefore.equals(projectIdentifyAfter)){
                prjTeamChange.setTeamProjectChange(true);
            }
            prjTeamChange.setBeforeProjectName(beforePrjName);
            prjTeamChange.setAfterProjectName(afterPrjName);
            prjTeamChange.setBeforeProjectId(projectIdentifyBefore);
            prjTeamChange.setAfterProjectId(projectIdentifyAfter);

        }catch (Exception exception){
            // The exception is logged and the partly filled BO is still returned. Its flags
            // reflect only the steps reached before the error, and the caller adds it to the list
            // like any other.
            LOG.error("ProjectTeamChangeMsgService  getChangeInfoBo error", exception);
        }
        return prjTeamChange;
    }

}
