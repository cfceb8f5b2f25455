/*
 * Shows a Swing window holding the panel from PluginInject, with a button that packages the
 * program's own folder as a .plugin archive. On export the user picks a target file, and the jar's
 * directory is copied into a temporary folder under a subfolder named after that file. That folder
 * is zipped to the chosen path, and the temporary folder is removed in a finally block before a
 * confirmation dialog appears.
 */
package Maker;

import Dependency.CopyFileUtil;
import Dependency.DeleteFileUtil;
import Dependency.ZipTools;
import Dependency.getProgramPath;

import Plugin.PluginInject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class TestPlugin {

    public static void main(String[] args) {
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        curJf.setTitle("R-Plugin GUI Creator");
        curJf.setLayout(new BorderLayout());

        PluginInject pig = new PluginInject();

        curJf.add(pig.generatePanel(), BorderLayout.CENTER);

        JButton exportMetaPlugin = new JButton("Export R Meta Plugin");

        exportMetaPlugin.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Nothing happens unless the user confirms the save dialog.
                int selection = jfc.showSaveDialog(curJf);
                if (selection == JFileChooser.APPROVE_OPTION) {
                    try {
                        File outPluginZip = jfc.getSelectedFile();
                        File outPluginDir = Files.createTempDirectory("TBtoolsDiyPlugin").toFile();
                        // For MyTool.plugin, pluginName is MyTool; a selection named MyTool also
                        // gives MyTool, and ".plugin" is appended to its path below.
                        String pluginName = outPluginZip.getName().replaceFirst("\\.plugin$", "");
                        File targetPluginDir = new File(outPluginDir, pluginName);
                        targetPluginDir.mkdirs();
                        String finalPluginFilePath = outPluginZip.getAbsolutePath();
                        if (!outPluginZip.getName().endsWith(".plugin")) {
                            finalPluginFilePath += ".plugin";
                        }
                        try {
                            // The copy source is the directory holding the running jar, so the
                            // archive carries the jar together with its neighbours.
                            CopyFileUtil.copyDirectory(getProgramPath.getJarRealPath(TestPlugin.class), targetPluginDir.getAbsolutePath(), true);
                            //Zip the pluginDir 
                            ZipTools.zipFile(outPluginDir.getAbsolutePath(), targetPluginDir.getName(), finalPluginFilePath);
                        } finally {
                            //delete the pluginDir
                            DeleteFileUtil.deleteDirectory(outPluginDir.getAbsolutePath());
                        }
                        JOptionPane.showMessageDialog(curJf, "Your Plugin is now exported to [" + finalPluginFilePath + "].\nYou could install it and enjoy your creation!\n"
                                + "Or maybe share it with you friend!");
                    } catch (IOException ex) {
                        // Failures are only logged; the user sees no dialog for them.
                        Logger.getLogger(TestPlugin.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        curJf.add(exportMetaPlugin, BorderLayout.SOUTH);

        curJf.pack();
        curJf.setVisible(true);
    }

}
