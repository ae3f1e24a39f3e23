package tangram.lib.data;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Prevody hodnôt načítaných z JSON (Jackson) alebo z databázy; null ostáva null.
 */
public class Convert {

	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * Text "000001234" dá 1234.
	 */
	public static Long toLong(Object value) {
		return value == null ? null : Long.valueOf(value.toString().trim());
	}

	public static BigDecimal toBigDecimal(Object value) {
		return value == null ? null : new BigDecimal(value.toString());
	}

	/**
	 * ISO text yyyy-MM-dd.
	 */
	public static LocalDate toLocalDate(Object value) {
		return value == null ? null : LocalDate.parse(value.toString());
	}
}
