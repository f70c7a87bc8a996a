package framework.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.common.dao.IBaseDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.BusinessSystem;
import framework.right.service.IBusinessSystemService;

@Service
public class BusinessSystemService implements IBusinessSystemService {

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Override
	public BusinessSystem getById(String id) {
		return businessSystemDAO.get(id);
	}

	@Override
	public List<BusinessSystem> getAllSystem() {
		return businessSystemDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("name", false) });
	}
}
