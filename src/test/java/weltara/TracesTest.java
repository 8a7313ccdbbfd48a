package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The traces window: editing, replaying, saving and loading the tree of sent commands.
 */
class TracesTest extends GuiTest {

    /**
     * Selects node in the traces tree.
     */
    private void select(TreeNode node) throws Exception {
        onEdt(() -> {
            find(traces, JTree.class, null).setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
            return null;
        });
    }

    /**
     * Returns the traces of the tree, the path of each leaf.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (TreeNode leaf : traces.leafNodes(root(), new ArrayList<TreeNode>())) {
            paths.add(traces.path2String(leaf));
        }
        return paths;
    }

    /**
     * Edit, Replace, Add, Insert, Remove node, Remove subtree and Clear change the tree; the root stays.
     */
    @Test
    void editButtons() throws Exception {
        JTextArea field = find(traces, JTextArea.class, null);
        select(root());
        field.setText("a\n");
        click(traces, "Add", true);
        select(root().getChildAt(0));
        click(traces, "Edit", true);
        assertEquals("a\n", field.getText());
        field.setText("b\n");
        click(traces, "Replace", true);
        field.setText("c\n");
        click(traces, "Add", true);
        field.setText("i\n");
        click(traces, "Insert", true);
        assertEquals(List.of("b\ni\nc\n"), paths());
        click(traces, "Remove node", true);
        assertEquals(List.of("b\nc\n"), paths());
        click(traces, "Remove subtree", true);
        assertEquals(0, root().getChildCount());
        select(root());
        click(traces, "Add", true);
        click(traces, "Remove node", true);
        click(traces, "Remove subtree", true);
        assertEquals(1, root().getChildCount());
        click(traces, "Clear", true);
        assertEquals(0, root().getChildCount());
        assertEquals("Init", root().toString());
    }

    /**
     * Copy node and Copy path fill the input area; Copy path & run sends the live trace again.
     */
    @Test
    void copyAndRun() throws Exception {
        send("load " + clusterZed() + "\n");
        send("do Init\n");
        send("; AddServer\ns1\n");
        assertEquals(List.of("do Init\n%SS\n; AddServer\ns1\n%SS\n"), paths());
        click(traces, "Copy node", true);
        assertEquals("; AddServer\ns1\n%SS\n", gui.textInJaza.getText());
        click(traces, "Copy path", true);
        assertEquals("do Init\n%SS\n; AddServer\ns1\n%SS\n", gui.textInJaza.getText());
        click(traces, "Copy path & run", true);
        assertTrue(out().contains("JAZA> JAZA>     Input server? =     \\lblot load == 0, runs == \\{\\}, up == \\{s1\\} \\rblot"
                + "\r\nJAZA> JAZA> "), out());
    }

    /**
     * Save then Load into a cleared tree gives back the same traces; the last name is offered again.
     * A reset line in a loaded file ends the trace before it, and the next one starts from the root.
     */
    @Test
    void saveAndLoad() throws Exception {
        send("load " + clusterZed() + "\n");
        send("do Init\n; AddServer\ns1\n");
        send("do Init\n; AddServer\ns2\n");
        List<String> saved = paths();
        assertEquals(2, saved.size());
        File file = dir.resolve("traces.txt").toFile();
        click(traces, "Save", false);
        choose(file);
        assertEquals("The tree file was successfully created.", message());
        click(traces, "Clear", true);
        click(traces, "Load", false);
        JFileChooser chooser = waitForDialog(JFileChooser.class);
        assertEquals(file.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile());
        choose(file);
        assertEquals("The tree was successfully created.", message());
        assertEquals(saved, paths());
        Files.writeString(file.toPath(), "do Init\n; AddServer\ns1\nreset\ndo Init\n; AddServer\ns2\n");
        click(traces, "Clear", true);
        click(traces, "Load", false);
        choose(file);
        assertEquals("The tree was successfully created.", message());
        assertEquals(List.of("do Init\n; AddServer\ns1\n", "do Init\n; AddServer\ns2\n"), paths());
    }

    /**
     * Nodes with %FF are red, with %SS green, all others blue.
     */
    @Test
    void nodeColours() {
        JTree tree = find(traces, JTree.class, null);
        String[] texts = {"; Op\n%FF\n", "; Op\n%SS\n", "; Op\n%UU\n"};
        Color[] colours = {Color.RED, Trace2Tree.DARK_GREEN, Color.blue};
        for (int i = 0; i < texts.length; i++) {
            assertSame(colours[i], tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    new DefaultMutableTreeNode(texts[i]), false, false, true, 0, false).getForeground(), texts[i]);
        }
    }
}
