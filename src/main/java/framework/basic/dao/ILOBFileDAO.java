/*
 * Declares LOBFile persistence with only the generic IBaseDAO operations.
 */
package framework.basic.dao;

import framework.basic.domain.LOBFile;
import framework.common.dao.IBaseDAO;

public interface ILOBFileDAO extends IBaseDAO<LOBFile, String> {
}
