/*
 * Saves and restores the children of a container part as data only. writeConfig writes a children
 * element with a length attribute, and one child element for each entry that names the data's
 * class. readConfig reverses this: it finds the children element, creates each child's data class
 * by reflection and lets it read its own nested nodes. addChildren then turns the stored data into
 * live parts under a given container. For example, two children are written as a children element
 * with length 2 that holds two child elements.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ConfigReadException;

/**
 * ReparentablePartData for ContainerPart. Contains data about all children of the
 * parent part, but only data, not actual parts.
 */
public abstract class ContainerPartData implements ReparentablePartData {

    protected ReparentablePartData[] childrenData;

    
    public ReparentablePartData[] getChildrenData() {
        return childrenData;
    }

    public void setChildrenData(ReparentablePartData[] childrenData) {
        this.childrenData = childrenData;
    }

    
    /**
     * Each child's own config is written inside its child element, so nested containers recurse
     * into nested children elements.
     */
    public void writeConfig(PrintWriter out) {
        out.println("<children length=\"" + childrenData.length + "\">");
        for(int i=0; i < childrenData.length; i++) {
            out.println("<child class=\"" + childrenData[i].getClass().getName() + "\">");
            childrenData[i].writeConfig(out);
            out.println("</child>");
        }
        out.println("</children>");
    }

    /**
     * Only elements named children are handled and other nodes in the list are ignored; if several
     * children elements appear, the array from the last one is kept.
     */
    public void readConfig(NodeList list) throws ConfigReadException {
        for(int i=0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if(node instanceof Element) {
                Element childrenElement = (Element)node;
                if("children".equals(childrenElement.getNodeName())) {
                    String childrenLengthStr = childrenElement.getAttribute("length");
                    if(childrenLengthStr == null)
                        throw new ConfigReadException("attribute \"length\" of the element \"children\" must be specified");
                    int childrenLength;
                    try {
                        childrenLength = Integer.parseInt(childrenLengthStr);
                    } catch (NumberFormatException e) {
                        throw new ConfigReadException("attribute \"length\" must be number");
                    }
                    // The length attribute alone sizes the array, and child elements are then
                    // stored in order from index 0.
                    childrenData = new ReparentablePartData[childrenLength];
                    
                    NodeList childrenList = childrenElement.getChildNodes();
                    // k counts only child elements, separately from j, because the node list also
                    // holds non-element nodes such as text between them.
                    int k=0;
                    for(int j=0; j < childrenList.getLength(); j++) {
                        Node childNode = childrenList.item(j);
                        if(childNode instanceof Element) {
                            Element childElement = (Element)childNode;
                            if(!"child".equals(childElement.getNodeName()))
                                throw new ConfigReadException("the child nodes of the element \"children\" " +
                                "must be only \"child\"");
                            String className = childElement.getAttribute("class");
                            if(className == null)
                                throw new ConfigReadException("the attribute \"class\" of the element \"child\" " +
                                "must be specified");
                            try {
                                // Class.forName with newInstance needs the named class to be
                                // loadable and to have an accessible no-argument constructor; each
                                // reflection failure becomes a ConfigReadException.
                                Object instance = Class.forName(className).newInstance();
                                if(!(instance instanceof ReparentablePartData))
                                    throw new ConfigReadException("the class \"" + className +
                                    	"\" must implement the interface \"ReparentablePartData\"");
                                ReparentablePartData child = (ReparentablePartData)instance;
                                child.readConfig(childElement.getChildNodes());
                                childrenData[k++] = child;
                            } catch (ClassNotFoundException e) {
                                throw new ConfigReadException("the class \"" + className + "\" could not be found");
                            } catch (InstantiationException e) {
                                throw new ConfigReadException("can not instantiate the class \"" + className + "\": " + e.toString());
                            } catch (IllegalAccessException e) {
                                throw new ConfigReadException("can not instantiate the class \"" + className + "\": " + e.toString());
                            } 
                        }
                    }
                }
            }
        }
        if(childrenData == null)
            throw new ConfigReadException("element \"children\" must be specified");
    }


    /**
     * Clears the part's children list directly, then asks each stored data to create its part
     * under this container. Data that yields null is skipped, and the rest are added in stored
     * order, which sets their parent.
     */
    protected void addChildren(ContainerPart part, Application application) {
        part.getChildren().clear();
        for(int i=0; i < childrenData.length; i++) {
            ReparentablePart childPart = childrenData[i].createPart(part, application);
            if(childPart != null)
                part.addChild(childPart);
        }
    }
}
