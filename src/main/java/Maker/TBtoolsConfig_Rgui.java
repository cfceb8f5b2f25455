/*
 * Makes sure a .TBtools folder exists under the user's home, containing TBtools.config. When the
 * file is missing, it writes a default HomeDir line pointing at that folder, then reads HomeDir
 * back from the file. An IOException in the constructor is only logged, so HomeDir can remain
 * null.
 */
package Maker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

public class TBtoolsConfig_Rgui {

    public File HomeDir;
    public File configFile;
    public JDialog configDialog;

    public TBtoolsConfig_Rgui() {
        try {
            File userHome = new File(System.getProperty("user.home"), ".TBtools");
            // When mkdirs fails, the thrown IOException skips config creation and parsing and goes
            // straight to the log.
            if (!userHome.exists()) {
                if (!userHome.mkdirs()) {
                    throw new IOException("Fail to create user home dir [" + userHome.getAbsolutePath() + "]");
                }
            }
            configFile = new File(userHome, "TBtools.config");
            if (!configFile.exists()) {
                BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));
                bw.write("HomeDir:" + userHome.getAbsolutePath());
                bw.newLine();
                bw.close();
            }
            parseConfig();
        } catch (IOException ex) {
            Logger.getLogger(TBtoolsConfig_Rgui.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each line starting with HomeDir: sets HomeDir, so a later line overrides an earlier one. If
     * there is no such line, HomeDir keeps its previous value.
     */
    public void parseConfig() throws IOException {
        BufferedReader bio = new BufferedReader(new FileReader(configFile));
        String inLine;

        while ((inLine = bio.readLine()) != null) {
            if (inLine.startsWith("HomeDir:")) {
                // replace removes every occurrence of the key, not only the prefix, and trim drops
                // surrounding spaces.
                HomeDir = new File(inLine.replace("HomeDir:", "").trim());
                if (!HomeDir.exists()) {
                    System.err.println("HomeDir [" + HomeDir.getAbsolutePath() + "] is NOT exist.");
                    // A missing or non-directory HomeDir is only reported on stderr; parsing
                    // continues and nothing is thrown.
                    if (!HomeDir.mkdirs()) {
                        System.err.println("Can NOT create a HomeDir [" + HomeDir.getAbsolutePath() + "].");
                    }
                } else if (!HomeDir.isDirectory()) {
                    System.err.println("HomeDir [" + HomeDir.getAbsolutePath() + "] is NOT a Directory.");
                }
            }
        }
        bio.close();
    }
}
