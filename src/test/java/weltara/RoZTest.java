package weltara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

/**
 * RoZ run from the window on a UML model, and its Z file loaded into Jaza.
 */
class RoZTest extends GuiTest {

    /**
     * Runs RoZ with the RoZ button on model, answering the chooser, and returns the message shown.
     */
    private String roz(File model) throws Exception {
        click(gui.getContentPane(), "RoZ", false);
        choose(model);
        return message();
    }

    /**
     * The RoZ button writes NAME.zed, shows the model's path and RoZ's messages.
     */
    @Test
    void rozButton() throws Exception {
        File model = copyExample().toFile();
        String message = roz(model);
        assertTrue(message.contains("Wrote " + dir.resolve("cluster.zed")), message);
        assertTrue(message.endsWith("\n RoZ processed the file!"), message);
        assertTrue(Files.readString(dir.resolve("cluster.zed")).contains("\\begin{schema}{AddServer}"));
        assertEquals(model.getPath(), gui.RoZFileNameText.getText());
    }

    /**
     * RoZ on a file that is not a UML model fails and leaves the field as it was.
     */
    @Test
    void rozOnNoModel() throws Exception {
        File model = Files.writeString(dir.resolve("plain.uml"), "not a model").toFile();
        assertEquals("No file was processed! RoZ Failed!", roz(model));
        assertEquals("", gui.RoZFileNameText.getText());
    }

    /**
     * Load Z file loads the Z file of the model RoZ processed, even once the model changed on disk.
     */
    @Test
    void loadZFile() throws Exception {
        File model = copyExample().toFile();
        roz(model);
        click(gui.getContentPane(), "Load Z file", true);
        assertEquals("Added 6 definitions.\r\nJAZA> ", out());
        assertEquals("%LL", gui.checkSuccess(out()));
        assertTrue(model.setLastModified(model.lastModified() - 60000));
        send("do Init\n");
        send("curr\n");
        assertEquals(model.getPath() + " has changed on disk!", gui.RoZFileNameText.getText());
        click(gui.getJMenuBar(), "Load Z file", true);
        assertEquals("Added 6 definitions.\r\nJAZA> ", out());
    }

    /**
     * RoZ another UML file opens the chooser on the last model chosen.
     */
    @Test
    void rozAnotherFile() throws Exception {
        File model = copyExample().toFile();
        roz(model);
        click(gui.getJMenuBar(), "RoZ another UML file", false);
        JFileChooser chooser = waitForDialog(JFileChooser.class);
        assertEquals(model.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile());
        choose(model);
        assertTrue(message().endsWith("RoZ processed the file!"));
    }
}
