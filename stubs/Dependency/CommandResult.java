// Stand-in for the host program's CommandResult: the output of a finished command.
package Dependency;

public class CommandResult {

    String stdout;

    public String getStdout() {
        return stdout;
    }
}
