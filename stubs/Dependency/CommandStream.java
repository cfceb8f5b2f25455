// Stand-in for the host program's CommandStream: the three streams of a started process.
package Dependency;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class CommandStream {

    BufferedWriter stdInBw;
    BufferedReader stdOutBr;
    BufferedReader stdErrBr;

    public BufferedWriter getStdInBw() {
        return stdInBw;
    }

    public BufferedReader getStdOutBr() {
        return stdOutBr;
    }

    public BufferedReader getStdErrBr() {
        return stdErrBr;
    }
}
