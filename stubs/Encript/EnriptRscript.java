// Stand-in for the host program's decryption of plugin scripts. That decryption is not rebuilt
// here: this stand-in decodes nothing and returns the file's lines as they stand.
package Encript;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EnriptRscript {

    public String[] decript(File f) throws IOException {
        return Files.readAllLines(f.toPath()).toArray(new String[0]);
    }
}
