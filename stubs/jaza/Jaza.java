/*
 * Stand-in for the Jaza animator of Z specifications, which is a host program and is not rebuilt
 * here. Run as `java stubs/jaza/Jaza.java`; it reads a command a line at a time and answers, with
 * \r\n line ends and the prompt "JAZA> ", in the forms that the Jaza GUI reads. It knows the LaTeX
 * paragraphs zed, axdef and schema; a schema is applied by setting each x' = term of its \where
 * part and testing the other lines, on whole numbers, atoms, sets and pairs.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small animator: loads schemas and applies them to the current state.
 */
public class Jaza {

    static final String PROMPT = "JAZA> ";
    static final Pattern PARAGRAPH = Pattern.compile("\\\\begin\\{(zed|axdef|schema)\\}(.*?)\\\\end\\{\\1\\}", Pattern.DOTALL);
    static final Pattern SCHEMA = Pattern.compile("\\s*\\{([^}]*)\\}(.*)", Pattern.DOTALL);
    static final Pattern ASSIGN = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)'\\s*=([^=].*)");
    static final Pattern TOKEN = Pattern.compile("\\s*(\\\\\\{|\\\\\\}|\\\\[A-Za-z]+|[A-Za-z_][A-Za-z0-9_'?!]*|\\d+|[=<>+\\-,()])");
    static final List<String> TESTS = List.of("=", "\\neq", "<", "\\leq", ">", "\\geq", "\\in", "\\notin");
    static final Comparator<Object> ORDER = Comparator.comparing(Jaza::show);

    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    private final Map<String, String[]> schemas = new HashMap<>();
    private Map<String, Object> state;
    private final LinkedList<Map<String, Object>> before = new LinkedList<>();
    private final LinkedList<String> done = new LinkedList<>();
    private String lastOp;
    private String falseLine;
    private List<String> tokens;
    private int pos;

    /**
     * Prints the banner, then answers each command read.
     */
    public static void main(String[] args) throws IOException {
        Jaza jaza = new Jaza();
        System.out.print("Jaza stand-in, a small animator of Z specifications\r\n" + PROMPT);
        System.out.flush();
        for (String line; (line = jaza.in.readLine()) != null; ) {
            String answer;
            try {
                answer = jaza.answer(line.trim());
            } catch (RuntimeException e) {
                answer = "Error: " + e.getMessage() + "\r\n";
            }
            System.out.print(answer + PROMPT);
            System.out.flush();
        }
    }

    /**
     * Returns the answer to one command, each line ending with \r\n.
     */
    String answer(String line) {
        if (line.isEmpty() || line.startsWith("%")) {
            return "";
        } else if (line.startsWith("load ")) {
            return load(line.substring(5).trim());
        } else if (line.equals("reset")) {
            schemas.clear();
            state = null;
            before.clear();
            done.clear();
            lastOp = null;
            return "Specification is now empty.\r\n";
        } else if (line.startsWith("do ")) {
            return apply(line.substring(3).trim(), new TreeMap<>());
        } else if (line.startsWith(";")) {
            return apply(line.substring(1).trim(), state);
        } else if (line.equals("undo")) {
            if (done.isEmpty()) {
                return "    nothing to undo\r\n";
            }
            state = before.pop();
            return "    undone operation: " + done.pop() + "\r\n";
        } else if (line.equals("curr")) {
            return state == null ? "No current state\r\n" : binding(state);
        } else if (line.equals("why")) {
            if (lastOp == null) {
                return "    no operation has been done\r\n";
            }
            return falseLine == null ? "    " + lastOp + " succeeded\r\n"
                    : "    " + lastOp + " has no solutions: this line is false: " + falseLine + "\r\n";
        }
        return "Unknown command: " + line + "\r\n";
    }

    /**
     * Adds the paragraphs of a LaTeX file to the specification.
     */
    String load(String file) {
        String text;
        try {
            text = Files.readString(Paths.get(file));
        } catch (IOException e) {
            return "Error: cannot read " + file + "\r\n";
        }
        int added = 0;
        for (Matcher m = PARAGRAPH.matcher(text); m.find(); added++) {
            Matcher s = SCHEMA.matcher(m.group(2));
            if (m.group(1).equals("schema") && s.matches()) {
                int where = s.group(2).indexOf("\\where");
                schemas.put(s.group(1).trim(), where < 0 ? new String[] {s.group(2), ""}
                        : new String[] {s.group(2).substring(0, where), s.group(2).substring(where + 6)});
            }
        }
        return "Added " + added + " definitions.\r\n";
    }

    /**
     * Applies schema name to the state old, asking for its inputs first.
     */
    String apply(String name, Map<String, Object> old) {
        String[] schema = schemas.get(name);
        if (schema == null) {
            return "Specification Error: unknown name: " + name + "\r\n";
        }
        if (old == null) {
            return "No current state\r\n";
        }
        Map<String, Object> values = new TreeMap<>(old);
        for (String part : schema[0].split("\\\\\\\\|;|\\n")) {
            if (part.contains(":")) {
                for (String declared : part.substring(0, part.indexOf(':')).trim().split("\\s*,\\s*")) {
                    if (declared.endsWith("?")) {
                        System.out.print("    Input " + declared + " = ");
                        System.out.flush();
                        values.put(declared, eval(nextValue(), values));
                    }
                }
            }
        }
        Map<String, Object> next = new TreeMap<>(old);
        lastOp = name;
        for (String line : schema[1].split("\\\\\\\\|\\n")) {
            line = line.trim();
            Matcher m = ASSIGN.matcher(line);
            if (m.matches()) {
                next.put(m.group(1), eval(m.group(2), values));
            } else if (!line.isEmpty() && !test(line, values)) {
                falseLine = line;
                // A failed operation is followed by the prompt twice.
                return "    No solutions\r\n" + PROMPT;
            }
        }
        falseLine = null;
        before.push(state);
        done.push(name);
        state = next;
        return binding(state);
    }

    /**
     * Reads the next line that is neither blank nor a comment.
     */
    String nextValue() {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("%")) {
                    return line;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
        throw new IllegalStateException("no input value");
    }

    /**
     * Returns a state as one binding.
     */
    static String binding(Map<String, Object> values) {
        List<String> parts = new ArrayList<>();
        values.forEach((name, value) -> parts.add(name + " == " + show(value)));
        return "    \\lblot " + String.join(", ", parts) + " \\rblot\r\n";
    }

    /**
     * Returns the text of a value: a number, an atom, a pair or a set.
     */
    static String show(Object value) {
        if (value instanceof List) {
            return show(((List<?>) value).get(0)) + " \\mapsto " + show(((List<?>) value).get(1));
        } else if (value instanceof TreeSet) {
            List<String> members = new ArrayList<>();
            ((TreeSet<?>) value).forEach(member -> members.add(show(member)));
            return "\\{" + String.join(", ", members) + "\\}";
        }
        return value.toString();
    }

    /**
     * Says whether the test line holds: term operator term.
     */
    boolean test(String line, Map<String, Object> values) {
        tokenize(line);
        Object left = term(values);
        String op = pos < tokens.size() ? tokens.get(pos++) : "";
        Object right = term(values);
        end(line);
        switch (TESTS.indexOf(op)) {
            case 0: return show(left).equals(show(right));
            case 1: return !show(left).equals(show(right));
            case 2: return number(left) < number(right);
            case 3: return number(left) <= number(right);
            case 4: return number(left) > number(right);
            case 5: return number(left) >= number(right);
            case 6: return set(right).contains(left);
            case 7: return !set(right).contains(left);
            default: throw new IllegalArgumentException("no test in: " + line);
        }
    }

    /**
     * Returns the value of a whole term.
     */
    Object eval(String text, Map<String, Object> values) {
        tokenize(text);
        Object value = term(values);
        end(text);
        return value;
    }

    /**
     * Splits text into the tokens that term reads.
     */
    void tokenize(String text) {
        tokens = new ArrayList<>();
        pos = 0;
        Matcher m = TOKEN.matcher(text);
        int at = 0;
        while (m.find() && m.start() == at) {
            tokens.add(m.group(1));
            at = m.end();
        }
        if (!text.substring(at).trim().isEmpty()) {
            throw new IllegalArgumentException("cannot read: " + text.substring(at).trim());
        }
    }

    /**
     * Fails unless every token was read.
     */
    void end(String text) {
        if (pos < tokens.size()) {
            throw new IllegalArgumentException("cannot read: " + text);
        }
    }

    /**
     * Reads a term: a sum, or a pair of sums.
     */
    Object term(Map<String, Object> values) {
        Object value = sum(values);
        if (accept("\\mapsto")) {
            value = List.of(value, sum(values));
        }
        return value;
    }

    /**
     * Reads operands joined by + - \cup \setminus.
     */
    Object sum(Map<String, Object> values) {
        Object value = operand(values);
        while (true) {
            if (accept("+")) {
                value = number(value) + number(operand(values));
            } else if (accept("-")) {
                value = number(value) - number(operand(values));
            } else if (accept("\\cup")) {
                TreeSet<Object> union = new TreeSet<>(set(value));
                union.addAll(set(operand(values)));
                value = union;
            } else if (accept("\\setminus")) {
                TreeSet<Object> rest = new TreeSet<>(set(value));
                rest.removeAll(set(operand(values)));
                value = rest;
            } else {
                return value;
            }
        }
    }

    /**
     * Reads a number, a name, a set display or a term in brackets.
     */
    Object operand(Map<String, Object> values) {
        String token = pos < tokens.size() ? tokens.get(pos++) : "";
        if (token.matches("\\d+")) {
            return Long.valueOf(token);
        } else if (token.equals("(")) {
            Object value = term(values);
            expect(")");
            return value;
        } else if (token.equals("\\{")) {
            TreeSet<Object> set = new TreeSet<>(ORDER);
            if (!accept("\\}")) {
                do {
                    set.add(term(values));
                } while (accept(","));
                expect("\\}");
            }
            return set;
        } else if (token.matches("[A-Za-z_].*")) {
            // A name that is no state variable or input is an atom.
            return values.getOrDefault(token, token);
        }
        throw new IllegalArgumentException("unexpected: " + (token.isEmpty() ? "end of line" : token));
    }

    /**
     * Reads token if it comes next.
     */
    boolean accept(String token) {
        if (pos < tokens.size() && tokens.get(pos).equals(token)) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * Reads token, which must come next.
     */
    void expect(String token) {
        if (!accept(token)) {
            throw new IllegalArgumentException("expected " + token);
        }
    }

    /**
     * Returns value as a whole number.
     */
    static long number(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        throw new IllegalArgumentException("not a number: " + show(value));
    }

    /**
     * Returns value as a set.
     */
    @SuppressWarnings("unchecked")
    static TreeSet<Object> set(Object value) {
        if (value instanceof TreeSet) {
            return (TreeSet<Object>) value;
        }
        throw new IllegalArgumentException("not a set: " + show(value));
    }
}
