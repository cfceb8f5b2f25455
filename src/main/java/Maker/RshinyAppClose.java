/*
 * Watches a local TCP port served by a Shiny app and kills the process listening on it once its
 * clients are gone. trackViaPort starts a thread that schedules a Timer task 2 s after start and
 * then every 1 s. Each tick calls winKill on Windows or macKill elsewhere, and the timer is
 * cancelled when that call reports a kill. Both methods share the alreadyStart flag: until one
 * ESTABLISHED connection has been seen they return false, so a server still waiting for its first
 * browser is left alone.
 */
package Maker;

import Dependency.CommandExecutor;
import Dependency.CommandResult;
import Dependency.SystemCommander;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RshinyAppClose {

    /**
     * Set once and never reset, so one instance tracks the lifetime of one app.
     */
    boolean alreadyStart = false;

    public void trackViaPort(String inPort) {
        // The OS is read once, before the thread starts, and the task captures it.
        SystemCommander.OsType curOs = SystemCommander.getOsType();
        new Thread() {
            @Override
            public void run() {
                System.err.println("Start Shiny Killer...");
                Timer timer = new Timer();
                // The Timer runs on its own thread; the outer thread only creates it and then
                // ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        try {
                            if (curOs == SystemCommander.OsType.Windows) {
                                if (winKill(inPort)) {
                                    timer.cancel();
                                }
                            } else {
                                if (macKill(inPort) == true) {
                                    timer.cancel();
                                }
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(RshinyAppClose.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(RshinyAppClose.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                }, 2000, 1000);
            }
        }.start();
    }

    /**
     * Parses lsof output for the port. A line such as node 4321 u 12u IPv4 0x1 0t0 TCP
     * localhost:3838 (LISTEN) splits into 10 fields, so the 9-field header is skipped. The state
     * is the last field in parentheses, which is why contains is used, and the PID is the second
     * field.
     */
    public boolean macKill(String port) throws IOException, InterruptedException {
        int listenCount = 0;
        int establishedCount = 0;
        int timeWaitCount = 0;
        String pid = null;

        CommandResult cr = CommandExecutor.excuCommand("lsof -i:" + port);
        for (String curLine : cr.getStdout().split("[\\r\\n]+")) {
            String[] curInfo = curLine.split("\\s+");

            if (curInfo.length >= 10) {
                if (curInfo[curInfo.length - 1].contains("LISTEN")) {
                    listenCount++;
                    pid = curInfo[1];
                } else if (curInfo[curInfo.length - 1].contains("ESTABLISHED")) {
                    establishedCount++;
                }
            }
        }

        if (alreadyStart == false && establishedCount > 0) {
            alreadyStart = true;
            System.err.println("Shiny Set Up Finished...");
        }

        if (alreadyStart == false) {
            return false;
        }

        boolean kill = false;

        // Either count at zero means the app has ended, for example 1 listener and 0 connections
        // after the browser tab closes.
        if (listenCount < 1) {
            kill = true;
        }
        if (establishedCount < 1) {
            kill = true;
        }

        if (kill == true) {
            System.err.println("Port [" + port + "] LISTENING->" + listenCount + " ESTABLISHED->" + establishedCount + " TIME_WAIT->" + timeWaitCount + ".");
            System.err.println("Port [" + port + "] Killed...");
            CommandExecutor.excuCommand("kill -9 " + pid);
            return true;
        }
        return false;
    }

    public boolean winKill(String port) throws IOException, InterruptedException {
        int listenCount = 0;
        int establishedCount = 0;
        int timeWaitCount = 0;
        String pid = null;
        CommandResult cr = CommandExecutor.excuCommand("netstat -ano ");
        for (String curLine : cr.getStdout().split("[\\r\\n]+")) {
            String[] curInfo = curLine.split("\\s+");
            if (curInfo.length >= 6) {
                // Both the local and the foreign address are checked, so the client end of a
                // browser connection also counts. Matching on ":"+port keeps port 80 from matching
                // :8080.
                if (curInfo[2].endsWith(":" + port) || curInfo[3].endsWith(":" + port)) {
                    if (curInfo[4].equals("LISTENING")) {
                        listenCount++;
                        pid = curInfo[5];
                    } else if (curInfo[4].equals("ESTABLISHED")) {
                        establishedCount++;
                    } else if (curInfo[4].equals("TIME_WAIT")) {
                        timeWaitCount++;
                    }
                }
            }
        }

        if (alreadyStart == false && establishedCount > 0) {
            alreadyStart = true;
            System.err.println("Shiny Set Up Finished...");
        }

        if (alreadyStart == false) {
            return false;
        }

        boolean kill = false;

        // The kill rule is the same as in macKill: no listener, or no live connection once the app
        // has started.
        if (listenCount < 1) {
            kill = true;
        }
        if (establishedCount < 1) {
            kill = true;
        }

        if (kill == true) {
            System.err.println("Port [" + port + "] LISTENING->" + listenCount + " ESTABLISHED->" + establishedCount + " TIME_WAIT->" + timeWaitCount + ".");
            System.err.println("Port [" + port + "] Killed...");
            // /f forces the process with the PID from the LISTENING line to end.
            CommandExecutor.excuCommand("taskkill /f /pid " + pid);
            return true;
        }
        return false;
    }
}
