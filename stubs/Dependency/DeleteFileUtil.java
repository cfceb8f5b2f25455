// Stand-in for the host program's DeleteFileUtil: deletes a folder and all in it.
package Dependency;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

public class DeleteFileUtil {

    public static void deleteDirectory(String dir) throws IOException {
        try (Stream<Path> paths = Files.walk(Paths.get(dir))) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
