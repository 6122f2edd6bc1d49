package kd.hr.ptmm.common.constants.member;

/**
 * 项目团队成员常量
 */
public interface TeamMemberConstants {
}
