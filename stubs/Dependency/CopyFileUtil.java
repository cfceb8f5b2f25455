// Stand-in for the host program's CopyFileUtil: copies a folder's content into another.
package Dependency;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class CopyFileUtil {

    public static void copyDirectory(String srcDir, String destDir, boolean overlay) throws IOException {
        Path src = Paths.get(srcDir);
        Path dest = Paths.get(destDir);
        try (Stream<Path> paths = Files.walk(src)) {
            for (Path from : (Iterable<Path>) paths::iterator) {
                Path to = dest.resolve(src.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else if (overlay) {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                } else if (!Files.exists(to)) {
                    Files.copy(from, to);
                }
            }
        }
    }
}
