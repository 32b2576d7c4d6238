package rs.ac.ni.pmf.newgraph.application;

/**
 * Thrown when the confuration could not be read
 */
public class ConfigReadException extends Exception {

    /**
     * @param string
     */
    public ConfigReadException(final String string) {
        // The message names the offending tag or attribute and ends up in the log.
        super(string);
    }
}
