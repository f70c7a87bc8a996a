/*
 * Spring repository for LOBFile entities that adds nothing to the inherited base DAO operations.
 */
package framework.basic.dao.impl;

import org.springframework.stereotype.Repository;

import framework.basic.dao.ILOBFileDAO;
import framework.basic.domain.LOBFile;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class LOBFileDAO extends RightBasePerssionDAO<LOBFile, String> implements ILOBFileDAO {
}
