/*
 * Pulls order rows from the remote view vOrderData and stores each order as one OBVH header plus
 * OBVR rows. findLastOrder gives the highest SM order number already stored, which is passed to
 * the view's mt condition. run asks ServerStockM.readView for rows sorted by order and SKU and
 * maps the JSON to OrdersDTO. writeOrders then groups the rows by order number and commits each
 * order on its own. Failures at any stage are logged and end the run without throwing.
 */
package tangram.app;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tangram.lib.data.Convert;
import tangram.lib.data.JSON;
import tangram.lib.data.Str;
import tangram.lib.db.Cmd;

public class ImportOrders {

    private static final Logger logger = LoggerFactory.getLogger(ImportOrders.class);

    /**
     * Sentinel that findLastOrder returns when its query fails; run compares against it and stops
     * before any request is made.
     */
    private static final String ERROR = "ERROR";
    /**
     * Supplier codes compared against the Supplier column. The first two select the X letter in
     * druhdok, the two C32/X32 codes select Y, and all six set edistav to "A".
     */
    private static final String ICO_SK_PETROVANY = "31633200.S34"; // sklad S34
    private static final String ICO_SK_PETRVIRT = "31633200.X34"; // virtuálny sklad X34
    private static final String ICO_SK_MODRICE = "26052555.C32"; // sklad C32
    private static final String ICO_SK_MODRVIRT = "26052555.X32"; // virtuálny sklad X32
    private static final String ICO_CZ_PRAHA = "26052555.CZ31"; // sklad C31
    private static final String ICO_CZ_MODRICE = "26052555.CZ32"; // sklad C32

    public static void run() {

        var lastOrder = findLastOrder();
        if (ERROR.equals(lastOrder)) {
            logger.error("IMPORT PREDČASNE UKONČENÝ");
            return;
        }
        logger.info("IMPORT ORDERS, last order in database is " + lastOrder);

        // LinkedHashMap keeps insertion order, so the JSON request lists its keys in the order
        // they are put here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("select", OrderRowDTO.getColumnNames());
        params.put("first_record", 0);
        // Only records 0 to 9999 are requested in one run; writeOrders leaves an order cut off
        // there for the next run.
        params.put("last_record", 9999);
        params.put("orderby", "asc(OrderNo),asc(SKU)");
        params.put("include_total", true);
        params.put("view_name", "vOrderData");
        params.put("where", "mt(OrderNo,'%s')".formatted(lastOrder));
        var result = ServerStockM.readView(params);
        // readView returns null on any HTTP or parameter-encoding failure, and then the import
        // stops with nothing written.
        if (result == null) {
            logger.error("IMPORT ORDERS - NO DATA");
            return;
        }
        logger.info("DATA LOADED OK");

        try {
            var data = JSON.readFromString(OrdersDTO.class, result);
            writeOrders(data);

        } catch (JsonProcessingException ex) {
            logger.error("JSON DATA PARSING ERROR: " + ex.getMessage());
        } catch (SQLException ex) {
            logger.error("Chyba pri zápise objednávok do databázy: " + ex.getMessage());
        }
    }

    /**
     * Returns the highest cdok among OBVH documents whose druhdok starts with SM, zero-padded to
     * nine digits; for example 12345 becomes "000012345".
     */
    private static String findLastOrder() {
        try {
            var maxCdok = Cmd.selectLong("SELECT max(cdok) FROM OBVH WHERE druhdok like 'SM%'");
            return String.format("%09d", maxCdok);

        } catch (SQLException ex) {
            logger.error("SQL chyba pri hľadaní poslednej objednávky" + ex.getMessage());
            return ERROR;
        }
    }

    /**
     * Orders are written in order of first appearance. Because each order is committed before the
     * next begins, orders already written stay in the database if a later one fails.
     */
    private static void writeOrders(OrdersDTO data) throws SQLException {
        var orderNumbers = data.getOrderNumbers();
        // More records than were read: the last order may be cut off at the limit, so it is left
        // for the next run.
        if (data.getCount() > data.getRows().size())
            orderNumbers = orderNumbers.subList(0, orderNumbers.size() - 1);
        // Each order's header and rows are committed together; a failed row leaves no header.
        Cmd.setAutoCommit(false);
        try {
            for (var orderNo : orderNumbers) {
                logger.info("IMPORT ORDER " + orderNo);
                var rows = data.getOrderRows(orderNo);
                var head = writeHeader(rows);
                var rowCount = writeRows(head, rows);
                Cmd.commit();
                logger.info("Objednávka importovaná, počet riadkov " + rowCount);
            }
        } catch (SQLException ex) {
            // Undoes the partly written current order before the error is passed on to run, which
            // logs it.
            Cmd.rollback();
            throw ex;
        } finally {
            // Restores autocommit after both success and rollback, so later Cmd calls are not left
            // inside an open transaction.
            Cmd.setAutoCommit(true);
        }
    }

    /**
     * Header values come from the order's first row. druhdok is "SM", then X or Y depending on the
     * supplier, then xp. For example, a supplier matching neither pair gives "SM" followed
     * directly by xp.
     */
    private static OrderHeadDAO writeHeader(List<OrderRowDTO> rows) throws SQLException {
        // For an empty list the error is logged, no header is inserted, and null is returned.
        if (rows.isEmpty()) {
            logger.error("Objednávka nenájdená (táto chyba by nemala nikdy nastať)");
            return null;
        }
        var row = rows.getFirst();
        var sklad = row.getWarehouse();
        var supplier = row.getSupplier();
        // The two supplier pairs share no code, so the prefix is only ever SM, SMX or SMY.
        var ddPrefix = "SM" + (Str.oneOf(supplier, ICO_SK_PETROVANY, ICO_SK_PETRVIRT) ? "X" : "")
                + (Str.oneOf(supplier, ICO_SK_MODRICE, ICO_SK_MODRVIRT) ? "Y" : "");

        var dao = new OrderHeadDAO();
        dao.xp = Str.take(sklad, 2);
        dao.druhdok = ddPrefix + dao.xp;
        // The remote order number becomes cdok, so a later findLastOrder reads it as the new
        // starting point.
        dao.cdok = Convert.toLong(row.getOrderNo());
        dao.datum = row.getPlaceDate();
        dao.stav = "1";
        dao.firma = AppUtils.extractFirma(supplier);
        dao.pobocka = AppUtils.extractPobocka(supplier);
        dao.sklad = sklad;
        dao.d_termin = row.getArrivalDate();
        dao.popis = row.getOrderRemark();
        dao.edistav = Str.oneOf(supplier, ICO_SK_PETROVANY, ICO_SK_PETRVIRT, ICO_SK_MODRICE, ICO_SK_MODRVIRT, ICO_CZ_PRAHA, ICO_CZ_MODRICE) ? "A" : "";
        dao.insert();
        return dao;
    }

    /**
     * Rows are numbered from 1 in list order, which is SKU order from the request. Each row is
     * linked to the header through head.xx, and the count is returned for logging.
     */
    private static int writeRows(OrderHeadDAO head, List<OrderRowDTO> rows) throws SQLException {
        int rownum = 0;
        for (var r : rows) {
            rownum++;
            var dao = new OrderRowDAO();
            // head.xx is filled by OrderHeadDAO.insert when it was empty, so the header must be
            // inserted before its rows.
            dao.xh = head.xx;
            dao.xn = rownum;
            dao.kod = r.getSku();
            dao.poznamka = r.getRemarkToSku();
            dao.mn = r.getQuantity();
            dao.sklad = r.getWarehouse();
            dao.insert();
        }
        return rownum;
    }
}
