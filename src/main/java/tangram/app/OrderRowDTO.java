/*
 * One order row from the remote view, held as a JSON array of values. Typed getters read each
 * value by fixed position and convert it through Convert. The column list sent as "select" in the
 * request fixes the order of the values, so the index constants must agree with getColumnNames.
 */
package tangram.app;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import tangram.lib.data.Convert;

public class OrderRowDTO extends ArrayList<Object> {

    /**
     * Positions 0 to 8 follow the names in getColumnNames from left to right; changing the order
     * in one place without the other makes the getters read the wrong values.
     */
    private static final int IDX_SKU = 0;
    private static final int IDX_WAREHOUSE = 1;
    private static final int IDX_SUPPLIER = 2;
    private static final int IDX_QUANTITY = 3;
    private static final int IDX_ORDERNO = 4;
    private static final int IDX_ARRIVALDATE = 5;
    private static final int IDX_ORDERREMARK = 6;
    private static final int IDX_REMARKTOSKU = 7;
    private static final int IDX_PLACEDATE = 8;

    /**
     * Sent to the server as the comma-separated select list, so its order decides each value's
     * array position.
     */
    public static String getColumnNames() {
        return "SKU,Warehouse,Supplier,Quantity,OrderNo,ArrivalDate,OrderRemark,RemarkToSKU,PlaceDate";
    }

    public String getSku() {
        return Convert.toString(get(IDX_SKU));
    }

    public String getWarehouse() {
        return Convert.toString(get(IDX_WAREHOUSE));
    }

    public String getSupplier() {
        return Convert.toString(get(IDX_SUPPLIER));
    }

    /**
     * Returned as BigDecimal because it is stored unchanged as the OBVR quantity mn.
     */
    public BigDecimal getQuantity() {
        return Convert.toBigDecimal(get(IDX_QUANTITY));
    }

    public String getOrderNo() { // toto číslo dokladu sa použije aj ako cdok v OBVH
        return Convert.toString(get(IDX_ORDERNO));
    }

    public LocalDate getArrivalDate() {
        return Convert.toLocalDate(get(IDX_ARRIVALDATE));
    }

    public String getOrderRemark() {
        return Convert.toString(get(IDX_ORDERREMARK));
    }

    public String getRemarkToSku() {
        return Convert.toString(get(IDX_REMARKTOSKU));
    }

    public LocalDate getPlaceDate() {
        return Convert.toLocalDate(get(IDX_PLACEDATE));
    }
}
