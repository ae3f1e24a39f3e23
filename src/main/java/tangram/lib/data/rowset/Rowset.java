package tangram.lib.data.rowset;

import java.util.ArrayList;

/**
 * Riadky výsledku dotazu; každý riadok sú hodnoty stĺpcov v poradí selectu.
 */
public class Rowset extends ArrayList<Object[]> {

	public int rowCount() {
		return size();
	}
}
