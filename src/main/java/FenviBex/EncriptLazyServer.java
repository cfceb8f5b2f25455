/*
 * Starts an R process in ESS mode, with TMPDIR set to the configured user home and R_LIBS_USER
 * pointing at the lib folder beside the jar, and drives it through its stdin and stdout pipes. A
 * constructor must run first: it fills bw, br and be from the CommandStream and starts a thread
 * that keeps reading stderr. run and loadScript write R code followed by the end marker, then
 * block reading stdout until the marker comes back. close shuts the stdout reader and the stdin
 * writer. main feeds R the lines that EnriptRscript.decript returns for a script file.
 */
package FenviBex;

import Dependency.CommandExecutor;
import Dependency.CommandStream;
import Dependency.OsShellCommander;
import Dependency.getProgramPath;

import Encript.EnriptRscript;

import Maker.ConfigToGUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EncriptLazyServer {

    BufferedWriter bw;
    BufferedReader br;
    BufferedReader be;
    CommandStream cs;
    // R echoes this string literal back, marking the end of a command's output
    private String endFlag = "\"EndOfCommand\"";

    /**
     * Sends one command and waits for it to finish; the loop gathers every stdout line before the
     * marker into sb, and stops early if R exits, because readLine then returns null.
     */
    public void run(String inCommand) throws IOException, InterruptedException {
        bw.write(inCommand);
        bw.newLine();
        // The marker goes after the command, so R echoes it only once the command's own output has
        // been printed.
        bw.write(endFlag);
        bw.newLine();
        bw.flush();
        String inLine;
        StringBuilder sb = new StringBuilder();
        while ((inLine = br.readLine()) != null) {
            // The test uses contains rather than equals because R prints the echoed string with a
            // prefix, as in [1] "EndOfCommand".
            if (inLine.contains(endFlag)) {
                break;
            }
            sb.append(inLine);
            sb.append("\n");
        }
    }

    /**
     * The stderr reader is left open here; its draining thread runs until R closes that stream.
     */
    public void close() throws IOException {
        br.close();
        bw.close();
    }

    /**
     * Builds the same R command as the no-argument constructor, but launches it through the
     * executor variant that takes a directory, with binDir given for both of its directory
     * arguments.
     */
    public EncriptLazyServer(String workingDir, String binDir, String parameters) throws IOException, InterruptedException {
        String libPath = getProgramPath.getJarRealPath(EncriptLazyServer.class) + File.separator + "lib";
        // R_LIBS_USER makes R look for packages in the lib folder shipped next to the jar.
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("R --ess TMPDIR=" + ConfigToGUI.USERHOME().getAbsolutePath() + " R_LIBS_USER=\"" + libPath + "\"");
        cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithBINWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList, binDir, binDir, cs);
        // The three streams exist only after the executor has started the process and filled cs.
        bw = cs.getStdInBw();
        br = cs.getStdOutBr();
        be = cs.getStdErrBr();
        // drain stderr so the R process does not block
        new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    // Each line is thrown away; the loop only keeps the pipe emptied until R
                    // closes stderr.
                    while ((inline = be.readLine()) != null) {
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: " + ex);
                }
            }
        }.start();
    }

    public EncriptLazyServer() throws IOException, InterruptedException {
        String libPath = getProgramPath.getJarRealPath(EncriptLazyServer.class) + File.separator + "lib";
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("R --ess TMPDIR=" + ConfigToGUI.USERHOME().getAbsolutePath() + " R_LIBS_USER=\"" + libPath + "\"");
        cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, cs);
        bw = cs.getStdInBw();
        br = cs.getStdOutBr();
        be = cs.getStdErrBr();
        // drain stderr so the R process does not block
        new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    while ((inline = be.readLine()) != null) {
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: " + ex);
                }
            }
        }.start();
    }

    /**
     * Writes every line before a single marker, so the whole script is evaluated in one round
     * trip; with an empty array only the marker is sent, and the call returns after its echo.
     */
    public void loadScript(String[] inLines) throws IOException {
        for (String inCommand : inLines) {
            bw.write(inCommand);
            bw.newLine();
        }
        bw.write(endFlag);
        bw.newLine();
        bw.flush();
        String inLine;
        StringBuilder sb = new StringBuilder();
        while ((inLine = br.readLine()) != null) {
            if (inLine.contains(endFlag)) {
                break;
            }
            sb.append(inLine);
            sb.append("\n");
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException, Exception {

        EncriptLazyServer rs = new EncriptLazyServer();

        EnriptRscript sr = new EnriptRscript();
        // loadScript blocks until R has worked through all the returned lines.
        rs.loadScript(sr.decript(new File("C:\\Users\\demo-user\\.TBtools\\.Plugin\\Demo-TBtools R Plugin-v1.0\\encryptScript.rp")));
    }
}
