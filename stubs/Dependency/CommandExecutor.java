// Stand-in for the host program's CommandExecutor: runs commands and hands on their streams.
package Dependency;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;

public class CommandExecutor {

    /**
     * Runs the command through the system shell and waits for it; its stderr goes to ours.
     */
    public static CommandResult excuCommand(String command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(OsShellCommander.getCommanderArrayList(command)).redirectError(Redirect.INHERIT).start();
        CommandResult cr = new CommandResult();
        cr.stdout = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return cr;
    }

    public static void excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(ArrayList<String> cmdList, CommandStream cs) throws IOException {
        handOn(new ProcessBuilder(cmdList).start(), cs);
    }

    /**
     * Starts cmdList with binDir first on PATH and workingDir as its working directory.
     */
    public static void excuCommandWithPipeWithBINWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> cmdList, String binDir, String workingDir, CommandStream cs) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmdList).directory(new File(workingDir));
        pb.environment().put("PATH", new File(binDir).getAbsolutePath() + File.pathSeparator + pb.environment().get("PATH"));
        handOn(pb.start(), cs);
    }

    static void handOn(Process p, CommandStream cs) {
        cs.stdInBw = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        cs.stdOutBr = new BufferedReader(new InputStreamReader(p.getInputStream()));
        cs.stdErrBr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
    }
}
