/*
 * Static JDBC helpers that share one Connection field. open must run before any other call, and
 * close releases the connection and clears the field. SQL text passed to readRowset, selectLong
 * and readOne runs through a plain Statement. execute, insert and selectString bind values as
 * PreparedStatement parameters. setAutoCommit, commit and rollback act on the same connection, so
 * a caller can group several execute or insert calls into one transaction.
 */
package tangram.lib.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import tangram.lib.data.DataBuffer;
import tangram.lib.data.rowset.Rowset;

/**
 * Príkazy JDBC nad jedným spojením, ktoré otvára štart programu.
 */
public class Cmd {
	private static Connection connection;

	public static void open(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	public static void close() throws SQLException {
		if (connection != null) {
			connection.close();
			// Clearing the field makes a second close a no-op.
			connection = null;
		}
	}

	public static void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public static void commit() throws SQLException {
		connection.commit();
	}

	public static void rollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * maxRows 0 znamená bez obmedzenia.
	 */
	public static Rowset readRowset(String sql, int maxRows) throws SQLException {
		try (var st = connection.createStatement()) {
			st.setMaxRows(maxRows);
			try (var rs = st.executeQuery(sql)) {
				var rowset = new Rowset();
				// The column count is read once from the metadata. JDBC indexes columns from 1, so
				// column i+1 fills slot i of the row array.
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					var row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rowset.add(row);
				}
				return rowset;
			}
		}
	}

	/**
	 * Prvý stĺpec prvého riadku; 0, ak je null alebo riadok nie je.
	 */
	public static long selectLong(String sql) throws SQLException {
		try (var st = connection.createStatement(); var rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getLong(1) : 0;
		}
	}

	/**
	 * Prvý riadok podľa mien stĺpcov (malými písmenami); prázdny, ak riadok nie je.
	 */
	public static DataBuffer readOne(String sql) throws SQLException {
		try (var st = connection.createStatement(); var rs = st.executeQuery(sql)) {
			var data = new DataBuffer();
			if (rs.next()) {
				var meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Keys are lower-cased labels, so a column labelled VALSTR is read with
					// getString("valstr"). If two labels are equal, the later value replaces the
					// earlier one.
					data.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
			}
			return data;
		}
	}

	public static int execute(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	public static void insert(String table, DataBuffer data) throws SQLException {
		var columns = String.join(", ", data.keySet());
		// One "?" per entry. For example, keys xx and kod give "INSERT INTO T (xx, kod) VALUES
		// (?,?)". The LinkedHashMap yields values() in the same order as keySet(), so each value
		// binds to its own column.
		var marks = String.join(",", Collections.nCopies(data.size(), "?"));
		execute("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", data.values().toArray());
	}

	/**
	 * Stĺpec riadku s daným xx; null, ak riadok nie je.
	 */
	public static String selectString(String table, String column, String xx) throws SQLException {
		// The table and column names become part of the SQL text; only the xx value is bound as a
		// parameter.
		try (var ps = connection.prepareStatement("SELECT " + column + " FROM " + table + " WHERE xx=?")) {
			ps.setString(1, xx);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
