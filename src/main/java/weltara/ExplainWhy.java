package weltara;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads Jaza's answer to "why" from a file.
 */
public class ExplainWhy {

    private final String fileName;

    /**
     * Reads the answer that why() wrote to fileName.
     */
    public ExplainWhy(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the answer's lines, trimmed, without the prompt and blank lines.
     */
    public String extractWhy() throws IOException {
        StringBuilder explanation = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(fileName))) {
            line = line.replace("JAZA>", "").trim();
            if (line.length() != 0) {
                explanation.append(explanation.length() == 0 ? "" : "\n").append(line);
            }
        }
        return explanation.toString();
    }
}
