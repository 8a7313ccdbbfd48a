package RoZTools.Jaza2Dotty;

/**
 * Prints a Jaza state as a dot graph to System.out: a box for each variable, a plain value in
 * its box's label, an edge from the box to each member of a set, and each pair a \mapsto b as an
 * edge from a to b labelled with the variable's name.
 */
public class JazaStateParserSomeVisitor implements JazaStateParserVisitor {

    private final boolean wholeGraph;

    /**
     * Creates the visitor; wholeGraph says whether the digraph with its braces is printed.
     */
    public JazaStateParserSomeVisitor(boolean wholeGraph) {
        this.wholeGraph = wholeGraph;
    }

    /**
     * Visits the children of a node that has no class of its own.
     */
    public Object visit(SimpleNode node, Object data) {
        return node.childrenAccept(this, data);
    }

    /**
     * Prints the graph of the state, a binding after the other.
     */
    public Object visit(ASTZState node, Object data) {
        if (wholeGraph) {
            System.out.println("digraph JazaState {");
        }
        node.childrenAccept(this, data);
        if (wholeGraph) {
            System.out.println("}");
        }
        return null;
    }

    /**
     * Prints the box of a variable with its plain value, or with edges for its members and pairs.
     */
    public Object visit(ASTBinding node, Object data) {
        String name = (String) node.jjtGetValue();
        Node value = node.jjtGetChild(0);
        if (value instanceof ASTSet || value instanceof ASTPair) {
            System.out.println("  " + quote(name) + " [shape=box];");
            Node[] members = value instanceof ASTPair ? new Node[] {value} : children(value);
            for (Node member : members) {
                if (member instanceof ASTPair) {
                    System.out.println("  " + quote(text(member.jjtGetChild(0))) + " -> "
                            + quote(text(member.jjtGetChild(1))) + " [label=" + quote(name) + "];");
                } else {
                    System.out.println("  " + quote(name) + " -> " + quote(text(member)) + ";");
                }
            }
        } else {
            System.out.println("  " + quote(name) + " [shape=box, label=" + quote(name + " = " + text(value)) + "];");
        }
        return null;
    }

    /**
     * Returns the text of a pair.
     */
    public Object visit(ASTPair node, Object data) {
        return text(node.jjtGetChild(0)) + " |-> " + text(node.jjtGetChild(1));
    }

    /**
     * Returns the digits of a number.
     */
    public Object visit(ASTNumber node, Object data) {
        return node.jjtGetValue();
    }

    /**
     * Returns a name.
     */
    public Object visit(ASTName node, Object data) {
        return node.jjtGetValue();
    }

    /**
     * Returns the text of a set display, its members between braces.
     */
    public Object visit(ASTSet node, Object data) {
        StringBuilder sb = new StringBuilder("{");
        for (Node member : children(node)) {
            sb.append(sb.length() > 1 ? ", " : "").append(text(member));
        }
        return sb.append("}").toString();
    }

    /**
     * Returns the text of a value node.
     */
    private String text(Node node) {
        return (String) node.jjtAccept(this, null);
    }

    /**
     * Returns the children of a node.
     */
    private static Node[] children(Node node) {
        Node[] nodes = new Node[node.jjtGetNumChildren()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = node.jjtGetChild(i);
        }
        return nodes;
    }

    /**
     * Returns s as a dot string.
     */
    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
