package kd.hr.ptmm.business.domain.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员信息(hrpi)服务
 */
public class HRPIService {

    /**
     * The rows of the person data entity that match the filter.
     */
    public DynamicObject[] listFieldsFilterInfo(String fields, QFilter filter, String entityName) {
        return new HRBaseServiceHelper(entityName).query(fields, new QFilter[] {filter});
    }
}
