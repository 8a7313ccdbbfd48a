package weltara;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Runs the Jaza program: writes commands to its standard input and collects what its standard
 * output prints, as it comes.
 */
public class Exec {

    private final OutputStream toProgram;
    private final StringBuffer collected = new StringBuffer();

    /**
     * Starts the program of the command line, split at white space, and the thread that collects
     * its output; its standard error goes to this program's own.
     */
    public Exec(String commandLine) throws IOException {
        Process process = new ProcessBuilder(commandLine.trim().split("\\s+"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        toProgram = process.getOutputStream();
        final Reader fromProgram = new InputStreamReader(process.getInputStream(), Charset.defaultCharset());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                char[] buffer = new char[4096];
                try {
                    // A prompt has no line end, so whatever is read is kept at once.
                    for (int n; (n = fromProgram.read(buffer)) != -1; ) {
                        collected.append(buffer, 0, n);
                    }
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }, "Jaza output");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Writes cmd to the program's standard input.
     */
    public void send_cmd(String cmd) {
        try {
            toProgram.write(cmd.getBytes(Charset.defaultCharset()));
            toProgram.flush();
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /**
     * Returns what the program printed since the last call, and forgets it.
     */
    public String get_stdout_result() {
        synchronized (collected) {
            String result = collected.toString();
            collected.setLength(0);
            return result;
        }
    }
}
