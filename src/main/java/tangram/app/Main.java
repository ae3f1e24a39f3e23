package tangram.app;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tangram.lib.db.Cmd;

/**
 * Start: java -jar stockm.jar <settings file> <job>... runs the jobs in the order given.
 */
public class Main {

    private static final Map<String, Runnable> JOBS = Map.of(
            "suppliers", ExportSuppliers::run,
            "skuheader", ExportSkuHeader::run,
            "skubody", ExportSkuBody::run,
            "orders", ImportOrders::run);

    public static void main(String[] args) throws Exception {
        int status = run(args);
        if (status != 0) {
            System.exit(status);
        }
    }

    /**
     * Returns the exit status: 2 with the usage when no job is given or one is unknown.
     */
    public static int run(String... args) throws Exception {
        List<String> jobs = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
        if (jobs.isEmpty() || !JOBS.keySet().containsAll(jobs)) {
            System.err.println("Usage: java -jar stockm.jar <settings file> <job>...\n"
                    + "jobs: suppliers skuheader skubody orders");
            return 2;
        }
        AppConfig.load(args[0]);
        Cmd.open(AppConfig.getDbUrl(), AppConfig.getDbUser(), AppConfig.getDbPassword());
        try {
            for (var job : jobs) {
                JOBS.get(job).run();
            }
        } finally {
            Cmd.close();
        }
        return 0;
    }
}
