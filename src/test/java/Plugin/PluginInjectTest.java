package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.jupiter.api.Test;

class PluginInjectTest {

    @Test
    void pluginNameIsTheAppNameOfPluginConfig() throws IOException {
        assertEquals(config("AppName"), new PluginInject().getPluginName());
    }

    static String config(String key) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(PluginInjectTest.class.getResourceAsStream("/plugin.config")))) {
            return br.lines().filter(l -> l.startsWith(key + ":")).findFirst().get().substring(key.length() + 1).trim();
        }
    }
}
