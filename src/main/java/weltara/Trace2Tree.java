package weltara;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A simple tree editor that reads a file with traces of Jaza operations and creates a corresponding tree
 * where the root ("Init") corresponds to the start and each path from the root is a trace.
 * Nodes containing %FF are shown in red, nodes containing %SS in green, all others in blue.
 * The traces (paths to the leaf nodes) can be saved to a text file.
 */

@SuppressWarnings("serial")
public class Trace2Tree extends JFrame {

    private JTree tree;
    private DefaultMutableTreeNode root;


    private JFileChooser treeFileChooser = new JFileChooser();
    /**
     * Save and Load share this chooser and file handler.
     */
    private HandleFiles treeHF = new HandleFiles(treeFileChooser, "LastTreeFileName.txt");

    public static final Color VERY_DARK_GREEN = new Color(0,102,0);
    public static final Color DARK_GREEN = new Color(0,153,0);
    public static final Color LIGHT_GRAY = new Color(224,224,224);


    // Colors the nodes according to the %FF / %SS markers in their text.
    class ColoredTreeCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            JComponent c = (JComponent) super.getTreeCellRendererComponent
                    (tree, value, isSelected, expanded, leaf, row, hasFocus);
            // selection background color
            setBackgroundSelectionColor(LIGHT_GRAY);
            c.setForeground(getTextSelectionColor());

            // %FF is tested first, so a node containing both markers is red. The foreground is set
            // for selected nodes too, so the marker color shows either way.
            if (value.toString().contains("%FF")) {
                c.setOpaque(false);
                c.setBackground(getBackgroundSelectionColor());
                c.setForeground(Color.RED);
            } else if (value.toString().contains("%SS")) {
                c.setOpaque(false);
                c.setBackground(getBackgroundSelectionColor());
                c.setForeground(DARK_GREEN);
            } else {
                c.setOpaque(false);
                c.setBackground(getBackgroundSelectionColor());
                c.setForeground(Color.blue);
            }

            return c;
        }
    }


    /**
     * Creates window that allows editing the tree.
     */
    public Trace2Tree(final WeltaRa gui) {
        // The close button of the title bar by itself neither hides nor disposes this frame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Trace2Tree");

        JLabel label = new JLabel("Displays operation traces as a tree", SwingConstants.CENTER);

        final JPanel panelTree = new JPanel();
        panelTree.setPreferredSize(new Dimension(600, 400));
        panelTree.setLayout(new BorderLayout());
        panelTree.setBorder(BorderFactory.createTitledBorder("Traces tree"));

        root = new DefaultMutableTreeNode("Init");

        tree = new JTree(root);
        tree.setCellRenderer(new ColoredTreeCellRenderer());
        panelTree.add(new JScrollPane(tree));

        tree.setShowsRootHandles(true);
        tree.setRootVisible(true);


        pack();
        // setSize after pack overrides the packed size, so the frame opens at 800 x 500.
        setSize(800, 500);
        setLocation(800, 100);


        setLayout(new BorderLayout());
        add(label, BorderLayout.NORTH);
        add(panelTree, BorderLayout.CENTER);

        // Buttons
        final JPanel panelButtons = new JPanel();
        panelButtons.setBackground(Color.lightGray);
        panelButtons.setPreferredSize(new Dimension(120, 400));

        final JButton buttonRemoveNode = new JButton("Remove node");
        buttonRemoveNode.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
                    // The root has no parent, so it can be neither removed nor replaced by its
                    // children.
                    if (parent != null) {
                        // the DefaultMutableTreeNode could be directly removed with currentNode.removeFromParent();
                        // but the children need to go to the parent...
                        // the children are always added at the end -> currentNode.getChildAt(0) needs to be removed
                        // until no children are left.
                        while (currentNode.getChildCount() > 0) {
                            DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) currentNode.getChildAt(0);
                            // parent.add removes it automatically from the parent but keeps the subtree.
                            parent.add(tnode);
                            System.out.println("Moved node " + tnode);
                        }
                        // currentNode has no children by now, so only the node itself is removed.
                        parent.remove(currentNode);
                        // The new path for the selection is that of the parent
                        TreePath trp = new TreePath(parent.getPath());
                        tree.setSelectionPath(trp);
                        tree.scrollPathToVisible(trp);
                        tree.updateUI();
                    } else {
                        System.out.println("The root node cannot be removed!");
                    }
                    tree.updateUI();
                }
            }
        });

        final JButton buttonRemoveSubTree = new JButton("Remove subtree");
        buttonRemoveSubTree.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
                    // checks if this is not the root.
                    if (parent != null) {
                        // the DefaultMutableNodeTree removes also the children (the subtree).
                        parent.remove(currentNode);
                    } else {
                        System.out.println("The root node cannot be removed!");
                    }
                    tree.updateUI();
                }
            }
        });


        final JButton buttonClear = new JButton("Clear");
        buttonClear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("Clearing the tree...");
                // Only the children are removed. The root node stays, along with any text given to
                // it with Replace.
                root.removeAllChildren();
                tree.updateUI();
            }
        }
        );

        final JButton buttonCopyPath = new JButton("Copy path");
        buttonCopyPath.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    // The path is [Init, .....]
                    String txtOfPath = "";
                    // Same concatenation as path2String: the root is excluded and node texts are
                    // joined without a separator.
                    for (int i = 1; i < currentSelectedPath.getPathCount(); i++) {
                        txtOfPath += currentSelectedPath.getPathComponent(i).toString();
                    }
                    gui.textInJaza.setText(txtOfPath);
                }
            }
        });

        final JButton buttonCopyPathAndRun = new JButton("Copy path & run");
        buttonCopyPathAndRun.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    // The path is [Init, .....]
                    String txtOfPath = "";
                    // Same concatenation as path2String: the root is excluded and node texts are
                    // joined without a separator.
                    for (int i = 1; i < currentSelectedPath.getPathCount(); i++) {
                        txtOfPath += currentSelectedPath.getPathComponent(i).toString();
                    }
                    gui.textInJaza.setText(txtOfPath);
                    // The text is sent to Jaza right away, so a trace can be replayed from its
                    // node.
                    gui.sendCommandToJaza();
                }
            }
        });

        final JButton buttonCopyNode = new JButton("Copy node");
        buttonCopyNode.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    String txtOfNode = currentNode.toString();
                    gui.textInJaza.setText(txtOfNode);
                    System.out.println(txtOfNode);
                }
            }
        });


        final JTextArea editableField = new JTextArea(4, 80);

        final JButton buttonAdd = new JButton("Add");
        buttonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    // Unlike insertChild, this adds a node even when the field is empty or a
                    // sibling has the same text.
                    DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(editableField.getText());
                    currentNode.add(addedNode);
                    tree.updateUI();
                }
            }
        });


        final JButton buttonInsertNode = new JButton("Insert");
        buttonInsertNode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(
                            editableField.getText());
                    // moves all children of the selected node under the inserted node
                    while (currentNode.getChildCount() > 0) {
                        DefaultMutableTreeNode tnode = (DefaultMutableTreeNode)
                                currentNode.getChildAt(0);
                        // add removes it automatically from its parent but keeps the subtree.
                        addedNode.add(tnode);
                        System.out.println("Moved node " + tnode);
                    }
                    currentNode.add(addedNode);

                    // The new path for the selection is that of the Added (inserted node)
                    TreePath trp = new TreePath(addedNode.getPath());
                    tree.setSelectionPath(trp);
                    tree.scrollPathToVisible(trp);
                    tree.updateUI();
                }
            }
        });


        final JButton buttonEdit = new JButton("Edit");
        buttonEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    editableField.setText(currentNode.toString());
                    tree.updateUI();
                }
            }
        });


        final JButton buttonReplace = new JButton("Replace");
        buttonReplace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath currentSelectedPath = tree.getSelectionPath();
                if (currentSelectedPath != null) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                            (currentSelectedPath.getLastPathComponent());
                    // The root can be renamed too, but its text is never saved since paths start
                    // below it.
                    currentNode.setUserObject(editableField.getText());
                    tree.updateUI();
                }
            }
        });

        // Saves the traces (paths to the leaf nodes) to a txt file
        final JButton buttonSave = new JButton("Save");
        buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                // Only leaves are written, each with its full path, so a shared prefix is repeated
                // once per leaf. A tree with only the root gives an empty list and an empty file.
                ArrayList<TreeNode> leafNodesList = leafNodes(root, new ArrayList<TreeNode>());
                System.out.println("LeafNodes : ");
                // Stores traces(paths to leaf nodes)
                String tree2txt = "";
                for (TreeNode tn : leafNodesList) {
                    tree2txt += path2String(tn);
                    System.out.println(tn);
                    System.out.println("Path : " + path2String(tn));
                }
                // Saves the tree2txt
                tree2TxtFile(tree2txt);
            }
        });


        // Loads traces into the tree.
        final JButton buttonLoad = new JButton("Load");
        buttonLoad.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadTracesOfTree();
            }
        });


        add(new JScrollPane(editableField), BorderLayout.SOUTH);

        panelButtons.add(buttonEdit);
        panelButtons.add(buttonReplace);
        panelButtons.add(buttonAdd);
        panelButtons.add(buttonInsertNode);
        panelButtons.add(buttonRemoveNode);
        panelButtons.add(buttonRemoveSubTree);
        panelButtons.add(buttonClear);
        panelButtons.add(buttonCopyNode);
        panelButtons.add(buttonCopyPath);
        panelButtons.add(buttonCopyPathAndRun);
        // Load and save traces
        panelButtons.add(buttonLoad);
        panelButtons.add(buttonSave);
        add(panelButtons, BorderLayout.WEST);
    }

    // This method will save the traces (from the root -> nodes -> many leaf nodes) into a text file.
    public void tree2TxtFile(String tree2txt) {
        if (treeHF.checkForFilename()) {
            // If a file name is known, it is preselected in the dialog.
            treeFileChooser.setSelectedFile(new File(treeHF.getFileName()));
        }
        File f = treeHF.openDialogAndReturnSelectedFile();
        if (f != null) {
            try {

                FileWriter fw;
                // The check is case-sensitive, so "traces.TXT" is saved as "traces.TXT.txt".
                if (!f.getName().endsWith(".txt")) {          // f has no txt extension
                    fw = new FileWriter(f + ".txt");
                } else {              // f has a txt extension
                    fw = new FileWriter(f);
                }
                fw.write(tree2txt);
                fw.close();
                System.out.println("Tree saved to file " + fw);
                JOptionPane.showMessageDialog(this, "The tree file was successfully created.");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "The tree file was not created.");
            }
        }
    }

    // This method returns the text of the path from the root (excluded) to the node.
    public String path2String(TreeNode node) {
        TreePath tp = new TreePath(((DefaultMutableTreeNode)
                node).getPath());
        String txtOfPath = "";
        // Starts at 1 so the root text is never part of a trace. Node texts, markers included, keep
        // their trailing newline, so the nodes' lines stay apart and can be loaded again.
        for (int i = 1; i < tp.getPathCount(); i++) {
            txtOfPath += tp.getPathComponent(i).toString();
        }
        return txtOfPath;
    }


    // Appends txt to the text of the selected node.
    public void addTextToSelectedNode(String txt) {
        TreePath currentSelectedPath = tree.getSelectionPath();
        if (currentSelectedPath != null) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                    (currentSelectedPath.getLastPathComponent());
            String txtOfNode = currentNode.toString();
            // The new text is the old text followed by txt, with no separator.
            currentNode.setUserObject(txtOfNode + txt);
        }
    }


    // This method collects all node.isLeaf() nodes.
    public ArrayList<TreeNode> leafNodes(TreeNode node, ArrayList<TreeNode> leafNodeList) {
        // The node passed in is never collected itself, only its descendants. The recursion depth
        // equals the tree depth.
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode nxt = (DefaultMutableTreeNode) e.nextElement();

            if (nxt.isLeaf()) {
                System.out.println(nxt + " isleaf? " + nxt.isLeaf());
                leafNodeList.add(nxt);

            } else {
                System.out.println(nxt + " isleaf? " + nxt.isLeaf());
                leafNodes(nxt, leafNodeList);

            }
        }
        return leafNodeList;
    }


    // Adds str as a child of the selected node, unless a child with the same text exists, and selects that child.
    public void insertChild(String str) {
        // Empty text is ignored, so the first flush in insertTraceInTree, with tmpIn still "",
        // adds nothing. With no selection nothing is added either, so chunks read before the first
        // do, reset or set line are dropped if no node is selected.
        if (str.length() != 0) {
            TreePath currentSelectedPath = tree.getSelectionPath();
            if (currentSelectedPath != null) {
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                        (currentSelectedPath.getLastPathComponent());
                DefaultMutableTreeNode addedNode = new DefaultMutableTreeNode(str);
                boolean found = false;
                int i = 0;
                // If a child has the same text as addedNode, found=true and no child is added.
                while (!found && i < currentNode.getChildCount()) {
                    if (addedNode.toString().equals(currentNode.getChildAt(i).toString())) {
                        found = true;
                        System.out.println("already in the tree : " + addedNode.toString());
                    } else {
                        i++;
                    }
                }
                TreePath trp;
                if (found) {  // only select the node.
                    trp = new TreePath(((DefaultMutableTreeNode)
                            currentNode.getChildAt(i)).getPath());
                } else {
                    currentNode.add(addedNode);
                    // The new path for the selection is that of the Added (inserted node)
                    trp = new TreePath(addedNode.getPath());
                }
                // Selecting the new or reused child makes the next inserted chunk its child, so
                // successive calls build one path downward.
                tree.setSelectionPath(trp);
                tree.scrollPathToVisible(trp);
            }
        }
    }


    public void loadTracesOfTree() {
        if (treeHF.checkForFilename()) {
            // If a file name is known, it is preselected in the dialog.
            treeFileChooser.setSelectedFile(new File(treeHF.getFileName()));
        }
        File f = treeHF.openDialogAndReturnSelectedFile();
        if (f != null) {
            try {
                FileReader fr = new FileReader(f);
                BufferedReader in = new BufferedReader(fr);
                // load text in the file into a String
                String txt = "";
                while (in.ready()) {
                    // Each line gets its newline back, since readLine strips it and
                    // insertTraceInTree splits on "\n".
                    txt = txt + in.readLine() + "\n";
                }
                fr.close();
                System.out.println("reading... " + txt);
                // Loading does not clear the tree, so traces from the file merge into the nodes
                // already present.
                insertTraceInTree(txt);
                JOptionPane.showMessageDialog(this, "The tree was successfully created.");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "The file was not read.");
            }
        }
    }

    // The trace is the text of a file with traces.
    public void insertTraceInTree(String trace) {
        StringTokenizer st = new StringTokenizer(trace, "\n");
        String nxtLine;
        String tmpIn = "";
        while (st.hasMoreTokens()) {
            nxtLine = st.nextToken().trim();
            // keeps in tmpIn what comes after the ;
            if (nxtLine.startsWith(";") || nxtLine.startsWith("do")) {
                insertChild(tmpIn);
                tmpIn = nxtLine + "\n";
            } else if (nxtLine.startsWith("reset") || nxtLine.startsWith("set")) {
                // the pending chunk goes under its trace before the root is selected.
                insertChild(tmpIn);
                tmpIn = "";
            } else if (!nxtLine.startsWith("why") && !nxtLine.startsWith("curr")) {
                tmpIn += nxtLine + "\n";
            }
            // reset, do or set starts a new trace from the root.
            if (nxtLine.startsWith("do") || nxtLine.startsWith("reset") || nxtLine.startsWith("set")) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                TreePath trp = new TreePath(root);
                tree.setSelectionPath(trp);
                tree.scrollPathToVisible(trp);
            }
        }
        // fixes the situation when there are no ; left.
        if (!tmpIn.equals("") && !tmpIn.equals("\n")) {
            insertChild(tmpIn);
        }
        tree.updateUI();
    }


}
