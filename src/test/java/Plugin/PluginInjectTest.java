/*
 * Runs PluginInject with the plugin.config on the test classpath and a plain Shiny script written
 * as encryptScript.rp next to the classes; EnriptRscript hands the file's lines back unchanged.
 * After Start is clicked, the test checks the port's lifecycle. The app must listen within a
 * minute and still listen four seconds later with no client. It must answer a GET with 200 and
 * stop listening within twenty seconds after that client leaves.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Dependency.getProgramPath;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class PluginInjectTest {

    @Test
    void pluginNameIsTheAppNameOfPluginConfig() throws IOException {
        assertEquals(config("AppName"), new PluginInject().getPluginName());
    }

    @Test
    void startServesTheScriptOnThePortUntilItsBrowserLeaves() throws Exception {
        String port = config("Port");
        File script = new File(getProgramPath.getJarRealPath(PluginInject.class), "encryptScript.rp");
        Files.write(script.toPath(), List.of("library(shiny)", "shinyApp(fluidPage('Hello'), function(input, output) {})"));
        try {
            for (Component c : new PluginInject().generatePanel().getComponents()) {
                if (c instanceof JButton && "Start".equals(((JButton) c).getText())) {
                    ((JButton) c).doClick();
                }
            }
            assertTrue(listening(port, true, 60), "the app listens on port " + port);
            Thread.sleep(4000);
            assertTrue(listening(port, true, 0), "the app is not closed before a client came");
            try (Socket browser = new Socket("localhost", Integer.parseInt(port))) {
                browser.getOutputStream().write("GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes());
                String status = new BufferedReader(new InputStreamReader(browser.getInputStream())).readLine();
                assertTrue(status.contains(" 200 "), status);
                // The connection stays open four seconds so the app sees a connected client before
                // the socket closes.
                Thread.sleep(4000);
            }
            assertTrue(listening(port, false, 20), "the app is closed once its client left");
        } finally {
            script.delete();
        }
    }

    /**
     * Polls lsof, without connecting, until the port's listener is there or gone as expected.
     */
    static boolean listening(String port, boolean expected, int seconds) throws Exception {
        // The loop makes seconds+1 checks one second apart, so 0 seconds means a single check.
        // lsof -t prints only pids, so any output means some process listens on the port.
        for (int i = 0; i <= seconds; i++) {
            Process lsof = new ProcessBuilder("lsof", "-t", "-iTCP:" + port, "-sTCP:LISTEN").start();
            if ((lsof.getInputStream().readAllBytes().length > 0) == expected) {
                return true;
            }
            Thread.sleep(1000);
        }
        return false;
    }

    static String config(String key) throws IOException {
        // Takes the first line that starts with the key and a colon, whereas the ConfigToGUI
        // constructor keeps the last one. A missing key makes get throw.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(PluginInjectTest.class.getResourceAsStream("/plugin.config")))) {
            return br.lines().filter(l -> l.startsWith(key + ":")).findFirst().get().substring(key.length() + 1).trim();
        }
    }
}
