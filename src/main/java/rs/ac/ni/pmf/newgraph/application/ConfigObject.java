package rs.ac.ni.pmf.newgraph.application;

import java.io.PrintWriter;

import org.w3c.dom.NodeList;

/**
 * COnfigurable object
 */
public interface ConfigObject {

    /**
     * Stores the config
     *
     * @param out
     */
    public void writeConfig(PrintWriter out);

    /**
     * Reads the configuration in DOM format
     *
     * @param children
     */
    public void readConfig(NodeList children) throws ConfigReadException;
}
