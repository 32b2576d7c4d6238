/*
 * Reads and writes graphs in a GraphML-shaped XML layout. Nodes have ids of the form "v" plus a
 * number and carry data children for position, color, radius, line width and typed weights. An
 * edge is repeated once per unit of multiplicity. Reading parses the file with DOM, checks the
 * root element, clears the target graph, then creates vertices and edges in document order.
 * Writing prints the XML text directly, escaping weight names and string values.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rs.ac.ni.pmf.newgraph.graphdata.AbstractElementData;
import rs.ac.ni.pmf.newgraph.graphdata.DuplicateIDException;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;
import rs.ac.ni.pmf.newgraph.util.MyColor;

public class GraphMLFileType implements GraphFileType {

	private static final long serialVersionUID = 250346629390362128L;

	/**
	 * These data keys are shared by read and write, so changing one changes the file format both
	 * ways.
	 */
	public static final String DATA_COLOR = "color";
	public static final String DATA_VERTEX_RADIUS = "vertexRadius";
	public static final String DATA_LINE_WIDTH = "lineWidth";
	
	public GraphMLFileType() {}
	
	public void read(File file, Graph graph) 
		throws GraphRWException {
						
		// A zero-length file returns at once and leaves the graph as it was, without clearing it.
		if (file.length() == 0)
			return;
				
		Element root = null;
		
		try {
		
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			 DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			 
			 Document document = documentBuilder.parse(file);
	
			 root = document.getDocumentElement();
			 
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new GraphRWException(e.getMessage());
		}  catch (SAXException e) {
			e.printStackTrace();
			throw new GraphRWException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new GraphRWException(e.getMessage());
		} 

		// The root is checked before clear, so a file of the wrong kind leaves the existing graph
		// intact.
		if (!"graphml".equals(root.getNodeName()))
			throw new GraphRWException("invalid file format");
		
		graph.clear();
		
		// read GraphML graph
		NodeList graphmlChildren = root.getChildNodes();

		// Only "graph" children of the root are read, and key declarations are ignored. Several
		// graph elements would all be merged into the same Graph.
		for (int i = 0; i < graphmlChildren.getLength(); ++i) {
			if (!(graphmlChildren.item(i) instanceof Element))
				continue;
			
			Element graphmlChild = (Element)graphmlChildren.item(i);
			
			if ("graph".equals(graphmlChild.getNodeName())) {						
				
				NodeList graphChildren = graphmlChild.getChildNodes();
				
				for (int j = 0; j < graphChildren.getLength(); ++j) {
					
					if (!(graphChildren.item(j) instanceof Element))
						continue;
					
					Element graphChild = (Element)graphChildren.item(j);
					
					if ("node".equals(graphChild.getNodeName())) {

						// read graph node
						Element node = graphChild;
						
						// The first character is dropped before parsing, so "v12" gives 12. A
						// non-numeric rest throws NumberFormatException, which is not caught in
						// this method.
						int id = Integer.parseInt(node.getAttribute("id").substring(1));
						
						NodeList nodeChildren = node.getChildNodes();
						
						// These defaults apply when a data child is absent. A node with no data
						// sits at (0, 0) with a thin line and normal radius.
						float x = 0, y = 0;
						Map weights = null;
						MyColor color = null;
						int lineWidth = AbstractElementData.LINE_WIDTH_THIN;
						double vertexRadius = VertexData.VERTEX_RADIUS_NORMAL;
						
						for (int k = 0; k < nodeChildren.getLength(); ++k) {
							
							if (!(nodeChildren.item(k) instanceof Element))
								continue;
							
							Element element = (Element)nodeChildren.item(k);
							
							if ("data".equals(element.getNodeName())) {
								String key = element.getAttribute("key");
								if ("x".equals(key)) {									
									// Each value is the text content of the data element, parsed
									// according to its key.
									x = Float.parseFloat(element.getFirstChild().getNodeValue());									
								} else
								if ("y".equals(key)) {									
									y = Float.parseFloat(element.getFirstChild().getNodeValue());									
								} else 
								if (DATA_COLOR.equals(key)) {
									color = new MyColor(
										Integer.parseInt(element.getFirstChild().getNodeValue()));
								} else
								if (DATA_LINE_WIDTH.equals(key)) {
									lineWidth = Integer.parseInt(element.getFirstChild().getNodeValue());
								} else
								if (DATA_VERTEX_RADIUS.equals(key)) {
									vertexRadius = Double.parseDouble(element.getFirstChild().getNodeValue());
								} else 
								if ("weights".equals(key)) {
									// Any later weights element for the same node replaces the map
									// read earlier.
									weights = loadWeights(element);									
								}
							}
						}

						Vertex vertex;
						
						try {
							// The graph was cleared already, so a duplicate id stops reading and
							// leaves the graph with only the elements built so far.
							vertex = graph.createVertex(id, x, y);
							
							if (color != null)
								vertex.setColor(color);
							
							vertex.getData().setLineWidth(lineWidth);
							vertex.getData().setVertexRadius(vertexRadius);
							
						} catch (DuplicateIDException e) {
							throw new GraphRWException("Invalid file");						
						}
						
						if (weights != null) {
							
							// loadWeights stores only Integer and Double values, so these two
							// branches cover every entry it returns.
							for (Iterator k = weights.entrySet().iterator(); k.hasNext(); ) {
								Map.Entry entry = (Map.Entry)k.next();
								String name = (String)entry.getKey();
								Object value = entry.getValue();
								
								if (value instanceof Integer) {									
									graph.addWeight(vertex.getData(), new WeightVertexInt(name), ((Integer)value).intValue());
								} else
								if (value instanceof Double) {
									graph.addWeight(vertex.getData(), new WeightVertexDouble(name), ((Double)value).doubleValue());
								}
							} 
						}
					} else 
					if ("edge".equals(graphChild.getNodeName())) {							
						Element element = graphChild;
						
						// Source and target ids use the same "v" prefix as node ids, and the
						// prefix is stripped the same way.
						int idA = Integer.parseInt(element.getAttribute("source").substring(1));
						int idB = Integer.parseInt(element.getAttribute("target").substring(1));
						
						// A repeated edge between the same pair raises the multiplicity instead of
						// adding an edge. For example, three identical edge elements from v1 to v2
						// fold into one edge, with two increments after the first.
						Edge edge = graph.getEdge(idA, idB);
						if (edge == null) {
							edge = graph.createEdge(idA, idB);
						} else {
							edge.setMultiplicity(edge.getMultiplicity() + 1);
						}
						
						NodeList nodeChildren = element.getChildNodes();
						
						Map weights = null;					
						MyColor color = null;
						// A bare copy of a multiple edge carries no width and keeps the edge's own.
						int lineWidth = edge.getData().getLineWidth().intValue();
						
						for (int k = 0; k < nodeChildren.getLength(); ++k) {
							
							if (!(nodeChildren.item(k) instanceof Element))
								continue;
							
							Element e = (Element)nodeChildren.item(k);
							
							if ("data".equals(e.getNodeName())) {								
								String key = e.getAttribute("key");								
								if ("weights".equals(key)) {
									weights = loadWeights(e);								
								} else
								if (DATA_COLOR.equals(key)) {
									// If a color appears more than once, the last one wins.
									color = new MyColor(Integer.parseInt(e.getFirstChild().getNodeValue()));
								} else
								if (DATA_LINE_WIDTH.equals(key)) {
									lineWidth = Integer.parseInt(e.getFirstChild().getNodeValue());
								}
							}
						}
						
						if (color != null)
							edge.setColor(color);
						
						// The width is always set. It is either read from the file or taken from
						// the edge's current value, so bare repeats do not change it.
						edge.getData().setLineWidth(lineWidth);
						
						if (weights != null) {
							
							for (Iterator k = weights.entrySet().iterator(); k.hasNext(); ) {
								Map.Entry entry = (Map.Entry)k.next();
								String name = (String)entry.getKey();
								Object value = entry.getValue();
								
								if (value instanceof Integer) {									
									graph.addWeight(edge.getData(), new WeightEdgeInt(name), ((Integer)value).intValue());
								} else
								if (value instanceof Double) {									
									graph.addWeight(edge.getData(), new WeightEdgeDouble(name), ((Double)value).doubleValue());
								}
							} 
						}
					}
					
				}
			}			
		}
		
	}

	/**
	 * Collects the weight children of one data element into a map from name to Integer or Double.
	 * Any other type attribute is skipped. A repeated name keeps the last value. An unparsable
	 * number throws NumberFormatException.
	 */
	private Map loadWeights(Element node) {
		
		Map m = new HashMap();
		
		NodeList nodeChildren = node.getChildNodes();
		
		for (int k = 0; k < nodeChildren.getLength(); ++k) {
			
			if (!(nodeChildren.item(k) instanceof Element))
				continue;
			
			Element element = (Element)nodeChildren.item(k);

			if ("weight".equals(element.getNodeName())) {
				String type = element.getAttribute("type");
				String name = element.getAttribute("name");
				String value = element.getAttribute("value");
				
				if ("int".equals(type)) {
					m.put(name, new Integer(value));
				} else
				if ("double".equals(type)) {
					m.put(name, new Double(value));
				}
			}
		}
		return m;
	}
	
	// escapes text for use inside an XML attribute value
	private static String escape(String text) {
		if (text == null)
			return null;
		// "&" must be replaced first so the ampersands added by the other entities are not escaped
		// again. For example, 'a<"b' becomes 'a&lt;&quot;b', not 'a&amp;lt;…'.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Writes the header keys, then every vertex, then every edge, each on its own line. Its output
	 * follows the layout that read expects.
	 */
	public void write(File file, GraphData data)
		throws GraphRWException {
		
		PrintWriter out;
		
		try {
			// FileWriter creates the file or truncates an existing one before anything is written.
			out = new PrintWriter(new FileWriter(file));
			out.println("<graphml>");
			
			out.println("<key id=\"x\" for=\"node\"/>");
			out.println("<key id=\"y\" for=\"node\"/>");
			out.println("<key id=\"weight\" for=\"node\"/>");
			
			out.println("<graph edgedefault=\"undirected\">");
			for (Enumeration e = data.vertices(); e.hasMoreElements(); ) {
				VertexData vertex = (VertexData)e.nextElement();
				// The "v" prefix here is what read strips with substring(1).
				out.println("<node id=\"v" + vertex.getID() + "\">");
				out.println("<data key=\"x\">" + vertex.getX() + "</data>");
				out.println("<data key=\"y\">" + vertex.getY() + "</data>");
				
				// Color, radius and width are written only when non-null. A missing value falls
				// back to the reader's defaults.
				if (vertex.getColor() != null)
					out.println("<data key=\"color\">" + vertex.getColor().toIntValue() + "</data>");
				
				if (vertex.getVertexRadius() != null)
					out.println("<data key=\"vertexRadius\">" + vertex.getVertexRadius() + "</data>");
				
				if (vertex.getLineWidth() != null)
					out.println("<data key=\"lineWidth\">" + vertex.getLineWidth() + "</data>");
				
				Map weights = data.getWeights(vertex);
				
				// The weights wrapper is opened and closed only when there is at least one weight,
				// so weightless nodes get no empty element.
				if (weights.size() > 0)
					out.println("<data key=\"weights\">");
				
				for (Iterator i = weights.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry entry = (Map.Entry)i.next();
					String name = ((Weight)entry.getKey()).getName();
					Object value = entry.getValue();
					if (value instanceof Integer) {
						out.println("<weight type=\"int\" name=\"" + escape(name) + "\" value=\"" + value + "\"/>");
					} else 
					if (value instanceof Double) {
						out.println("<weight type=\"double\" name=\"" + escape(name) + "\" value=\"" + value + "\"/>");
					} else
					if (value instanceof String) {
						// String weights are written with type "string", which loadWeights does
						// not turn back into a weight.
						out.println("<weight type=\"string\" name=\"" + escape(name) + "\" value=\"" + escape((String)value) + "\"/>");
					}					
				}
				
				if (weights.size() > 0)
					out.println("</data>");
				
				out.println("</node>");
			}
			
			for (Enumeration<EdgeData> e = data.edges(); e.hasMoreElements(); ) {			
				EdgeData edge = e.nextElement();
				
				// An edge of multiplicity 3 is written as three edge elements. Only the first
				// carries color, width and weights.
				for (int i = 0; i < edge.getMultiplicity(); ++i) {
					
					if (i != 0) {
						// Later copies are self-closing, and the reader folds them back into the
						// multiplicity count.
						out.println("<edge source=\"v" + edge.getIDA() + "\" target=\"v" + edge.getIDB() + "\"/>");
						continue;
					}
					
					out.println("<edge source=\"v" + edge.getIDA() + "\" target=\"v" + edge.getIDB() + "\">");
					
					if (edge.getColor() != null)
						out.println("<data key=\"color\">" + edge.getColor().toIntValue() + "</data>");

					if (edge.getLineWidth() != null)
						out.println("<data key=\"lineWidth\">" + edge.getLineWidth() + "</data>");
					
					Map weights = data.getWeights(edge);
					
					if (weights.size() > 0)
						out.println("<data key=\"weights\">");
					
					for (Iterator j = weights.entrySet().iterator(); j.hasNext(); ) {					
						Map.Entry entry = (Map.Entry)j.next();
						
						Weight weight = (Weight)entry.getKey();
						Object value = entry.getValue();
						
						if (value instanceof Integer) {
							out.println("<weight type=\"int\" name=\"" + escape(weight.getName()) + "\" value=\"" + value + "\"/>");						
						} else
						if (value instanceof Double) {
							out.println("<weight type=\"double\" name=\"" + escape(weight.getName()) + "\" value=\"" + value + "\"/>");						
						}
					}
					
					if (weights.size() > 0)
						out.println("</data>");
					
					out.println("</edge>");
				}				
			}
			
			out.println("</graph>");
			out.println("</graphml>");
			out.close();
		} catch (IOException e) {	
			// I/O failures while writing come out as GraphRWException carrying the original
			// message.
			throw new GraphRWException(e.getMessage());
		}
	}


	public boolean accepts(File file) {
		// Any file ending in ".xml" is accepted by name alone. The root check in read is what
		// rejects non-GraphML content.
		return file.getName().endsWith(".xml");
	}

	public String getExtension() {
		return "xml";
	}

	public String getName() {
		return "Graph ML";
	}

}
