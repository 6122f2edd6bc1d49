package kd.hr.ptmm.mservice.api;

/**
 * mservice-人员异动流程-离职回滚流程消息服务; consumerSaveMsg comes from IHRMsgTplService.
 */
public interface IProjectMemberOutRollbackMsgService {
}
