// Stand-in for the host program's SystemCommander: tells the operating system from os.name.
package Dependency;

public class SystemCommander {

    public enum OsType {
        Windows, Mac, Linux
    }

    public static OsType getOsType() {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.startsWith("windows")) {
            return OsType.Windows;
        } else if (osName.startsWith("mac")) {
            return OsType.Mac;
        }
        return OsType.Linux;
    }
}
