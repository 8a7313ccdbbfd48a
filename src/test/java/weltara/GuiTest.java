package weltara;

import static org.junit.jupiter.api.Assertions.fail;

import fr.lig.vasco.roz.main.RoZ;
import fr.lig.vasco.roz.utils.LogUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a WeltaRa as main does, on the Jaza stand-in, and drives its window as a user would.
 */
abstract class GuiTest {

    WeltaRa gui;
    Trace2Tree traces;
    @TempDir
    Path dir;

    /**
     * Starts the Jaza stand-in, waits for its prompt and opens the window; the viewer exits at once.
     */
    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(Paths.get("LastUMLFileName.txt"));
        Files.deleteIfExists(Paths.get("LastTreeFileName.txt"));
        final Exec jaza = new Exec("java " + new File(System.getProperty("basedir"), "stubs/jaza/Jaza.java"));
        String banner = "";
        for (long end = System.currentTimeMillis() + 30000; !banner.contains("JAZA> "); Thread.sleep(100)) {
            banner += jaza.get_stdout_result();
            if (System.currentTimeMillis() > end) {
                fail("no prompt from the Jaza stand-in");
            }
        }
        gui = onEdt(() -> new WeltaRa(jaza, new String[] {"true"}));
        gui.setVisible(true);
        for (Window w : Window.getWindows()) {
            if (w instanceof Trace2Tree && w.isShowing()) {
                traces = (Trace2Tree) w;
            }
        }
    }

    /**
     * Closes every window.
     */
    @AfterEach
    void stop() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Runs call on the event thread and returns its result.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Sends text as the input area's content and returns the result marker.
     */
    String send(String text) throws Exception {
        return onEdt(() -> {
            gui.setInText(text);
            return gui.sendCommandToJaza();
        });
    }

    /**
     * Writes the example's Z paragraphs to cluster.zed in the temporary folder and returns its path.
     */
    String clusterZed() throws Exception {
        RoZ.main(new String[] {copyExample().toString()});
        LogUtilities.resetOutMsgs();
        return dir.resolve("cluster.zed").toString();
    }

    /**
     * Copies the example model into the temporary folder.
     */
    Path copyExample() throws Exception {
        return Files.copy(Paths.get(System.getProperty("basedir"), "example", "cluster.uml"), dir.resolve("cluster.uml"));
    }

    /**
     * Returns the text of the output area.
     */
    String out() {
        return gui.textOutJaza.getText();
    }

    /**
     * Clicks the button or menu item labelled text in c; now waits for its action to end.
     */
    static void click(Container c, String text, boolean now) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, text);
        if (now) {
            onEdt(() -> {
                b.doClick(0);
                return null;
            });
        } else {
            SwingUtilities.invokeLater(() -> b.doClick(0));
        }
    }

    /**
     * Finds in c the component of the class whose text is text, or any when text is null.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        Component[] parts = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component part : parts) {
            if (type.isInstance(part) && (text == null || text.equals(((AbstractButton) part).getText()))) {
                return type.cast(part);
            }
            T found = part instanceof Container ? find((Container) part, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for a shown dialog holding a component of the class and returns that component.
     */
    static <T extends Component> T waitForDialog(Class<T> type) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                T found = w instanceof JDialog && w.isShowing() ? find(w, type, null) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /**
     * Answers the open file chooser with f.
     */
    static void choose(File f) throws Exception {
        JFileChooser chooser = waitForDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
            return null;
        });
    }

    /**
     * Closes the shown message dialog and returns its message.
     */
    static String message() throws Exception {
        JOptionPane pane = waitForDialog(JOptionPane.class);
        return onEdt(() -> {
            pane.setValue(JOptionPane.OK_OPTION);
            return String.valueOf(pane.getMessage());
        });
    }

    /**
     * Returns the root of the traces tree.
     */
    DefaultMutableTreeNode root() {
        return (DefaultMutableTreeNode) find(traces, JTree.class, null).getModel().getRoot();
    }
}
