/*
 * HTTP calls to the StockM service at the configured base URL. export posts a converted row set to
 * a dataexchange endpoint, and readView posts query parameters to the view endpoint and returns
 * the raw response text. Both authenticate with a token from getToken, which logs in once and
 * keeps the result in a static field until clearToken. In debug mode no login request is made and
 * export only logs the body. Errors are logged: export then returns quietly and readView returns
 * null.
 */
package tangram.app;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tangram.lib.data.JSON;
import tangram.lib.data.Str;
import tangram.lib.data.rowset.Rowset;
import tangram.lib.http.RestClient;

public class ServerStockM {

    private static final Logger log = LoggerFactory.getLogger(ServerStockM.class);

    /**
     * Cached login response shared by all calls; when it is null or empty, the next getToken logs
     * in again.
     */
    private static String token;

    public static void clearToken() {
        token = null;
    }

    /**
     * Returns the cached token when it is non-empty. Otherwise it posts the form-encoded username
     * and password to api/auth/login and caches the response body as the token.
     */
    public static String getToken() throws Exception {
        if (Str.isNonEmpty(token)) {
            return token;
        }
        RestClient http = new RestClient(AppConfig.getStockmUrl());
        http.clearHeaders();
        http.addHeader("Accept", "*/*");
        http.addHeader("User-Agent", "Tangram");
        http.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // v debug móde nepotrebujeme login
        token = AppConfig.isDebug() ? "ABCDEFGHIJKLMN"
                : http.post("api/auth/login", http.formEncode(Map.of(
                        "username", AppConfig.getStockmUsername(),
                        "password", AppConfig.getStockmPassword()
                )));
        return token;
    }

    public static void export(String endpoint, Rowset data, List<String> columns) {
        log.info("EXPORT " + endpoint + " rows=" + data.rowCount() + " columns=" + columns);
        RestClient http = new RestClient(AppConfig.getStockmUrl());

        // The body is built before the token is fetched, so conversion runs even when the login
        // later fails.
        var body = ConvertStockM.rowsetToJson(data, columns);
        try {
            http.addHeader("authorization", "Token " + getToken());
            if (AppConfig.isDebug()) {
                log.debug(body);
            } else {
                var response = http.post("api/dataexchange/" + endpoint, body);
                log.debug("RESPONSE\n" + response);
            }

        } catch (Exception ex) {
            log.error("HTTP POST ERROR: " + ex.getMessage());
        }
    }

    /**
     * postData is serialized with JSON.writeToString. An encoding failure and an HTTP failure both
     * end in a logged error and a null return.
     */
    public static String readView(Map<String, Object> postData) {
        RestClient http = new RestClient(AppConfig.getStockmUrl());

        try {
            http.addHeader("authorization", "Token " + getToken());
            var response = http.post("api/dataexchange/view", JSON.writeToString(postData));
            log.debug("RESPONSE\n" + response);
            return response;

        } catch (JsonProcessingException jex) {
            log.error("Chyba pri konverzii parametrov do JSON\n" + jex.getMessage());
        } catch (Exception ex) {
            log.error("HTTP POST ERROR: " + ex.getMessage());
        }
        return null;
    }
}
