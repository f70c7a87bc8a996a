/*
 * Loads an entity by its string primary key through the container-injected JPA EntityManager, with
 * the entity class passed on each call instead of fixed by a type parameter.
 */
package framework.common.dao.impl;

import framework.common.dao.IBaseDAONotGeneric;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * IBaseDAONotGeneric 的JPA实现.
 */
@Repository("jPABaseDAONotGeneric")
public class JPABaseDAONotGeneric implements IBaseDAONotGeneric {

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public Object get(Class<?> entityClass, String id) {
		// A null id returns null straight away, because EntityManager.find rejects a null primary
		// key with IllegalArgumentException.
		return id == null ? null : entityManager.find(entityClass, id);
	}
}
