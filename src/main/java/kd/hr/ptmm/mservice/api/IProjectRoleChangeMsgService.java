package kd.hr.ptmm.mservice.api;

/**
 * mservice-项目角色变更消息服务; consumerSaveMsg comes from IHRMsgTplService.
 */
public interface IProjectRoleChangeMsgService {
}
