package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Jaza's states drawn as dot graphs.
 */
class DottyTest extends GuiTest {

    /**
     * Curr To Dotty writes the current state's variables, members and pairs.
     */
    @Test
    void currToDotty() throws Exception {
        send("load " + clusterZed() + "\ndo Init\n; AddServer\ns1\n; Start\ns1\n");
        click(gui.getContentPane(), "Curr to Dotty", true);
        String dot = Files.readString(Paths.get("TmpWeltaRa_default.dot"));
        assertTrue(dot.startsWith("digraph JazaState {"), dot);
        assertTrue(dot.contains("\"load\" [shape=box, label=\"load = 1\"];"), dot);
        assertTrue(dot.contains("\"up\" -> \"s1\";"), dot);
        assertTrue(dot.contains("\"0\" -> \"s1\" [label=\"runs\"];"), dot);
        assertTrue(dot.trim().endsWith("}"), dot);
    }

    /**
     * With no current state no dot file is made.
     */
    @Test
    void currToDottyWithoutState() throws Exception {
        click(gui.getContentPane(), "Curr to Dotty", false);
        assertEquals("The dot file was not generated.\n", message());
    }

    /**
     * Text File To Dotty writes NAME.dot beside a saved output, and refuses a file with no state.
     */
    @Test
    void textFileToDotty() throws Exception {
        send("load " + clusterZed() + "\ndo Init\n");
        send("; AddServer\ns2\n");
        File saved = Files.writeString(dir.resolve("state.txt"), out()).toFile();
        click(gui.getJMenuBar(), "Text File To Dotty", false);
        choose(saved);
        assertEquals("The dot file was successfully created.", message());
        assertTrue(Files.readString(dir.resolve("state.dot")).contains("\"up\" -> \"s2\";"));
        File noState = Files.writeString(dir.resolve("none.txt"), "No current state\r\nJAZA> ").toFile();
        click(gui.getJMenuBar(), "Text File To Dotty", false);
        choose(noState);
        assertEquals("The dot file was not created.", message());
    }
}
