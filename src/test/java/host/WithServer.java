package host;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.io.IOException;

import stub.StubServer;

/** Tests that reach the app's servers: the stand-in server serves stubs/content on port 80 meanwhile. */
public abstract class WithServer {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 80 must be free. The server stays up for every test of the class until stopServer.
        server = StubServer.start(new File("stubs/content"), 80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
