/*
 * Drives the main window against the Jaza program that GuiTest starts: each test sends commands
 * through the input area, buttons, menus or the Enter key, then checks the output area, the three
 * histories, the traces tree, files and shown messages. Clicks that open a chooser or message
 * dialog are made without waiting, so the test thread stays free to answer the dialog; all other
 * clicks wait for their action to end on the event thread. The markers checkSuccess returns for
 * Jaza's answers are also what the traces tree stores in its nodes.
 */
package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * Sending commands to Jaza from the main window, its buttons, menus and helper windows.
 */
class JazaCommandsTest extends GuiTest {

    /**
     * Several lines sent at once fill the output area, the histories and the traces tree.
     */
    @Test
    void sendJazaInput() throws Exception {
        // Four lines sent as one text: load answers first with its definition count, then each
        // command adds its own answer to the same output.
        String input = "load " + clusterZed() + "\ndo Init\n; AddServer\ns1\n";
        // The last answer is a state display, which checkSuccess marks %SS.
        assertEquals("%SS", send(input));
        assertTrue(out().startsWith("Added 6 definitions.\r\nJAZA> "), out());
        assertTrue(out().endsWith("\\lblot load == 0, runs == \\{\\}, up == \\{s1\\} \\rblot\r\nJAZA> "), out());
        assertEquals(input, gui.getHistoIn());
        assertEquals(out(), gui.getHistoOut());
        // The combined history puts each sent command before Jaza's answer to it, so a prompt's
        // text and the typed input s1 end up on one line.
        assertTrue(gui.getHistoInAndOut().contains("do Init\n    \\lblot load == 0, runs == \\{\\}, up == \\{\\} \\rblot\r\n"
                + "JAZA> ; AddServer\n    Input server? = s1\n"), gui.getHistoInAndOut());
        assertEquals("", gui.textInJaza.getText());
        // do Init starts the only trace; AddServer with its input becomes its child, the node text
        // holding the sent lines and the marker.
        assertEquals(1, root().getChildCount());
        DefaultMutableTreeNode init = (DefaultMutableTreeNode) root().getChildAt(0);
        assertEquals("do Init\n", init.toString());
        assertTrue(init.getChildAt(0).toString().startsWith("; AddServer\ns1\n"));
        assertTrue(init.getChildAt(0).toString().contains("%SS"));
    }

    /**
     * Undo, Curr, Reset and Check Global Invariant each send their command.
     */
    @Test
    void commandButtons() throws Exception {
        send("load " + clusterZed() + "\ndo Init\n");
        click(gui.getContentPane(), "Check Global Invariant", true);
        assertTrue(out().endsWith("\\rblot\r\nJAZA> "), out());
        click(gui.getContentPane(), "Undo", true);
        // The output area holds only the latest answer, which is why an exact match works here
        // after earlier commands.
        assertEquals("    undone operation: CheckGlobalInvariant\r\nJAZA> ", out());
        click(gui.getContentPane(), "Curr", true);
        assertEquals("    \\lblot load == 0, runs == \\{\\}, up == \\{\\} \\rblot\r\nJAZA> ", out());
        click(gui.getContentPane(), "Reset", true);
        assertEquals("Specification is now empty.\r\nJAZA> ", out());
        click(gui.getContentPane(), "Curr", true);
        assertEquals("No current state\r\nJAZA> ", out());
    }

    /**
     * Each form of Jaza's answers gets its marker.
     */
    @Test
    void checkSuccessForms() {
        assertEquals("%SS", gui.checkSuccess("    \\lblot x == 1 \\rblot\r\nJAZA> "));
        // A doubled prompt after a state display is still %SS, while after No solutions it turns
        // %OO into %FF, as the next lines show.
        assertEquals("%SS", gui.checkSuccess("    \\lblot x == 1 \\rblot\r\nJAZA> JAZA> "));
        assertEquals("%NN", gui.checkSuccess("No current state\r\nJAZA> "));
        assertEquals("%LL", gui.checkSuccess("Added 3 definitions.\r\nJAZA> "));
        assertEquals("%RR", gui.checkSuccess("Specification is now empty.\r\nJAZA> "));
        assertEquals("%UU", gui.checkSuccess("    undone operation: Op\r\nJAZA> "));
        // An input prompt with no JAZA> after it gets %II.
        assertEquals("%II", gui.checkSuccess("    Input server? = "));
        assertEquals("%KK", gui.checkSuccess("Specification Error: unknown name: Op\r\nJAZA> "));
        assertEquals("%FF", gui.checkSuccess("    No solutions\r\nJAZA> JAZA> "));
        assertEquals("%OO", gui.checkSuccess("    No solutions\r\nJAZA> "));
        // Empty text falls to %OO, the same marker as a single-prompt No solutions.
        assertEquals("%OO", gui.checkSuccess(""));
    }

    /**
     * The three History windows show what was sent and answered, until Clear All History.
     */
    @Test
    void histories() throws Exception {
        // An unknown operation still gets an answer, so all three histories have text to compare.
        send("do Nope\n");
        String[][] windows = {{"Input History", "do Nope\n"}, {"Output History", out()},
            {"Input and Output History", "do Nope\n" + out()}};
        for (String[] w : windows) {
            assertEquals(w[1], historyShown(w[0]));
        }
        click(gui.getJMenuBar(), "Clear All History", true);
        for (String[] w : windows) {
            assertEquals("", historyShown(w[0]));
        }
    }

    /**
     * Opens the History window title and returns the text it shows.
     */
    private String historyShown(String title) throws Exception {
        // Waits for the window to open, since the click runs on the event thread before the loop
        // looks.
        click(gui.getJMenuBar(), title, true);
        for (Window w : Window.getWindows()) {
            if (w instanceof TextGUI && w.isShowing() && title.equals(((TextGUI) w).getTitle())) {
                w.dispose();
                // The text area keeps its text after the window is disposed.
                return find((TextGUI) w, JTextArea.class, null).getText();
            }
        }
        throw new AssertionError("no window " + title);
    }

    /**
     * Enter in the input area sends its text and types no line end.
     */
    @Test
    void enterSends() throws Exception {
        onEdt(() -> {
            gui.textInJaza.setText("curr");
            KeyEvent enter = new KeyEvent(gui.textInJaza, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
            // Redispatching delivers the key press to the area's key listener, which consumes
            // Enter and sends the text.
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(gui.textInJaza, enter);
            return null;
        });
        assertEquals("No current state\r\nJAZA> ", out());
        // The history gets a line end that was never typed.
        assertEquals("curr\n", gui.getHistoIn());
        assertEquals("", gui.textInJaza.getText());
    }

    /**
     * Why? after an operation with no solutions names the false line.
     */
    @Test
    void why() throws Exception {
        assertEquals("%FF", send("load " + clusterZed() + "\ndo Init\n; Start\ns1\n"));
        // No wait, because the answer is shown in a message dialog that message() must close.
        click(gui.getContentPane(), "Why?", false);
        assertEquals("Start has no solutions: this line is false: server? \\in up", message());
    }

    /**
     * Open Input File fills the input area; Text Output To File saves the output area as NAME.txt.
     */
    @Test
    void inputAndOutputFiles() throws Exception {
        // CRLF line ends and no final line end, which the input area turns into do Init\ncurr\n.
        File input = Files.writeString(dir.resolve("commands"), "do Init\r\ncurr").toFile();
        click(gui.getJMenuBar(), "Open Input File", false);
        choose(input);
        // The file is read after the chooser closes on the event thread, so the test polls up to
        // ten seconds for the text.
        for (long end = System.currentTimeMillis() + 10000; gui.textInJaza.getText().isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
        assertEquals("do Init\ncurr\n", gui.textInJaza.getText());
        gui.setOutText("the output");
        click(gui.getJMenuBar(), "Text Output To File", false);
        // Chosen without an extension; the saved file gets .txt added.
        choose(dir.resolve("saved").toFile());
        assertEquals("The text file was successfully created.", message());
        assertEquals("the output", Files.readString(dir.resolve("saved.txt")));
    }

    /**
     * The Edit menu's Clear items empty the input, the output or both.
     */
    @Test
    void clearItems() throws Exception {
        // Each row gives the menu item, then the expected input and output texts after it runs on
        // in and out.
        String[][] cases = {{"Clear Input", "", "out"}, {"Clear Output", "in", ""}, {"Clear Input and Output", "", ""}};
        for (String[] c : cases) {
            gui.setInText("in");
            gui.setOutText("out");
            click(gui.getJMenuBar(), c[0], true);
            assertEquals(c[1], gui.textInJaza.getText(), c[0]);
            assertEquals(c[2], out(), c[0]);
        }
    }
}
