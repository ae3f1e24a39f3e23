/*
 * Write-only record for the OBVR order row table. The caller fills it field by field and insert
 * stores it through Cmd.insert, while read does nothing. xh holds the owning header's xx and xn
 * holds the row's position within the order.
 */
package tangram.app;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import tangram.lib.data.DataBuffer;
import tangram.lib.data.Str;
import tangram.lib.db.Cmd;
import tangram.lib.db.DAO;
import tangram.lib.db.DbUtils;

public class OrderRowDAO implements DAO {

    public String xx;
    public String xh;
    public Integer xn;
    public String kod;
    public String poznamka;
    public BigDecimal mn;
    public String sklad;

    @Override
    public String getTableName() {
        return "OBVR";
    }

    @Override
    public void read(ResultSet rs) {
    }

    /**
     * A missing xx is generated here, as for the header, before the fields are copied into the
     * buffer.
     */
    public void insert() throws SQLException {
        if (Str.isNullOrEmpty(xx))
            xx = DbUtils.createXX();
        var data = new DataBuffer();
        data.put("xx", xx);
        data.put("xh", xh);
        data.put("xn", xn);
        data.put("kod", kod);
        data.put("poznamka", poznamka);
        data.put("mn", mn);
        data.put("sklad", sklad);
        Cmd.insert(getTableName(), data);
    }
}
