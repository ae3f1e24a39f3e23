/*
 * Write-only record for the OBVH order header table. The caller sets the public fields, and insert
 * copies them into a DataBuffer under column names equal to the field names before passing it to
 * Cmd.insert. read leaves the fields untouched, so this type is not used for loading.
 */
package tangram.app;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

import tangram.lib.data.DataBuffer;
import tangram.lib.data.Str;
import tangram.lib.db.Cmd;
import tangram.lib.db.DAO;
import tangram.lib.db.DbUtils;

public class OrderHeadDAO implements DAO {

    public String xx;
    public String xp;
    public String druhdok;
    public Long cdok;
    public LocalDate datum;
    public String stav;
    public String firma;
    public String pobocka;
    public String sklad;
    public LocalDate d_termin;
    public String popis;
    public String edistav;

    @Override
    public String getTableName() {
        return "OBVH";
    }

    @Override
    public void read(ResultSet rs) {
    }

    /**
     * A null or empty xx is replaced by a newly created key before the insert and stays in the
     * field, so rows can reference the header afterwards.
     */
    public void insert() throws SQLException {
        if (Str.isNullOrEmpty(xx))
            xx = DbUtils.createXX();
        var data = new DataBuffer();
        data.put("xx", xx);
        data.put("xp", xp);
        data.put("druhdok", druhdok);
        data.put("cdok", cdok);
        data.put("datum", datum);
        data.put("stav", stav);
        data.put("firma", firma);
        data.put("pobocka", pobocka);
        data.put("sklad", sklad);
        data.put("d_termin", d_termin);
        data.put("popis", popis);
        data.put("edistav", edistav);
        Cmd.insert(getTableName(), data);
    }
}
