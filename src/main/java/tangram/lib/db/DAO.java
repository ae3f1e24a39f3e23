/*
 * A row type that names its table and takes its values from a ResultSet.
 */
package tangram.lib.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface DAO {

	String getTableName();

	void read(ResultSet rs) throws SQLException;
}
