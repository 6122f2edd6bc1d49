package kd.hr.ptmm.mservice.api;

/**
 * mservice-项目成员消息服务; consumerSaveMsg comes from IHRMsgTplService.
 */
public interface IPTMMService {
}
