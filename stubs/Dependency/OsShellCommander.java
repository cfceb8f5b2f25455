// Stand-in for the host program's OsShellCommander: a command line run by the system shell.
package Dependency;

import java.util.ArrayList;

public class OsShellCommander {

    public static ArrayList<String> getCommanderArrayList(String command) {
        ArrayList<String> cmdList = new ArrayList<String>();
        if (SystemCommander.getOsType() == SystemCommander.OsType.Windows) {
            cmdList.add("cmd");
            cmdList.add("/c");
        } else {
            cmdList.add("bash");
            cmdList.add("-c");
        }
        cmdList.add(command);
        return cmdList;
    }
}
