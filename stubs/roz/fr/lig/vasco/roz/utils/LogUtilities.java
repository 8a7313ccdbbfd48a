/*
 * Stand-in for RoZ's LogUtilities (RoZ, the UML-to-Z translator, is outside code that can't be
 * had): keeps the messages that the RoZ stand-in adds on its way.
 */
package fr.lig.vasco.roz.utils;

/**
 * The messages of the RoZ stand-in, a line each.
 */
public class LogUtilities {

    private static final StringBuilder outMsgs = new StringBuilder();

    /**
     * Adds a message.
     */
    public static void addOutMsg(String msg) {
        outMsgs.append(msg).append("\n");
    }

    /**
     * Returns the messages, a line each.
     */
    public static String getOutMsgs() {
        return outMsgs.toString();
    }

    /**
     * Forgets the messages.
     */
    public static void resetOutMsgs() {
        outMsgs.setLength(0);
    }
}
