package framework.right.service;

import java.util.List;

import framework.right.domain.BusinessSystem;

/**
 * 业务系统.
 */
public interface IBusinessSystemService {

	BusinessSystem getById(String id);

	/** 全部业务系统. */
	List<BusinessSystem> getAllSystem();
}
