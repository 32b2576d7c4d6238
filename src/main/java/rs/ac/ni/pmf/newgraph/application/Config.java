package rs.ac.ni.pmf.newgraph.application;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The application configuration. It is saved to the disk during application shut
 * down and read after application startup.
 */
public class Config {

    /** The config file */
    private static final String CONFIG_FILE = "config.xml";

    /** The raw file */
    private static final String RAW_FILE = "config.dat";

    /** The base configuration tree */
    private Map config = new HashMap();

    /** The raw object tree */
    private Map raw;

    /**
     * Load the configuration
     */
    Config(final PluginClassLoader pcl) {

        // load the config file; an empty file is skipped
        File file = new File(CONFIG_FILE);
        // When config.xml is missing, an empty one is created. On the next start the length check
        // skips parsing and the map stays empty.
        if (!file.exists()) {
            resetConfig(file);
        } else if (file.length() != 0) {

            // create the document builder
            Element root = null;
            try {
                DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                // This parser feature makes any document containing a DOCTYPE fail with a
                // SAXException. That exception is handled below like any other unreadable file.
                df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder db = df.newDocumentBuilder();
                Document doc = db.parse(file);

                // read the config
                root = doc.getDocumentElement();
                // Any other root element is reported through the ConfigReadException handler
                // below, and nothing is read.
                if (!"config".equals(root.getNodeName())) {
                    throw new ConfigReadException("The config file must begin with the tag <config>");
                }

                // read the config recursively
                readConfig(config, root.getChildNodes());

            } catch (ParserConfigurationException e) {
                // Every read failure is only logged. Entries stored before the failure stay in
                // config, because readConfig fills the map as it goes.
                ExceptionHandler.handleException(e);
                resetConfig(file);
            } catch (SAXException e) {
                ExceptionHandler.handleException(e);
                resetConfig(file);
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
                resetConfig(file);
            } catch (ConfigReadException e) {
                ExceptionHandler.handleException(e);
                resetConfig(file);
            }
        }

        // raw objects
        file = new File(RAW_FILE);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
            }
        } else {
            // An empty raw file, as created on first run, makes the ObjectInputStream constructor
            // throw EOFException. That exception is ignored without logging. The file is closed on
            // every path.
            try (FileInputStream fileIn = new FileInputStream(file)) {

                // load the raw objects
                ObjectInputStream in = new ObjectInputStream(fileIn) {
                    // Classes in the stream are resolved through the plugin class loader. Every
                    // class of a stored raw value must therefore be findable by pcl.findClass.
                    @Override
                    protected Class resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {

                        // find the class through the plugin class loader
                        return pcl.findClass(desc.getName());
                    }
                };
                try {
                    // The top-level object must be a Map. Otherwise a ClassCastException is logged
                    // and raw stays null.
                    raw = (Map)in.readObject();
                } catch (ClassNotFoundException e) {
                    ExceptionHandler.handleException(e);
                } catch (InvalidClassException e) {
                    ExceptionHandler.handleException(e);
                } catch (ClassCastException e) {
                    ExceptionHandler.handleException(e);
                }
            } catch (FileNotFoundException e) {
                ExceptionHandler.handleException(e);
            } catch (EOFException e) {
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
            }
        }
        // Any failure above leaves raw null. It is replaced by an empty map so setParamRaw and
        // getParamRaw never see null.
        if (raw == null) {
            raw = new HashMap();
        }
    }

    /**
     * Read configuration XML node list
     *
     * @param m
     * @param list
     * @throws ConfigReadException
     */
    private void readConfig(final Map m, final NodeList list) throws ConfigReadException {

        // read attributes
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            // Text, comment and whitespace nodes are skipped; only elements carry configuration.
            if (!(node instanceof Element)) {
                continue;
            }

            // read node
            Element child = (Element)node;

            // Elements with any other tag name are ignored without error.
            if ("param".equals(child.getNodeName())) {

                // read param
                String name = child.getAttribute("name");
                String value = child.getAttribute("value");
                if (name == null) {
                    throw new ConfigReadException("the attribute \"name\" of the tag <param> must be specified");
                }
                if (value == null) {
                    throw new ConfigReadException("the attribute \"value\" of the tag <param> must be specified");
                }
                // A later entry with the same name replaces an earlier one in the same map.
                m.put(name, value);

            } else if ("vector".equals(child.getNodeName())) {

                // read vector; elements keep the document order, which is the index order
                // writeConfig writes them in (their names would sort "10" before "2")
                Map map = new LinkedHashMap();
                String name = child.getAttribute("name");
                if (name == null) {
                    throw new ConfigReadException("the attribute \"name\" of the tag <vector> must be specified");
                }
                readConfig(map, child.getChildNodes());
                m.put(name, new Vector(map.values()));

            } else if ("map".equals(child.getNodeName())) {

                // read named map
                Map map = new HashMap();
                String name = child.getAttribute("name");
                if (name == null) {
                    throw new ConfigReadException("the attribute \"name\" of the tag <map> must be specified");
                }
                readConfig(map, child.getChildNodes());
                m.put(name, map);

            } else if ("config-object".equals(child.getNodeName())) {

                // read object
                String name = child.getAttribute("name");
                if (name == null) {
                    throw new ConfigReadException("the attribute \"name\" of the tag <object> must be specified");
                }
                String className = child.getAttribute("class");
                if (className == null) {
                    throw new ConfigReadException("the attribute \"class\" of the tag <object> must be specified");
                }

                // try to instantiate the class
                try {
                    // The class is loaded with Class.forName, not the plugin class loader. It
                    // needs an accessible no-argument constructor.
                    Object o = Class.forName(className).newInstance();
                    if (!(o instanceof ConfigObject)) {
                        throw new ConfigReadException("the class \"" + className + "\" must implement the interface \"ConfigObject\"");
                    }

                    // read the object
                    ConfigObject co = (ConfigObject)o;
                    // The object parses its own children. A ConfigReadException thrown from it
                    // aborts the whole read.
                    co.readConfig(child.getChildNodes());
                    m.put(name, co);
                } catch (ClassNotFoundException e) {
                    throw new ConfigReadException("the class \"" + className + "\" could not be found");
                } catch (InstantiationException e) {
                    throw new ConfigReadException("can not instantiate the class \"" + className + "\": " + e.toString());
                } catch (IllegalAccessException e) {
                    throw new ConfigReadException("can not instantiate the class \"" + className + "\": " + e.toString());
                }
            } else if ("int-array".equals(child.getNodeName())) {

                // read int array
                Map map = new HashMap();
                String name = child.getAttribute("name");
                if (name == null) {
                    throw new ConfigReadException("the attribute \"name\" of the tag <int-array> must be specified");
                }
                String lengthStr = child.getAttribute("length");
                if (lengthStr == null) {
                    throw new ConfigReadException("the attribute \"length\" of the tag <int-array> must be specified");
                }

                int length = 0;
                try {
                    length = Integer.parseInt(lengthStr);
                } catch (NumberFormatException e) {
                    throw new ConfigReadException("the attribute \"length\" of the tag <int-array> must be number");
                }
                int a[] = new int[length];

                // read values
                NodeList valueList = child.getChildNodes();
                int k = 0;
                for (int j = 0; j < valueList.getLength(); j++) {
                    Node valueNode = valueList.item(j);
                    if (!(valueNode instanceof Element)) {
                        continue;
                    }
                    Element valueElement = (Element)valueNode;
                    if ("value".equals(valueElement.getNodeName())) {
                        String valueStr = valueElement.getAttribute("int");
                        if (valueStr != null) {
                            try {
                                // Values fill the array from index 0 in document order. Unparsable
                                // values are skipped without advancing k, so trailing slots stay
                                // 0. For example, length="3" with values 4, x, 7 gives {4, 7, 0}.
                                a[k++] = Integer.parseInt(valueStr);
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }

                // store the array
                m.put(name, a);
            }
        }
    }

    /**
     * Resets the config file
     *
     * @param file
     */
    private void resetConfig(final File file) {
        // createNewFile only creates the file if it is missing. An existing unreadable file is
        // left as is until writeConfig overwrites it.
        try {
            file.createNewFile();
        } catch (IOException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Write the config
     */
    void writeConfig() {

        // write the contents of the config map
        File file = new File(CONFIG_FILE);
        // FileWriter truncates the file, so the XML is rebuilt entirely from the config map. Entry
        // order follows HashMap iteration.
        try {
            file.createNewFile();
            PrintWriter out = new PrintWriter(new FileWriter(file));

            out.println("<?xml version=\"1.0\"?>");
            out.println();
            out.println("<!-- The newGRAPH configuration file -->");
            out.println();
            out.println("<config>");
            out.println();

            // Level 1 indents top-level entries by two spaces.
            writeConfig(config, out, 1);

            out.println();
            out.println("</config>");
            out.println();
            out.close();
        } catch (IOException e) {
            ExceptionHandler.handleException(e, "Error writing configuration file");
        }

        // create raw file
        file = new File(RAW_FILE);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
            }
        }

        // save the raw object tree
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            // The whole raw map is written in one object. Every value must be Serializable, which
            // setParamRaw enforces by its parameter type.
            out.writeObject(raw);
            out.close();
        } catch (FileNotFoundException e) {
            ExceptionHandler.handleException(e);
        } catch (IOException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Writes config map
     *
     * @param m
     */
    private void writeConfig(final Map m, final PrintWriter out, final int level) {

        // print all the entries
        for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            // The value type selects the tag. These tags must match readConfig so a save and load
            // round trip restores the same types. Values of any other type are not written at all.
            if (entry.getValue() instanceof String) {

                // print the entry
                indent(level, out);
                out.println("<param name=\"" + escape(entry.getKey()) + "\" value=\"" + escape(entry.getValue()) + "\" />");

            } else if (entry.getValue() instanceof Vector) {

                // vectors are written as maps
                Vector v = (Vector)entry.getValue();
                // Elements are keyed by Integer index so they are written in index order, with the
                // index as their name. A String element becomes <param name="0" value="..." />.
                Map map = new TreeMap();
                for (int i = 0; i < v.size(); i++) {
                    map.put(new Integer(i), v.get(i));
                }

                // write the vector
                out.println();
                indent(level, out);
                out.println("<vector name=\"" + escape(entry.getKey()) + "\">");
                writeConfig(map, out, level + 1);
                indent(level, out);
                out.println("</vector>");
                out.println();

            } else if (entry.getValue() instanceof Map) {

                Map map = (Map)entry.getValue();

                // write the map
                out.println();
                indent(level, out);
                out.println("<map name=\"" + escape(entry.getKey()) + "\">");
                writeConfig(map, out, level + 1);
                indent(level, out);
                out.println("</map>");
                out.println();

            } else if (entry.getValue() instanceof ConfigObject) {

                ConfigObject co = (ConfigObject)entry.getValue();

                indent(level, out);
                out.println("<config-object name=\"" + escape(entry.getKey()) + "\" class=\"" + co.getClass().getName() + "\">");
                // The object writes its own body. It must be XML that its readConfig accepts.
                co.writeConfig(out);
                out.println("</config-object>");

            } else if (entry.getValue() instanceof int[]) {

                int a[] = (int[])entry.getValue();

                indent(level, out);
                // The length attribute lets the reader allocate the array before reading the
                // values.
                out.println("<int-array name=\"" + escape(entry.getKey()) + "\" length=\"" + a.length + "\">");
                for (int i = 0; i < a.length; i++) {
                    indent(level, out);
                    out.println("<value int=\"" + a[i] + "\" />");
                }
                indent(level, out);
                out.println("</int-array>");
            }
        }
    }

    /**
     * Escapes the characters that are special in XML attribute values
     *
     * @param o
     * @return escaped text
     */
    private String escape(final Object o) {
        // String.valueOf turns null into "null".
        String s = String.valueOf(o);
        // "&" is replaced first so the entities added afterwards are not escaped again. "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Prints the indentation level
     *
     * @param level
     * @param out
     */
    private void indent(final int level, final PrintWriter out) {
        for (int i = 0; i < level; i++) {
            out.print("  ");
        }
    }

    /**
     * Returns the string param.
     *
     * Param is retured as <cite>null</cite> when not existing or not of type
     * <cite>String</cite>.
     *
     * @param name of param
     * @return parameter or <cite>null</cite>
     */
    public String getParam(final String name) {
        // The getters never throw for a missing or mistyped entry; they return null. Returned
        // maps, vectors and arrays are the stored instances, so changes to them are saved by
        // writeConfig.
        Object o = config.get(name);
        if (o instanceof String) {
            return (String)o;
        } else {
            return null;
        }
    }

    /**
     * Returns the vector param. Params are returned as objects, but the
     * calling routine must cast them to the correct type.
     *
     * @param name
     * @return Vector or <cite>null</cite>if not existing or of not of type <cite>Vector</cite>
     */
    public Vector getParamVector(final String name) {
        Object o = config.get(name);
        if (o instanceof Vector) {
            return (Vector)o;
        } else {
            return null;
        }
    }

    /**
     * Returns the map parameter. Maps are returned as objects, but the
     * calling routine must cast them to the correct type.
     *
     * @param name
     * @return Map or <cite>null</cite>if not existing or of not of type <cite>Map</cite>
     */
    public Map getParamMap(final String name) {
        Object o = config.get(name);
        if (o instanceof Map) {
            return (Map)o;
        } else {
            return null;
        }
    }

    /**
     * Returns the object parameter. Objects are returned as objects, but the
     * calling routine must cast them to the correct type.
     *
     * @param name
     * @return ConfigObject or <cite>null</cite>if not existing or of not of type <cite>ConfigObject</cite>
     */
    public ConfigObject getParamObject(final String name) {
        Object o = config.get(name);
        if (o instanceof ConfigObject) {
            return (ConfigObject)o;
        } else {
            return null;
        }
    }

    /**
     * Returns the integer array parameter.
     *
     * @param name
     * @return int array or <cite>null</cite> if not existing or not of type <cite>int[]</cite>
     */
    public int[] getParamIntArray(final String name) {
        Object o = config.get(name);
        if (o instanceof int[]) {
            return (int[])o;
        } else {
            return null;
        }
    }

    /**
     * Sets a String parameter
     *
     * @param name
     * @param value
     */
    public void setParam(final String name, final String value) {
        config.put(name, value);
    }

    /**
     * Sets a vector parameter
     *
     * @param name
     * @param value
     */
    public void setParam(final String name, final Vector value) {
        config.put(name, value);
    }

    /**
     * Sets a map parameter
     *
     * @param name
     * @param value
     */
    public void setParam(final String name, final Map value) {
        config.put(name, value);
    }

    /**
     * Sets a int array parameter
     *
     * @param name
     * @param value
     */
    public void setParam(final String name, final int[] value) {
        config.put(name, value);
    }

    /**
     * Sets a config object parameter
     *
     * @param name
     * @param value
     */
    public void setParam(final String name, final ConfigObject value) {
        config.put(name, value);
    }

    /**
     * Sets a raw parameter. Raw parameters are serialized to the raw file
     * and not stored in the XML tree.
     *
     * @param name
     * @param value
     */
    public void setParamRaw(final String name, final Serializable value) {
        // raw is never null after the constructor.
        raw.put(name, value);
    }

    /**
     * Returns a raw param. Raw params are serialized object trees.
     *
     * @param name
     * @return raw object
     */
    public Object getParamRaw(final String name) {
        return raw.get(name);
    }
}
