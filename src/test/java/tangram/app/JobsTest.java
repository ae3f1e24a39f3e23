/*
 * Runs the jobs end to end through Main.run. Before each test, it creates an in-memory H2 database
 * in Oracle mode with the schema and demo data, clears the endpoint output files and starts a
 * StockM server process from stubs/StockM.java. That server's address is added to the demo
 * properties. Each test calls run, which writes the settings plus extra lines to a temporary file.
 * The test then checks what the server wrote per endpoint, through arrived, and which rows the
 * jobs wrote to the database, through query.
 */
package tangram.app;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

import tangram.lib.data.Convert;

/**
 * Runs the jobs through Main against the demo data (stubs/demo.sql) in H2 and the StockM stand-in
 * (stubs/StockM.java) started as a process.
 */
class JobsTest {

    /**
     * The server writes one <endpoint>.json file here, and arrived reads it back.
     */
    private static final Path OUT = Path.of("target/stockm-test");
    /**
     * The server reads this file at each view request, so a test can rewrite it between runs.
     */
    private static final Path ORDERS = OUT.resolve("orders.json");
    private Process stockM;
    private Connection db;
    private String settings;

    @BeforeEach
    void start(TestInfo test) throws Exception {
        // Naming the database after the test method gives each test its own database. Main later
        // connects to the same URL through Cmd. Because the db connection stays open, that
        // connection sees the same data.
        var url = "jdbc:h2:mem:" + test.getTestMethod().get().getName() + ";MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
        db = DriverManager.getConnection(url, "sa", "");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/demo.sql'");
        for (var name : List.of("suppliers", "skuheader", "skubody")) {
            // Old files are removed so that an endpoint that receives nothing reads as an empty
            // list.
            Files.deleteIfExists(OUT.resolve(name + ".json"));
        }
        Files.createDirectories(OUT);
        Files.copy(Path.of("stubs/orders.json"), ORDERS, StandardCopyOption.REPLACE_EXISTING);
        // The server runs with this JVM and class path. Port 0 takes a free port, and the username
        // and password are both "demo". Stderr is merged, so the first line read comes from the
        // one output stream.
        stockM = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "stubs/StockM.java",
                "0", "demo", "demo", OUT.toString(), ORDERS.toString()).redirectErrorStream(true).start();
        // readLine blocks until the server prints its address, so no job starts before the server
        // listens. The URL is taken from "http" to the end of that line.
        var line = new BufferedReader(new InputStreamReader(stockM.getInputStream())).readLine();
        // These keys are appended after the demo file, and run appends the extra settings after
        // them. Properties keeps the last value for a repeated key, so a line such as
        // stockm.password=wrong overrides the demo value.
        settings = Files.readString(Path.of("stubs/demo.properties")) + "db.url=" + url
                + "\nstockm.url=" + line.substring(line.indexOf("http")) + "\n";
        ServerStockM.clearToken();
    }

    @AfterEach
    void stop() throws Exception {
        // Stopping the process discards the server's kept rows and tokens before the next test.
        stockM.destroy();
        // Closing the last connection drops the in-memory database.
        db.close();
    }

    private int run(String extraSettings, String... jobs) throws Exception {
        var file = Files.writeString(Files.createTempFile("stockm", ".properties"), settings + extraSettings);
        var args = new ArrayList<>(List.of(file.toString()));
        args.addAll(List.of(jobs));
        return Main.run(args.toArray(String[]::new));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> arrived(String endpoint) throws Exception {
        var file = OUT.resolve(endpoint + ".json").toFile();
        // A missing file means nothing was posted to that endpoint.
        return file.exists() ? new ObjectMapper().readValue(file, List.class) : List.of();
    }

    private List<List<Object>> query(String sql) throws Exception {
        var rows = new ArrayList<List<Object>>();
        try (var rs = db.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                var row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Values are compared as strings; dates go through to_char in the SQL. Nulls
                    // stay null, so expectations that contain a null use Arrays.asList, because
                    // List.of rejects nulls.
                    row.add(Convert.toString(rs.getObject(i)));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Object> column(List<Map<String, Object>> rows, String name) {
        return rows.stream().map(r -> r.get(name)).toList();
    }

    @Test
    void unknownOrMissingJobRunsNothing() throws Exception {
        // One unknown job fails the whole call before anything runs. run("") passes only the
        // settings file and no job.
        assertEquals(2, run("", "suppliers", "bogus"));
        assertEquals(2, run(""));
        assertEquals(List.of(), arrived("suppliers"));
    }

    @Test
    void suppliersSendsMainRecordsOfSuppliersWithActiveArticles() throws Exception {
        assertEquals(0, run("", "suppliers"));
        var rows = arrived("suppliers");
        assertEquals(List.of("35700001", "35700002"), column(rows, "Code"));
        assertEquals(List.of("Tona a.s.", "Bratislava", "SK"),
                List.of("Name", "SPextra2", "SPextra4").stream().map(rows.get(0)::get).toList());
        assertTrue(rows.get(0).containsKey("Email"));
        assertNull(rows.get(0).get("Email"));
    }

    @Test
    void skuHeaderTakesTheCountrysColumnsAndLargestMainBarcode() throws Exception {
        // Both runs post to the same server process, which appends, so the first four rows come
        // from the CZ run and the next four from the SK run.
        run("country=CZ\n", "skuheader");
        run("country=SK\n", "skuheader");
        var rows = arrived("skuheader");
        var cz = rows.subList(0, 4);
        var sk = rows.subList(4, 8);
        assertEquals(List.of("1001", "1002", "1003", "1004"), column(cz, "SKU"));
        assertEquals(List.of("KS", "Skrutka M6", "8580000000028", "Tona", "A", "K"),
                List.of("Group", "Name", "Extra1", "Extra2", "Extra4", "Extra5").stream().map(cz.get(0)::get).toList());
        assertEquals(List.of("Zelezo", "Skrutka M6", "8580000000028", "Tona SK", "S", "K"),
                List.of("Group", "Name", "Extra1", "Extra2", "Extra4", "Extra5").stream().map(sk.get(0)::get).toList());
        assertNull(sk.get(1).get("Extra1"));
        // Reading through Number lets 0 match whether Jackson parsed an integer or a decimal.
        assertEquals(0, ((Number) sk.get(1).get("Measure1")).intValue());
    }

    @Test
    void skuBodySendsStoreRowsThenTheCountrysCentres() throws Exception {
        assertEquals(0, run("stores=S10\n", "skubody"));
        var rows = arrived("skubody");
        assertEquals(List.of("S10", "S10", "S10", "S10", "S34", "S34", "S34", "S34", "C32", "C32", "C32", "C32"),
                column(rows, "Warehouse"));
        var store = rows.subList(0, 4);
        assertEquals(List.of(1, 6, 1, 1), column(store, "MOQ").stream().map(v -> ((Number) v).intValue()).toList());
        assertEquals(column(store, "MOQ"), column(store, "USQ"));
        // Jackson parses JSON decimals as Double, so the expected values are double literals.
        assertEquals(List.of(0.1235, 0.01, 4.5, 1.2), column(store, "PurchasePrice"));
        assertEquals(List.of(0.25, 0.3, 0, 2.9), column(store, "SalePrice"));
        assertEquals("Kováčová Zuzana", store.get(0).get("UserID"));
        assertNull(store.get(0).get("Buffer"));
        var centre = rows.get(8);
        assertEquals(List.of(1, 1, 0.01, 0, -1), List.of("MOQ", "USQ", "PurchasePrice", "SalePrice", "Buffer")
                .stream().map(centre::get).toList());

        // The server still holds the 12 rows from the first run, so this run's rows start at index
        // 12. With no stores and country CZ, the eight rows are for C31 and C32.
        run("stores=\ncountry=CZ\n", "skubody");
        assertEquals(List.of("C31", "C32"), column(arrived("skubody").subList(12, 20), "Warehouse").stream().distinct().toList());
    }

    @Test
    void failingStoreIsSkippedAndTheOthersStillGo() throws Exception {
        // S99 is expected to fail, but the run still exits 0, and rows for S20, S34 and C32 arrive
        // in that order.
        assertEquals(0, run("stores=S99,S20\n", "skubody"));
        assertEquals(List.of("S20", "S34", "C32"), column(arrived("skubody"), "Warehouse").stream().distinct().toList());
    }

    @Test
    void wrongCredentialsSendAndWriteNothing() throws Exception {
        // The overridden password makes login fail. All four jobs still exit 0.
        assertEquals(0, run("stockm.password=wrong\n", "suppliers", "skuheader", "skubody", "orders"));
        for (var endpoint : List.of("suppliers", "skuheader", "skubody")) {
            assertEquals(List.of(), arrived(endpoint));
        }
        // Two headers means only the demo rows are present, so the orders job wrote nothing.
        assertEquals(2, query("SELECT xx FROM OBVH").size());
    }

    @Test
    void ordersImportsNewerOrdersOnce() throws Exception {
        assertEquals(0, run("", "orders"));
        assertEquals(List.of(
                List.of("S1", "SMXS1", "100000101", "2026-12-15", "1", "31633200", "X34", "S10", "2026-12-20", "Z virtualneho skladu X34", "A"),
                List.of("S2", "SMYS2", "100000102", "2026-12-16", "1", "26052555", "X32", "S20", "2026-12-21", "Z virtualneho skladu X32", "A"),
                List.of("C0", "SMC0", "100000103", "2026-12-16", "1", "26052555", "CZ31", "C05", "2026-12-22", "Praha", "A")),
                query("SELECT xp, druhdok, cdok, to_char(datum,'YYYY-MM-DD'), stav, firma, pobocka, sklad,"
                        + " to_char(d_termin,'YYYY-MM-DD'), popis, edistav FROM OBVH WHERE cdok between 100000101 and 100000103 ORDER BY cdok"));
        // Order 100000104 is stored with druhdok SMS1 and supplier 35700002, and its pobocka and
        // edistav are null.
        assertEquals(List.of(Arrays.asList("SMS1", "35700002", null, null)),
                query("SELECT druhdok, firma, pobocka, edistav FROM OBVH WHERE cdok=100000104"));
        assertEquals(List.of(), query("SELECT xx FROM OBVH WHERE cdok=100000050"));
        assertEquals(List.of(Arrays.asList("1", "1001", "paleta", "500", "S10"), Arrays.asList("2", "1003", null, "24", "S10")),
                query("SELECT R.xn, R.kod, R.poznamka, R.mn, R.sklad FROM OBVR R JOIN OBVH H ON H.xx=R.xh WHERE H.cdok=100000101 ORDER BY R.xn"));
        // Seven item rows exist after the first import.
        assertEquals(7, query("SELECT xx FROM OBVR").size());

        ServerStockM.clearToken();
        assertEquals(0, run("", "orders"));
        // The second run sees the same orders file. The counts stay at 6 headers (2 demo plus 4
        // imported) and 7 items, so no order is inserted twice.
        assertEquals(6, query("SELECT xx FROM OBVH").size());
        assertEquals(7, query("SELECT xx FROM OBVR").size());
    }

    @Test
    void ordersAreWrittenWholeOrLeftForTheNextRun() throws Exception {
        var row = "{\"SKU\": \"%s\", \"Warehouse\": \"S10\", \"Supplier\": \"35700002\", \"Quantity\": 1, \"OrderNo\": \"%s\", \"RemarkToSKU\": \"%s\"}";
        // 100000202 is cut off by the limit of 10000 records
        var rows = new ArrayList<>(List.of(row.formatted("1001", "100000201", "")));
        // One row for 100000201 plus 10000 rows for 100000202 makes 10001 rows. Only 100000201 is
        // expected to be written.
        for (int i = 0; i < 10000; i++) {
            rows.add(row.formatted(i, "100000202", ""));
        }
        Files.writeString(ORDERS, rows.toString());
        var written = "SELECT h.cdok, count(r.xx) FROM OBVH h LEFT JOIN OBVR r ON r.xh=h.xx WHERE h.cdok between 100000201 and 100000202 GROUP BY h.cdok";
        assertEquals(0, run("", "orders"));
        assertEquals(List.of(List.of("100000201", "1")), query(written));

        // 100000202's second row is too long for OBVR.poznamka
        Files.writeString(ORDERS, List.of(row.formatted("1001", "100000202", ""), row.formatted("1002", "100000202", "x".repeat(201))).toString());
        ServerStockM.clearToken();
        assertEquals(0, run("", "orders"));
        // Only 100000201 remains, so 100000202 was not written, not even its first row.
        assertEquals(List.of(List.of("100000201", "1")), query(written));
    }
}
