/*
 * Turns a plugin folder's plugin.config into a small Swing panel that starts the plugin's R
 * script. The constructor fills AppName and Port once, and getGUIPanel reads those fields later,
 * so a key the file lacks stays null for both the label and the port option. Each Start click runs
 * on its own thread, which starts port tracking, sets the Shiny port, loads the decrypted script
 * and closes R, in that order.
 */
package Maker;

import Dependency.getProgramPath;

import Encript.EnriptRscript;

import FenviBex.EncriptLazyServer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigToGUI {

    /**
     * Both plugin.config and encryptScript.rp are looked up in this folder, which comes from where
     * ConfigToGUI was loaded.
     */
    File pluginDir = new File(getProgramPath.getJarRealPath(ConfigToGUI.class));
    String AppName;
    String Port;

    /**
     * Reads the AppName and Port lines of plugin.config in the plugin folder. Any IOException is
     * only logged.
     */
    public ConfigToGUI() {
        try {
            BufferedReader bio = new BufferedReader(new FileReader(new File(pluginDir, "plugin.config")));
            String inLine;
            // Every line is checked, so a key that appears twice takes its later value. For
            // example, "Port: 3838" followed by "Port:4000" leaves Port as "4000". Lines with
            // other keys are ignored.
            while ((inLine = bio.readLine()) != null) {
                if (inLine.startsWith("AppName:")) {
                    AppName = inLine.replace("AppName:", "").trim();
                } else if (inLine.startsWith("Port:")) {
                    Port = inLine.replace("Port:", "").trim();
                }
            }
            bio.close();
        } catch (IOException ex) {
            Logger.getLogger(ConfigToGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getAppName() {
        return AppName;
    }

    /**
     * Start runs the plugin's script in R on the configured port, and closes the app once its
     * browser leaves.
     */
    public JPanel getGUIPanel() {
        JPanel curPanel = new JPanel();
        curPanel.add(new JLabel(AppName));
        JButton startButton = new JButton("Start");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Runs off the event thread so the click returns at once while R starts and serves
                // the app.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            new RshinyAppClose().trackViaPort(Port);
                            EncriptLazyServer rs = new EncriptLazyServer();
                            // Set before the script is loaded so that a Shiny app started by the
                            // script listens on the configured port.
                            rs.run("options(shiny.port = " + Port + ")");
                            rs.loadScript(new EnriptRscript().decript(new File(pluginDir, "encryptScript.rp")));
                            rs.close();
                        } catch (IOException ex) {
                            Logger.getLogger(ConfigToGUI.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(ConfigToGUI.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        });
        curPanel.add(startButton);
        return curPanel;
    }

    public static File USERHOME() {
        return new TBtoolsConfig_Rgui().HomeDir;
    }
}
