package ch.jalvivio;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric: mvn -q test-compile exec:exec [-Dscreenshot=target/screen.png];
 * with -Dstub.port=N, only the stub backend, on that port.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        int stubPort = Integer.getInteger("stub.port", 0);
        if (stubPort > 0) {
            ch.jalvivio.stub.StubServer.main(new String[] {String.valueOf(stubPort)});
            return;
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
