/*
 * Holds the program's settings as shared static state. load reads a UTF-8 properties file, and
 * each getter reads one key from the most recent successful load. Until load succeeds, the set is
 * empty: the string getters return null, isDebug and isCountryCZ return false, and getStores
 * returns "".
 */
package tangram.app;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Settings read from the properties file named on the command line.
 */
public class AppConfig {

    private static Properties props = new Properties();

    public static void load(String file) throws IOException {
        // The file is read into a fresh Properties and assigned only after the read succeeds, so
        // an IOException leaves the earlier settings in place.
        var loaded = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8)) {
            loaded.load(reader);
        }
        props = loaded;
    }

    public static String getDbUrl() {
        return props.getProperty("db.url");
    }

    public static String getDbUser() {
        return props.getProperty("db.user");
    }

    public static String getDbPassword() {
        return props.getProperty("db.password");
    }

    public static String getStockmUrl() {
        return props.getProperty("stockm.url");
    }

    public static String getStockmUsername() {
        return props.getProperty("stockm.username");
    }

    public static String getStockmPassword() {
        return props.getProperty("stockm.password");
    }

    public static boolean isDebug() {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key gives
        // false.
        return Boolean.parseBoolean(props.getProperty("debug"));
    }

    /**
     * country is CZ or SK.
     */
    public static boolean isCountryCZ() {
        // The constant is the receiver, so a missing key gives false instead of throwing.
        return "CZ".equalsIgnoreCase(props.getProperty("country"));
    }

    /**
     * The price group whose CENNIK_<censkup> gives the sale price.
     */
    public static String getCenskup() {
        return props.getProperty("censkup");
    }

    /**
     * Store codes, comma-separated.
     */
    public static String getStores() {
        // The "" default means AppUtils.getStoreList yields an empty list when the key is absent.
        return props.getProperty("stores", "");
    }
}
