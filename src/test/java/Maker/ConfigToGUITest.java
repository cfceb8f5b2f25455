/*
 * Checks USERHOME against a temporary user.home. The first call creates one folder holding one
 * config file with a single HomeDir line. After that file is rewritten with two HomeDir lines, the
 * second one is returned and created even though its parent was missing. user.home is restored in
 * finally so other tests see the real value.
 */
package Maker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigToGUITest {

    @Test
    void userHomeIsCreatedOnFirstRunAndTheLastHomeDirLineWins(@TempDir File tmp) throws IOException {
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getPath());
        try {
            File home = ConfigToGUI.USERHOME();
            assertEquals(tmp, home.getParentFile());
            File[] configFiles = home.listFiles();
            assertEquals(1, configFiles.length);
            assertEquals(List.of("HomeDir:" + home.getAbsolutePath()), Files.readAllLines(configFiles[0].toPath()));
            File missing = new File(tmp, "missing" + File.separator + "home");
            Files.write(configFiles[0].toPath(), List.of("HomeDir:" + tmp, "HomeDir:" + missing));
            assertEquals(missing, ConfigToGUI.USERHOME());
            assertTrue(missing.isDirectory());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
