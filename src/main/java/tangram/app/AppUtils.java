package tangram.app;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

    public static List<String> getStoreList() {
        return Arrays.stream(AppConfig.getStores().split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toList();
    }

    /**
     * "31633200.S34" gives "31633200".
     */
    public static String extractFirma(String supplier) {
        int dot = supplier.indexOf('.');
        return dot < 0 ? supplier : supplier.substring(0, dot);
    }

    /**
     * "31633200.S34" gives "S34"; a supplier without a dot has no pobocka.
     */
    public static String extractPobocka(String supplier) {
        int dot = supplier.indexOf('.');
        return dot < 0 ? null : supplier.substring(dot + 1);
    }

    /**
     * Table with one row per article (kod) holding ncpriem, the store's average purchase price.
     */
    public static String joinNadcena(String store) {
        return "NADCENA_" + store;
    }

    /**
     * Table with one row per article (kod) holding cena, the price group's sale price.
     */
    public static String joinPriceBasic(String censkup) {
        return "CENNIK_" + censkup;
    }
}
