/*
 * Runs a command through sh -c so shell syntax such as pipes and redirections works, blocking
 * until it ends.
 */
package com.renrolin.boost.clean.common.util;

/**
 * Runs one shell command and waits for it.
 */
public final class ShellUtil {

    /**
     * Returns the exit code, or -1 when the command could not run.
     */
    public static int exec(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            return process.waitFor();
        } catch (Exception e) {
            // Covers a command that cannot start and an interrupted wait alike.
            return -1;
        }
    }
}
