package il.co.calrivia.ten;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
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
        // Without a script: the user allows the location and the device has a position; each
        // screen that the start passes through is printed.
        List<String> lines = script.isEmpty() ? Arrays.asList("allow", "location 32.0853 34.7818")
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        try (AppDriver driver = new AppDriver()) {
            System.out.println("backend: " + driver.server.baseUrl());
            driver.printScreens = script.isEmpty();
            // "server" lines before the first other line set the server up before the app starts
            boolean launched = false;
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (!launched && !line.startsWith("server ")) {
                    driver.launch();
                    launched = true;
                }
                System.out.println("> " + line);
                step(driver, line);
            }
            if (!launched) driver.launch();
        }
    }

    /** KEY=VALUE pairs ("$last" stands for the last "server" reply). */
    private static Map<String, String> fields(AppDriver driver, String rest) {
        Map<String, String> data = new LinkedHashMap<>();
        for (String kv : rest.split("\\s+")) {
            int eq = kv.indexOf('=');
            data.put(kv.substring(0, eq), kv.substring(eq + 1).replace("$last", driver.lastServerReply));
        }
        return data;
    }

    private static void step(AppDriver driver, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                // "tap ID N": the N-th shown view with that id, where rows repeat it
                String[] a = rest.split("\\s+");
                if (a.length == 2 && a[1].matches("\\d+") && driver.idOf(a[0]) != 0) driver.tap(a[0], Integer.parseInt(a[1]));
                else driver.tap(rest);
                break;
            }
            case "type": {
                String[] a = rest.split("\\s+", 2);
                // "$last" stands for the last "server" reply, e.g. the SMS code of "server sms PHONE"
                driver.type(a[0], a.length > 1 ? a[1].replace("$last", driver.lastServerReply) : "");
                break;
            }
            case "back": driver.back(); break;
            case "link": driver.link(rest); break;
            case "restart": driver.restart(rest); break;
            case "wait": driver.waitFor(Double.parseDouble(rest)); break;
            case "scroll": {
                String[] a = rest.split("\\s+");
                driver.scroll(a[0], Integer.parseInt(a[1]));
                break;
            }
            case "drag": driver.drag(rest); break;
            case "push": {
                driver.push(fields(driver, rest));
                driver.settle();
                break;
            }
            case "token": driver.newPushToken(rest); break;
            case "notification": driver.openNotification(); break;
            case "gps": driver.gps(rest.equals("on")); break;
            case "touch": {
                String[] a = rest.split("\\s+");
                driver.touch(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
                break;
            }
            case "web": driver.web(fields(driver, rest)); break;
            case "scan": driver.scan(rest.isEmpty() ? null : rest.replace("$last", driver.lastServerReply)); break;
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
            default: throw new IllegalArgumentException("Unknown action: " + line + " (known: " + Arrays.asList("tap", "type", "back", "link", "restart", "wait", "scroll", "drag", "push", "token", "notification", "gps", "touch", "web", "allow", "deny", "scan", "location", "server", "screen") + ")");
        }
    }
}
