/*
 * Runs an R executable at a fixed path in ESS mode and exchanges code with it through pipes, using
 * the same end-marker protocol as EncriptLazyServer. The constructor starts the process, wires the
 * stdin writer and the stdout and stderr readers, and starts a thread that discards stderr. run
 * and loadScript send code and then wait on stdout for the echoed marker. close releases all three
 * pipes. main reads an R script file into an array, sends it in one call and then closes.
 */
package FenviBex;

import Dependency.CommandExecutor;
import Dependency.CommandStream;
import Dependency.OsShellCommander;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FenviBex_2 {

    BufferedWriter bw;
    BufferedReader br;
    BufferedReader be;
    CommandStream cs;
    // R echoes this string literal back, marking the end of a command's output
    private String endFlag = "\"EndOfCommand\"";

    /**
     * Writes the command and then the marker, reading stdout into sb until a line containing the
     * marker arrives or the stream ends.
     */
    public void run(String inCommand) throws IOException, InterruptedException {
        bw.write(inCommand);
        bw.newLine();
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

    /**
     * After close, run and loadScript throw IOException, because the writer is closed.
     */
    public void close() throws IOException {
        br.close();
        bw.close();
        be.close();
    }

    /**
     * --ess makes R treat its piped stdin as an interactive session, so it evaluates each line and
     * echoes the marker.
     */
    public FenviBex_2() throws IOException, InterruptedException {
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("C:\\Users\\demo-user\\.TBtools\\.Plugin\\Rserver\\bin\\winR\\bin\\x64\\R.exe --ess --args");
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
     * All lines are flushed together before the marker, so a multi-line R expression arrives whole
     * before R is asked to echo anything.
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

        FenviBex_2 rs = new FenviBex_2();

        // The file is read into a list first, since loadScript takes a String[] and the line count
        // is not known beforehand.
        ArrayList<String> inLinesArr = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(new File("C:\\Users\\demo-user\\.TBtools\\.Plugin\\Bubble_shiny\\bubbleplot.R")));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            inLinesArr.add(inLine);
        }
        String[] inLines = new String[inLinesArr.size()];
        inLinesArr.toArray(inLines);
        br.close();

        // loadScript returns only after the script's output ends, so close does not cut the script
        // off midway.
        rs.loadScript(inLines);
        rs.close();
    }
}
