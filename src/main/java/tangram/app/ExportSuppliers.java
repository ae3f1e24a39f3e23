/*
 * Sends to the "suppliers" endpoint each company that supplies at least one active stockm product.
 * Each row carries the two name parts joined by a space, street, city, postal code and country,
 * with an empty Email. Only records with a null pobocka match, and the distinct subquery keeps one
 * row per supplier. SQL errors are logged and nothing is sent.
 */
package tangram.app;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tangram.lib.db.Cmd;

public class ExportSuppliers {

    private static final Logger logger = LoggerFactory.getLogger(ExportSuppliers.class);

    public static void run() {

        logger.info("EXPORT SUPPLIERS start");

        var columns = List.of("Code", "Name", "SPextra1", "SPextra2",
                "SPextra3", "Email", "SPextra4");
        var select = """
                SELECT
                    F.firma, F.nazov1 || ' ' || F.nazov2, F.ulica, F.mesto, F.psc, null, F.stat
                FROM FIRMY F
                JOIN (SELECT distinct dodavatel FROM TOVARY WHERE x_stockm='A' and neaktivna is null) T ON (F.firma=T.dodavatel and F.pobocka is null)
                ORDER BY F.firma
                """;
        try {
            var rowset = Cmd.readRowset(select, 0);
            ServerStockM.export("suppliers", rowset, columns);
        } catch (SQLException ex) {
            logger.error(select);
            logger.error(ex.getMessage());
        }
    }
}
