package weltara;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * The input area of the window: the Enter key sends its text to Jaza.
 */
@SuppressWarnings("serial")
public class TextAreaWithKeyListener extends JTextArea {

    /**
     * Creates the area; Enter calls gui.sendCommandToJaza() and types no line end.
     */
    public TextAreaWithKeyListener(final WeltaRa gui) {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    gui.sendCommandToJaza();
                }
            }
        });
    }
}
