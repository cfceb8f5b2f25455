/*
 * Adapts ConfigToGUI to PluginInterface: one ConfigToGUI, created with the object, supplies both
 * the panel and the plugin name.
 */
package Plugin;

import Dependency.PluginInterface;

import Maker.ConfigToGUI;

import javax.swing.JPanel;

public class PluginInject implements PluginInterface {

    ConfigToGUI ctg = new ConfigToGUI();

    @Override
    public JPanel generatePanel() {
        return ctg.getGUIPanel();
    }

    @Override
    public String getPluginName() {
        return ctg.getAppName();
    }
}
