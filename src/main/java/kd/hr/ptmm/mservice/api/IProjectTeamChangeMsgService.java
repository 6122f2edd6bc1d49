package kd.hr.ptmm.mservice.api;

/**
 * mservice-项目团队变更消息服务; consumerSaveMsg comes from IHRMsgTplService.
 */
public interface IProjectTeamChangeMsgService {
}
