/*
 * Starts a fresh app per test. app() restarts the local server on a new temporary copy of the
 * resource data and routes the app's HTTP to it, loaded() adds the first download, and one() reads
 * a single value back. data and server are static, so a test may append to files under data before
 * downloading, and the next app() call replaces both.
 */
package M.IS;

import device.Device;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import kpk.KpkServer;

/** Starts the app as a user does, with the stand-in server on a fresh copy of the test data. */
final class Fixture {
    /** The exchange hub page's link to md_obmen. */
    static final String OBMEN = "http://0.obmen.stud";
    /**
     * The copy the current server reads from; tests append rows to its files.
     */
    static Path data;
    private static KpkServer server;

    private Fixture() {
    }

    /** The app through its launcher, its HTTP pointed at the stand-in server on this machine. */
    static Device app() {
        try {
            if (server != null)
                server.stop();
            // A new copy per call, so rows one test appends never reach the next.
            data = Files.createTempDirectory("serverdata");
            try (Stream<Path> files = Files.list(Paths.get("src/test/resources/serverdata"))) {
                for (Path f : (Iterable<Path>) files::iterator)
                    Files.copy(f, data.resolve(f.getFileName()));
            }
            // Port 0 is passed here, and the port actually in use is read back below.
            server = KpkServer.start(0, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The standard http.proxyHost and http.proxyPort properties send the app's plain HTTP
        // through the local server, whatever host its URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return Device.start();
    }

    /** The app after a full download from the exchange screen, back on the start screen. */
    static Device loaded() {
        return app().tap("Button_Obmen").link(Fixture.OBMEN).tap("Button1").back();
    }

    /** The first column of the first row, or null. */
    static String one(anywheresoftware.b4a.sql.SQL db, String sql, String... args) {
        return db.ExecQuerySingleResult2(sql, args);
    }
}
