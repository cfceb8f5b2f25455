/*
 * Opens TestPlugin's window and exports the plugin the way a user would, finding each dialog by
 * walking the showing windows. Two exports check that the zip file and its top folder take the
 * chosen name. A chosen MyTool becomes MyTool.plugin with entries under MyTool/, while a chosen
 * Other.plugin is kept as is and its folder is Other/.
 */
package Maker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestPluginTest {

    @Test
    void exportWritesThePluginFolderAsAZipNamedAfterTheChosenFile(@TempDir File tmp) throws Exception {
        TestPlugin.main(new String[0]);
        List<String> entries = export(new File(tmp, "MyTool"), new File(tmp, "MyTool.plugin"));
        assertTrue(entries.stream().allMatch(e -> e.startsWith("MyTool/")), entries.toString());
        assertTrue(entries.containsAll(List.of("MyTool/plugin.config", "MyTool/Maker/TestPlugin.class")), entries.toString());
        entries = export(new File(tmp, "Other.plugin"), new File(tmp, "Other.plugin"));
        assertTrue(entries.contains("Other/plugin.config"), entries.toString());
        assertTrue(entries.stream().allMatch(e -> e.startsWith("Other/")), entries.toString());
        find(JFrame.class, f -> true).dispose();
    }

    static List<String> export(File chosen, File expected) throws Exception {
        JButton exportButton = find(JButton.class, b -> "Export R Meta Plugin".equals(b.getText()));
        // invokeLater is used instead of calling doClick here, because the click opens a modal
        // file chooser that would block this thread until the chooser closed.
        SwingUtilities.invokeLater(exportButton::doClick);
        JFileChooser jfc = find(JFileChooser.class, c -> true);
        // Choosing and approving run on the event thread, as Swing requires. approveSelection
        // closes the chooser and lets the export go on.
        SwingUtilities.invokeAndWait(() -> {
            jfc.setSelectedFile(chosen);
            jfc.approveSelection();
        });
        JOptionPane message = find(JOptionPane.class, o -> true);
        // Setting the value answers the message shown after the export, which closes its modal
        // dialog before the zip is read.
        SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
        try (ZipFile zf = new ZipFile(expected)) {
            return zf.stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
    }

    /**
     * Waits up to ten seconds for a showing window to hold a matching component.
     */
    static <T extends Component> T find(Class<T> type, Predicate<T> match) throws InterruptedException {
        // 100 rounds of 100 ms give the ten seconds. Windows are searched depth-first and the
        // first match wins.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, match) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " is showing");
    }

    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> match) {
        if (type.isInstance(c) && match.test(type.cast(c))) {
            return type.cast(c);
        }
        // A component that is not a Container has no children, which ends the recursion.
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T found = find(child, type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
