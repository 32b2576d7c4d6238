package rs.ac.ni.pmf.newgraph.application;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * General exception handling mechanism:
 * <ul>
 *    <li>Writes the exception to the log file
 *    <li>Displays a message box to the user
 * </ul>
 */
public class ExceptionHandler {

    /** The log4j logger */
    private static Logger log = Logger.getLogger(ExceptionHandler.class);

    /** the main window */
    static Shell shell;

    /**
     * Prints the exception to the log file.
     *
     * @param e
     */
    public static void handleException(final Throwable e) {
        // The log entry has an empty message; the stack trace is also printed to standard error.
        log.error("", e);
        e.printStackTrace();
    }

    /**
     * Prints the exception to the log file and displays a message. If the main
     * window is not set, a temporary shell is used.
     *
     * @param e
     * @param message
     */
    public static void handleException(final Throwable e, final String message) {
        // The dialog is shown first. open() blocks until the user closes it, and only then is the
        // exception logged.
        showUserMessage(message);
        handleException(e);
    }

    /**
     * Shows the message for user info.
     *
     * @param message
     */
    public static void showUserMessage(String message) {

        // show the message
        boolean shellCreated = false;
        // Without a main window, a temporary shell hosts the dialog. It is disposed and reset to
        // null afterwards, so a later call never reuses a disposed shell.
        if (shell == null) {
            shell = new Shell();
            shellCreated = true;
        }

        // open the dialog
        MessageDialog dialog = new MessageDialog(shell, "Error", null, message, MessageDialog.ERROR, new String[] {"OK"}, 0);
        dialog.open();
        if (shellCreated) {
            shell.dispose();
            shell = null;
        }
    }
}
