package weltara;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * A window that shows a text, read-only and scrollable.
 */
@SuppressWarnings("serial")
public class TextGUI extends JDialog {

    /**
     * Creates the window titled title, showing text; closing it disposes only it.
     */
    public TextGUI(WeltaRa owner, String title, String text) {
        super(owner, title);
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        add(new JScrollPane(area));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(600, 400);
        setLocationRelativeTo(owner);
    }
}
