package unnamed;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: attaches EffectsPlugin as a Flutter app would, sends the calls written in the
 * file named by -Dcalls (one a line: the method name, then its arguments as JSON), prints each answer
 * and each call the plugin sends to Dart, and detaches at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
  @Test
  public void run() throws Exception {
    String file = System.getProperty("calls", "example/calls.txt");
    PluginHost host = new PluginHost().attach();
    System.out.println("== attached EffectsPlugin; calls from " + file);
    int sent = 0;
    for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      int space = line.indexOf(' ');
      String method = space < 0 ? line : line.substring(0, space);
      String json = space < 0 ? "" : line.substring(space + 1).trim();
      System.out.println("> " + line);
      if (method.equals("wait")) {
        // "wait MS": the app stays open that long, running its main looper.
        long end = System.currentTimeMillis() + Long.parseLong(json);
        while (System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5); }
      } else if (method.equals("broadcast")) {
        // "broadcast {extras}": the debug broadcast, sent as by a shell that holds DUMP.
        System.out.println("< sent to " + host.broadcast(new JSONObject(json)) + " receiver(s)");
      } else {
        Object args = json.isEmpty() ? null : PluginHost.fromJson(new JSONObject(json));
        System.out.println("< " + host.call(method, args));
      }
      for (; sent < host.sentToDart.size(); sent++) {
        System.out.println("<- to Dart: " + host.sentToDart.get(sent).method + " "
            + HostJson.toJson(host.sentToDart.get(sent).arguments));
      }
    }
    host.detach();
    System.out.println("== detached");
  }
}
