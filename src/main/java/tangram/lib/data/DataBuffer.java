package tangram.lib.data;

import java.util.LinkedHashMap;

/**
 * Pomenované hodnoty v poradí vloženia (stĺpce riadku).
 */
public class DataBuffer extends LinkedHashMap<String, Object> {

	/**
	 * 0, ak hodnota s týmto menom chýba.
	 */
	public int getInt(String name) {
		Object value = get(name);
		return value == null ? 0 : ((Number) value).intValue();
	}

	public String getString(String name) {
		return Convert.toString(get(name));
	}
}
