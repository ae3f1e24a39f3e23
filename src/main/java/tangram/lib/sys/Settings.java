/*
 * Stores and reads string settings in table TN_PRM, each row keyed by a composite key from
 * createXX. save inserts a missing row or updates a changed one; load reads by the same key.
 */
package tangram.lib.sys;

import java.sql.SQLException;

import tangram.lib.data.DataBuffer;
import tangram.lib.data.Str;
import tangram.lib.db.Cmd;

/**
 * Ukladanie/citanie konfiguracie do/z databazy (tabulka tn_prm).
 * Kľúč v tabulke (xx) sa skladá z prefixu, používateľa (ak je zadaný) a kľúča nastavenia.
 */
public class Settings {
	private static final String TABLE = "TN_PRM";
	private static final String PREFIX = "ANYWHERE";
	private static final String SEPARATOR = "-";

	public static void save(String user, String key, String value) throws SQLException {
		// Values longer than 2000 characters are rejected before the database is touched.
		if (value.length() > 2000) {
			throw new SQLException("Settings.save user=" + user + " key=" + key + ", hodnota je dlhšia ako 2000 znakov");
		}
		String xx = createXX(user, key);
		// Single quotes are doubled because the key is embedded directly in the SQL literal.
		DataBuffer old = Cmd.readOne("SELECT 1 as pocet, valstr FROM " + TABLE + " WHERE xx='" + xx.replace("'", "''") + "'");
		if (old.getInt("pocet") == 0) {
			Cmd.execute("INSERT INTO " + TABLE + " (xx, valstr) VALUES (?,?)", xx, value);
		}
		else if (!Str.equals(old.getString("valstr"), value)) {
			// Equal values skip the update, so the audit columns stay unchanged.
			Cmd.execute("UPDATE " + TABLE + " SET valstr=?, xuo=user, xud=sysdate WHERE xx=?", value, xx);
		}
	}

	public static String load(String user, String key) throws SQLException {
		String xx = createXX(user, key);
		return Cmd.selectString(TABLE, "valstr", xx);
	}

	private static String createXX(String user, String key) {
		// For user "jan" and key "theme" this gives "ANYWHERE-jan-theme"; an empty user gives
		// "ANYWHERE-theme".
		return PREFIX + SEPARATOR + (Str.isNonEmpty(user) ? user + SEPARATOR : "") + key;
	}
}
