package weltara;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

/**
 * Opens files with a chooser and remembers the path of the last one chosen in a store file
 * where the program runs.
 */
public class HandleFiles {

    private final JFileChooser chooser;
    private final File store;

    /**
     * Uses chooser for the dialogs and the file storeFileName as the store.
     */
    public HandleFiles(JFileChooser chooser, String storeFileName) {
        this.chooser = chooser;
        this.store = new File(storeFileName);
    }

    /**
     * Says whether the store names a file.
     */
    public boolean checkForFilename() {
        return getFileName().length() != 0;
    }

    /**
     * Returns the path held by the store, empty when there is none.
     */
    public String getFileName() {
        try {
            return Files.readString(store.toPath()).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Shows the open dialog; returns the approved file after writing its path to the store, else null.
     */
    public File openDialogAndReturnSelectedFile() {
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File selected = chooser.getSelectedFile();
        try {
            Files.writeString(store.toPath(), selected.getPath());
        } catch (IOException e) {
            System.err.println(e);
        }
        return selected;
    }
}
