/*
 * Turns a query Rowset into the JSON array text that is posted to StockM. Each row array becomes
 * an insertion-ordered map from column name to value, and the whole list is serialized by the
 * shared mapper in JSON.
 */
package tangram.app;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tangram.lib.data.JSON;
import tangram.lib.data.rowset.Rowset;

public class ConvertStockM {

    /**
     * One JSON object per row, keyed by the given column names in select order.
     */
    public static String rowsetToJson(Rowset rowset, List<String> columns) {
        var rows = new ArrayList<LinkedHashMap<String, Object>>();
        for (var values : rowset) {
            var row = new LinkedHashMap<String, Object>();
            for (int i = 0; i < columns.size(); i++) {
                // Values are paired with names by position. A row shorter than columns throws
                // ArrayIndexOutOfBoundsException, and values past the last name are dropped.
                row.put(columns.get(i), values[i]);
            }
            rows.add(row);
        }
        try {
            return JSON.writeToString(rows);
        } catch (JsonProcessingException ex) {
            // Wrapping the Jackson error lets callers use this without declaring a checked
            // exception.
            throw new UncheckedIOException(ex);
        }
    }
}
