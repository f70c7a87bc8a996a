/*
 * Declares the Equipment business operations that callers use above the DAO: lookups by id, IMEI
 * and account, two paged searches, save, update and bulk delete by id. EquipmentService implements
 * each one by delegating to IEquipmentDAO.
 */
package framework.mobile.service;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.mobile.domain.Equipment;

import java.util.List;
import java.util.Map;

public interface IEquipmentService {
	Equipment getEquipmentById(String equipmentId);

	PaginationObject<Equipment> getEquipmentPaginationObjectByParams(Object condition, PaginationParam paginParam);

	PaginationObject<Equipment> getEquipmentPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	Equipment saveEquipment(Equipment equipmentTemp);

	Equipment updateEquipment(Equipment equipmentTemp);

	void deleteEquipmentByIds(String... ids);
	
	List<Equipment> getEquipmentByIMEI(String imei);
	
	List<Equipment> getEquipmentByAccountId(String accountId);
}
