/*
 * Wraps one shared Jackson ObjectMapper. It reads a JSON string into a given type and writes any
 * value as JSON text, and both methods pass Jackson's errors on.
 */
package tangram.lib.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSON {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static <T> T readFromString(Class<T> type, String json) throws JsonProcessingException {
		return MAPPER.readValue(json, type);
	}

	public static String writeToString(Object value) throws JsonProcessingException {
		return MAPPER.writeValueAsString(value);
	}
}
