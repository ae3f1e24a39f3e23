/*
 * Reads all active stockm products with one SQL query and posts the result to the "skuheader"
 * endpoint under nineteen column names. The first eight selected values depend on the country, and
 * the rest are shared. A query failure is logged and nothing is sent.
 */
package tangram.app;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tangram.lib.db.Cmd;

public class ExportSkuHeader {

    private static final Logger logger = LoggerFactory.getLogger(ExportSkuHeader.class);

    public static void run() {

        logger.info("EXPORT SKUHEADER start");

        var columns = List.of("SKU", "Group", "Name", "Extra1",
                "Extra2", "Extra3", "Extra4", "Extra5",
                "Extra6", "Extra7", "Extra8", "Extra9", "Extra10",
                "UnitOfMeasure", "Measure1", "Measure2",
                "SKU_Validity", "Manufacturer", "FamilyGroupID"
        );

        // Supplies SKU through Extra5. CZ uses druh as Group, znacka as Extra2, povsort, and the
        // first character of klasifikacia. Other countries use x_znacka2, x_znacka1, and the
        // second and first characters of druh. The trailing comma joins this text to the shared
        // block.
        var selExtra = AppConfig.isCountryCZ()
                ? "T.xx, T.druh, T.nazov, B.barcode, T.znacka, null, T.povsort, substr(T.klasifikacia,1,1),"
                : "T.xx, T.x_znacka2, T.nazov, B.barcode, T.x_znacka1, null, substr(T.druh,2,1), substr(T.druh,1,1),";

        // A missing weight or pallet size becomes 0. The barcode subquery keeps the greatest
        // barcode among those with hlavny set, so a product with several such barcodes still
        // yields exactly one row.
        var select = """
                SELECT
                """ + selExtra + """
                    T.pozn as Extra6,
                    T.balenie as Extra7,
                    T.x_pn as Extra8,
                    null, null,
                    T.mj, nvl(T.jhm,0), nvl(T.paleta,0),
                    null, T.vyrobca, null
                FROM TOVARY T
                LEFT JOIN (SELECT kod, max(barcode) as barcode FROM TOVBARCODE WHERE hlavny is not null GROUP BY kod) B ON (B.kod=T.xx)
                WHERE T.x_stockm='A' and T.neaktivna is null
                ORDER BY T.xx
                """;
        try {
            var rowset = Cmd.readRowset(select, 0);
            ServerStockM.export("skuheader", rowset, columns);
        } catch (SQLException ex) {
            logger.error(select);
            logger.error(ex.getMessage());
        }
    }
}
