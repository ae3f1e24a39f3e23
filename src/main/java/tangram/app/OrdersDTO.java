/*
 * Response of the view request: column names, the row arrays, and the total number of matching
 * rows, which can be larger than the rows returned. Order numbers and per-order row lists are
 * computed by scanning the rows on each call.
 */
package tangram.app;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tangram.lib.data.Str;

public class OrdersDTO {

    @JsonProperty("columns")
    private ArrayList<String> columns;

    @JsonProperty("data_rows")
    private ArrayList<OrderRowDTO> rows;

    @JsonProperty("total_count")
    private Integer count;

    public ArrayList<String> getColumns() {
        return columns;
    }

    public ArrayList<OrderRowDTO> getRows() {
        return rows;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Distinct order numbers in order of first appearance, which follows the server's ascending
     * OrderNo sort.
     */
    public List<String> getOrderNumbers() {
        return rows.stream()
                .map(OrderRowDTO::getOrderNo)
                .distinct()
                .toList();
    }

    /**
     * Scans every row on each call, so splitting n orders makes n passes over the whole list.
     */
    public List<OrderRowDTO> getOrderRows(String orderNo) {
        return rows.stream()
                .filter(e -> Str.equals(orderNo, e.getOrderNo()))
                .toList();
    }
}
