/*
 * Spring service that passes every Equipment call through to the injected IEquipmentDAO. Reads are
 * forwarded unchanged. Every write runs in a transaction that rolls back on any Exception,
 * including checked ones, which Spring's default rule would not roll back.
 */
package framework.mobile.service.impl;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.mobile.dao.IEquipmentDAO;
import framework.mobile.domain.Equipment;
import framework.mobile.service.IEquipmentService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EquipmentService implements IEquipmentService {

	@Resource
	private IEquipmentDAO equipmentDAO;

	@Override
	public List<Equipment> getEquipmentByIMEI(String imei) {
		return equipmentDAO.getEquipmentByIMEI(imei);
	}
	
	@Override
	public List<Equipment> getEquipmentByAccountId(String accountId) {
		return equipmentDAO.getEquipmentByAccountId(accountId);
	}

	@Override
	public Equipment getEquipmentById(String equipmentId) {
		return equipmentDAO.get(equipmentId);
	}

	@Override
	public PaginationObject<Equipment> getEquipmentPaginationObjectByParams(
			Object condition, PaginationParam paginParam) {
		return equipmentDAO.getEquipmentPaginationObjectByParams(condition,
				paginParam);
	}
	@Override
	public PaginationObject<Equipment> getEquipmentPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return equipmentDAO.getEquipmentPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Equipment saveEquipment(Equipment equipmentTemp) {
		// Any id set by the caller is discarded, so the object is always saved without a
		// caller-chosen id.
		equipmentTemp.setId(null);
		return equipmentDAO.save(equipmentTemp);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Equipment updateEquipment(Equipment equipmentTemp) {
		return equipmentDAO.update(equipmentTemp);
	}

	/**
	 * This method is not part of IEquipmentService, so it can only be reached through this class
	 * type.
	 */
	@Transactional(rollbackFor = Exception.class)
	public List<Equipment> updateEquipmentList(List<Equipment> equipmentListTemp) {
		return equipmentDAO.update(equipmentListTemp);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteEquipmentByIds(String... ids) {
		// All ids go to removeById in one call, so their deletions share one transaction.
		equipmentDAO.removeById(ids);

	}
}
