/*
 * Repository for Yearplan that takes all its behaviour from RightBasePerssionDAO with String ids.
 */
package framework.bpm.dao.impl;

import org.springframework.stereotype.Repository;

import framework.bpm.dao.IYearplanDAO;
import framework.bpm.domain.Yearplan;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class YearplanDAO extends RightBasePerssionDAO<Yearplan, String> implements IYearplanDAO {
}
