/*
 * Checks Settings.save and Settings.load against an in-memory H2 database. The database is opened
 * through Cmd before each test and closed after it.
 */
package tangram.lib.sys;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tangram.lib.db.Cmd;

class SettingsTest {

	@BeforeEach
	void open() throws SQLException {
		Cmd.open("jdbc:h2:mem:settings;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:schema.sql'", "sa", "");
	}

	@AfterEach
	void close() throws SQLException {
		Cmd.close();
	}

	@Test
	void saveInsertsUpdatesOnlyChangesAndKeysByUser() throws SQLException {
		Settings.save("jan", "k", "one");
		Settings.save(null, "k", "shared");
		Settings.save("jan", "k", "one");
		// Saving the same value again leaves xuo null.
		assertNull(Cmd.readOne("SELECT xuo FROM TN_PRM WHERE xx='ANYWHERE-jan-k'").get("xuo"), "an unchanged value writes nothing");

		Settings.save("jan", "k", "two");
		var row = Cmd.readOne("SELECT valstr, xuo, xud FROM TN_PRM WHERE xx='ANYWHERE-jan-k'");
		assertEquals("two", row.getString("valstr"));
		assertNotNull(row.get("xuo"));
		assertNotNull(row.get("xud"));
		assertEquals("two", Settings.load("jan", "k"));
		// Loading with an empty user returns the value saved with a null user.
		assertEquals("shared", Settings.load("", "k"));
		assertNull(Settings.load("eva", "k"));

		// A 2001-character value makes save throw SQLException, and the stored value stays "two".
		assertThrows(SQLException.class, () -> Settings.save("jan", "k", "x".repeat(2001)));
		assertEquals("two", Settings.load("jan", "k"));
	}
}
