/*
 * Stand-in for RoZ, the UML-to-Z translator (outside code that can't be had): it translates
 * nothing itself, but gathers the Z paragraphs that the comments of an Eclipse UML2 model carry
 * and writes them to NAME.zed beside NAME.uml.
 */
package fr.lig.vasco.roz.main;

import fr.lig.vasco.roz.utils.LogUtilities;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the Z paragraphs of a UML model's comments to a .zed file.
 */
public class RoZ {

    /**
     * The model processed last.
     */
    public static InFile inFileU;

    /**
     * The path of a processed model.
     */
    public static class InFile {

        private final String fileName;

        /**
         * Keeps the model's path as given.
         */
        InFile(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Returns the model's path as given.
         */
        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Processes the model whose path is args[0]; IllegalArgumentException when it can't.
     */
    public static void main(String[] args) {
        if (args.length == 0 || !new File(args[0]).isFile()) {
            throw new IllegalArgumentException("No UML file: " + (args.length == 0 ? "none given" : args[0]));
        }
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(new File(args[0]));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a UML model: " + args[0] + ": " + e.getMessage());
        }
        NodeList models = doc.getElementsByTagNameNS("*", "Model");
        if (models.getLength() == 0 || !String.valueOf(models.item(0).getNamespaceURI())
                .startsWith("http://www.eclipse.org/uml2/")) {
            throw new IllegalArgumentException("Not a UML model: " + args[0]);
        }
        LogUtilities.addOutMsg("Read the UML model " + args[0]);
        StringBuilder z = new StringBuilder();
        int paragraphs = 0;
        NodeList comments = doc.getElementsByTagName("ownedComment");
        for (int i = 0; i < comments.getLength(); i++) {
            NodeList bodies = ((Element) comments.item(i)).getElementsByTagName("body");
            for (int j = 0; j < bodies.getLength(); j++) {
                if (bodies.item(j).getParentNode() == comments.item(i)) {
                    z.append(bodies.item(j).getTextContent().trim()).append("\n\n");
                    paragraphs++;
                }
            }
        }
        if (z.indexOf("\\begin{") < 0) {
            throw new IllegalArgumentException("No Z in the comments of " + args[0]);
        }
        LogUtilities.addOutMsg("Found " + paragraphs + " Z paragraphs in its comments");
        String zedName = (args[0].endsWith(".uml") ? args[0].substring(0, args[0].length() - 4) : args[0]) + ".zed";
        try {
            Files.writeString(new File(zedName).toPath(), z);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot write " + zedName + ": " + e.getMessage());
        }
        LogUtilities.addOutMsg("Wrote " + zedName);
        inFileU = new InFile(args[0]);
    }
}
