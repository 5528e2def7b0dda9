package il.co.calrivia.ten;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's body (./run [SCRIPT]): launches the app from its launcher activity under
 * Robolectric against the backend replacement and follows the script, one action a line. Its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("ten.script", "");
        List<String> lines = script.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        try (AppDriver driver = new AppDriver()) {
            System.out.println("backend: " + driver.server.baseUrl());
            driver.launch();
            if (lines.isEmpty()) {
                driver.screen("start");
            }
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                step(driver, line);
            }
        }
    }

    private static void step(AppDriver driver, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": driver.tap(rest); break;
            case "type": {
                String[] a = rest.split("\\s+", 2);
                // "$last" stands for the last "server" reply, e.g. the SMS code of "server sms PHONE"
                driver.type(a[0], a.length > 1 ? a[1].replace("$last", driver.lastServerReply) : "");
                break;
            }
            case "back": driver.back(); break;
            case "link": driver.link(rest); break;
            case "push": {
                Map<String, String> data = new LinkedHashMap<>();
                for (String kv : rest.split("\\s+")) {
                    int eq = kv.indexOf('=');
                    data.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
                driver.push(data);
                driver.settle();
                break;
            }
            case "allow": driver.answerPermissions(true); break;
            case "deny": driver.answerPermissions(false); break;
            case "location": {
                String[] a = rest.split("\\s+");
                driver.location(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                break;
            }
            case "server": {
                String reply = driver.server.command(rest);
                System.out.println("  server: " + reply);
                driver.lastServerReply = reply;
                driver.settle();
                break;
            }
            case "screen": driver.screen(rest.isEmpty() ? "screen" : rest); break;
            default: throw new IllegalArgumentException("Unknown action: " + line + " (known: " + Arrays.asList("tap", "type", "back", "link", "push", "allow", "deny", "location", "server", "screen") + ")");
        }
    }
}
