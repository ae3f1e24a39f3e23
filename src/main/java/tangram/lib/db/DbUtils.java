package tangram.lib.db;

import java.util.UUID;

public class DbUtils {

	/**
	 * Nový jedinečný kľúč pre stĺpec xx.
	 */
	public static String createXX() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
