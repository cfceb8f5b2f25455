/*
 * Drives a real R session through EncriptLazyServer with the R found in stubs/bin, and checks that
 * run and loadScript return only after R has finished. R writes its working directory, pid, TMPDIR
 * and R_LIBS_USER to a file. The test expects the bin folder, the USERHOME folder and lib beside
 * the classes, and keeps the pid so it can wait for R to exit after close.
 */
package FenviBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Dependency.getProgramPath;

import Maker.ConfigToGUI;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncriptLazyServerTest {

    @Test
    void runAndLoadScriptReturnOnceREvaluatedThemAndCloseEndsR(@TempDir File tmp) throws Exception {
        File binDir = new File("stubs/bin").getCanonicalFile();
        EncriptLazyServer rs = new EncriptLazyServer(tmp.getPath(), binDir.getPath(), "");
        File ran = new File(tmp, "ran.txt");
        rs.run("writeLines(c(getwd(), Sys.getpid(), Sys.getenv(c('TMPDIR', 'R_LIBS_USER'))), '" + ran + "')");
        List<String> lines = Files.readAllLines(ran.toPath());
        assertEquals(binDir, new File(lines.get(0)).getCanonicalFile());
        assertEquals(List.of(ConfigToGUI.USERHOME().getAbsolutePath(), getProgramPath.getJarRealPath(EncriptLazyServer.class) + File.separator + "lib"), lines.subList(2, 4));
        // About 200 KB of messages go to R's stderr. run has to keep reading it, or R would block
        // on a full pipe and the call would hang past the timeout.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> rs.run("for (i in 1:2000) message(strrep('x', 100))"));
        File loaded = new File(tmp, "loaded.txt");
        rs.loadScript(new String[]{"writeDone <- function(p) {", "    writeLines('done', p)", "}", "writeDone('" + loaded + "')"});
        assertTrue(loaded.exists());
        rs.close();
        ProcessHandle.of(Long.parseLong(lines.get(1))).ifPresent(r -> r.onExit().orTimeout(20, TimeUnit.SECONDS).join());
    }
}
