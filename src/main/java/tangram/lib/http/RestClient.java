/*
 * Sends POST requests to paths under one base URL through a single shared HttpClient. Every header
 * held by the instance is attached to each request. The constructor adds JSON Content-Type and
 * Accept headers. A caller can use clearHeaders, then addHeader, to send another format, such as a
 * form body built with formEncode.
 */
package tangram.lib.http;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * POST na REST server; predvolene posiela a prijíma JSON.
 */
public class RestClient {
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private final String baseUrl;
	private final Map<String, String> headers = new LinkedHashMap<>();

	public RestClient(String baseUrl) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json");
	}

	public void clearHeaders() {
		headers.clear();
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String formEncode(Map<String, String> form) {
		return form.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
	}

	/**
	 * Vráti telo odpovede; stav iný ako 2xx vyhodí IOException so stavom v správe.
	 */
	public String post(String path, String body) throws IOException, InterruptedException {
		var request = HttpRequest.newBuilder(URI.create(baseUrl + path)).POST(HttpRequest.BodyPublishers.ofString(body));
		headers.forEach(request::header);
		var response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// Integer division maps every status from 200 to 299 to 2.
		if (response.statusCode() / 100 != 2) {
			throw new IOException("HTTP " + response.statusCode() + " " + path + " " + response.body());
		}
		return response.body();
	}
}
