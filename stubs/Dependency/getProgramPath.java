// Stand-in for the host program's getProgramPath: the folder a class was loaded from.
package Dependency;

import java.io.File;
import java.net.URISyntaxException;

public class getProgramPath {

    /**
     * The folder that holds the jar c came from, or the classes folder itself.
     */
    public static String getJarRealPath(Class c) {
        try {
            File location = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (location.isFile() ? location.getParentFile() : location).getAbsolutePath();
        } catch (URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
