/*
 * Holds one shared instance of each domain service in public static final fields, created once
 * when the class loads.
 */
package kd.hr.ptmm.business.domain.service;

/**
 * 项目成员领域服务工厂
 */
public class PTMMServiceFactory {

    public static final TeamMemberService teamMemberService = new TeamMemberService();

    public static final HAOSService haosService = new HAOSService();

    public static final AdminOrgStructureService adminOrgStructureService = new AdminOrgStructureService();

    public static final HRPIService hrpiService = new HRPIService();
}
