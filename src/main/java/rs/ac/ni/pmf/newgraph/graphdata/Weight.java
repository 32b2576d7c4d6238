package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rs.ac.ni.pmf.newgraph.application.ConfigObject;

/**
 * Class {@code Weight} is a named weight of vertices or edges. Its subclass tells what it weights
 * and the type of its values. Two weights are equal when they have the same class and name, so a
 * weight made again under the same name finds the values stored under the first one; weights are
 * ordered by name. The WeightManager keeps its weights in the configuration, where each is written
 * by its name and read back by its class's no-argument constructor and readConfig.
 */
public class Weight implements Serializable, Comparable, ConfigObject {

    private static final long serialVersionUID = 1L;

    /** The name of the weight. */
    private String name;

    /**
     * Constructor for {@code Weight}.
     *
     * @param name The name of the weight.
     */
    public Weight(String name) {
        this.name = name;
    }

    /**
     * @return The name of the weight.
     */
    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        // Classes must match exactly, so weights of different subclasses with the same name are
        // never equal.
        return o != null && o.getClass().equals(getClass()) && name.equals(((Weight) o).name);
    }

    public int hashCode() {
        // The hash uses the name only. This agrees with equals, because equal weights always share
        // a name.
        return name.hashCode();
    }

    public int compareTo(Object o) {
        Weight w = (Weight) o;
        int c = name.compareTo(w.name);
        // Ties on name are broken by class name, so the result is 0 only when both the name and
        // the class name match.
        return c != 0 ? c : getClass().getName().compareTo(w.getClass().getName());
    }

    public void writeConfig(PrintWriter out) {
        // Escaped for an XML attribute value. The ampersand is replaced first so the entities
        // added afterwards are not escaped again; for example, a<b is written as a&lt;b.
        out.println("<param name=\"name\" value=\"" + name.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;") + "\" />");
    }

    public void readConfig(NodeList children) {
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element && "param".equals(children.item(i).getNodeName())
                    && "name".equals(((Element) children.item(i)).getAttribute("name")))
                name = ((Element) children.item(i)).getAttribute("value");
        }
    }
}
