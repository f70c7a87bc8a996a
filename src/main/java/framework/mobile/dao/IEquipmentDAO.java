/*
 * Declares persistence access for Equipment keyed by String ids, adding IMEI, code and account
 * lookups and two paged searches to the generic IBaseDAO methods. EquipmentDAO implements it and
 * EquipmentService calls it.
 */
package framework.mobile.dao;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.mobile.domain.Equipment;

import java.util.List;
import java.util.Map;

public interface IEquipmentDAO extends IBaseDAO<Equipment, String>
{
	/**
	 * Returns a list because several records may share one IMEI.
	 */
	List<Equipment> getEquipmentByIMEI(String imei);
	
	Equipment getEquipmentByCode(String code);
	
    public PaginationObject<Equipment> getEquipmentPaginationObjectByParams(
            Object conditions, PaginationParam paginParam);
    
    public PaginationObject<Equipment> getEquipmentPaginationObjectByParams4HQL(
            Map<String,Object> parameters, PaginationParam paginParam);
    
    public List<Equipment> getEquipmentByAccountId(String accountId);
   
}
