/*
 * Exports one SKU row set per warehouse to the remote "skubody" endpoint. It first sends one row
 * per active product for each store from AppUtils.getStoreList, with order quantities and prices
 * taken from local tables. It then sends rows with fixed values for two distribution centres,
 * chosen by country. Each export builds its SQL by text formatting, reads the whole result with
 * Cmd.readRowset, and hands it with a twelve-name column list to ServerStockM.export. A failing
 * query is logged and skipped, so later warehouses still export.
 */
package tangram.app;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tangram.lib.db.Cmd;

public class ExportSkuBody {

    private static final Logger logger = LoggerFactory.getLogger(ExportSkuBody.class);

    public static void run() {

        logger.info("EXPORT SKUBODY start");

        // Stores are exported before the distribution centres, and each warehouse goes out as its
        // own request.
        var stores = AppUtils.getStoreList();
        for (var store : stores) {
            exportOneStore(store);
        }
        // The distribution-centre pair depends on the country: C31 and C32 for CZ, S34 and C32
        // otherwise, so C32 is exported in both cases.
        if (AppConfig.isCountryCZ()) {
            exportOneDC("C31");
            exportOneDC("C32");
        } else {
            exportOneDC("S34");
            exportOneDC("C32");
        }
    }

    /**
     * MOQ and USQ come from the product's ordering mode (objbal) in SKMINSTAV for this store. Mode
     * A gives 1, B or D gives the package size, C or E gives the pallet size, and a missing mode
     * or size gives 1. For example, objbal 'D' with balenie 6 yields MOQ 6 and USQ 6.
     */
    private static void exportOneStore(String store) {

        logger.info("EXPORT SKUBODY STORE=" + store);

        var userID = AppConfig.isCountryCZ() ? "Horáková Lenka" : "Kováčová Zuzana";
        // The twelve names line up one-to-one with the twelve selected expressions below.
        var columns = List.of("SKU", "Warehouse", "ASS", "SupplierCode",
                "MOQ", "USQ", "PurchasePrice", "SalePrice", "SupplierSKU",
                "UserID", "Buffer", "DisplayBuffer");
        // The store code fills both the Warehouse value and the SKMINSTAV join. The price tables
        // are joined through names that AppUtils produces. A missing purchase price becomes 0.01
        // and a missing sale price becomes 0, both rounded to four places. Only products with
        // x_stockm 'A' and a null neaktivna are read, ordered by SKU.
        var select = """
                SELECT
                    T.xx, '%s', 1,
                    T.dodavatel,
                    case
                        when M.objbal='A' then 1
                        when M.objbal in ('B','D') then nvl(T.balenie,1)
                        when M.objbal in ('C','E') then nvl(T.paleta,1)
                        else 1
                    end as MOQ,
                    case
                        when M.objbal='A' then 1
                        when M.objbal in ('B','D') then nvl(T.balenie,1)
                        when M.objbal in ('C','E') then nvl(T.paleta,1)
                        else 1
                    end as USQ,
                    round(nvl(N.ncpriem,0.01),4) as PurchasePrice,
                    round(nvl(P.cena,0), 4) as SalePrice,
                    T.part_no as SupplierSKU,
                    '%s', null, null
                FROM TOVARY T
                LEFT JOIN SKMINSTAV M ON (M.kod=T.xx and M.sklad='%s')
                LEFT JOIN %s N ON (N.kod=T.xx)
                LEFT JOIN %s P ON (P.kod=T.xx)
                WHERE T.x_stockm='A' and T.neaktivna is null
                ORDER BY T.xx
                """.formatted(store, userID, store,
                AppUtils.joinNadcena(store),
                AppUtils.joinPriceBasic(AppConfig.getCenskup()));
        try {
            var rowset = Cmd.readRowset(select, 0);
            logger.debug("SKUBODY rows " + rowset.rowCount());
            ServerStockM.export("skubody", rowset, columns);
        } catch (SQLException ex) {
            logger.error(select);
            logger.error(ex.getMessage());
        }
    }

    /**
     * Distribution-centre rows use no SKMINSTAV or price data: MOQ and USQ are 1, purchase price
     * is 0.01, sale price is 0, and Buffer is -1 rather than null.
     */
    private static void exportOneDC(String store) {

        logger.info("EXPORT SKUBODY DC=" + store);

        // UserID follows the same country switch as the store rows.
        var userID = AppConfig.isCountryCZ() ? "Horáková Lenka" : "Kováčová Zuzana";
        var columns = List.of("SKU", "Warehouse", "ASS", "SupplierCode",
                "MOQ", "USQ", "PurchasePrice", "SalePrice", "SupplierSKU",
                "UserID", "Buffer", "DisplayBuffer");
        var select = """
                SELECT
                    T.xx, '%s', 1,
                    T.dodavatel, 1, 1,
                    0.01, 0, T.part_no,
                    '%s', -1, null
                FROM TOVARY T
                WHERE T.x_stockm='A' and T.neaktivna is null
                ORDER BY T.xx
                """.formatted(store, userID);
        try {
            var rowset = Cmd.readRowset(select, 0);
            logger.debug("SKUBODY rows " + rowset.rowCount());
            ServerStockM.export("skubody", rowset, columns);
        } catch (SQLException ex) {
            logger.error(select);
            logger.error(ex.getMessage());
        }
    }
}
