// Stand-in for the host program's ZipTools: zips one folder, entry names starting at its name.
package Dependency;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTools {

    public static void zipFile(String baseDir, String name, String zipPath) throws IOException {
        Path base = Paths.get(baseDir);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath)); Stream<Path> paths = Files.walk(base.resolve(name))) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                String entry = base.relativize(p).toString().replace('\\', '/');
                if (Files.isDirectory(p)) {
                    zos.putNextEntry(new ZipEntry(entry + "/"));
                } else {
                    zos.putNextEntry(new ZipEntry(entry));
                    Files.copy(p, zos);
                }
                zos.closeEntry();
            }
        }
    }
}
