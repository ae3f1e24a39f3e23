/*
 * Null-tolerant string helpers for emptiness checks, equality, membership and truncation.
 */
package tangram.lib.data;

import java.util.Arrays;
import java.util.Objects;

public class Str {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNonEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	public static boolean equals(String a, String b) {
		return Objects.equals(a, b);
	}

	public static boolean oneOf(String value, String... candidates) {
		return Arrays.asList(candidates).contains(value);
	}

	/**
	 * Prvých n znakov; kratší text celý, null ostáva null.
	 */
	public static String take(String s, int n) {
		// take("Skrutka", 4) gives "Skru". A negative n with a non-null s makes substring throw.
		return s == null || s.length() <= n ? s : s.substring(0, n);
	}
}
