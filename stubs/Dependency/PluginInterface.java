// Stand-in for the host program's PluginInterface: what the host calls on a plugin.
package Dependency;

import javax.swing.JPanel;

public interface PluginInterface {

    JPanel generatePanel();

    String getPluginName();
}
