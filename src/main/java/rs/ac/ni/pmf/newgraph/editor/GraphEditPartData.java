/*
 * Holds the saved state of one graph tab: the graph file path, invariants column widths, sash
 * weights, zoom, visible area, origin and canvas size. writeConfig prints these as a flat run of
 * XML elements inside an enclosing element written by the caller. readConfig fills the fields back
 * from the child nodes of such an element, and createPart reopens the graph file and builds a
 * GraphEditPart from the fields. The empty constructor is used before reading; the full one takes
 * the values collected by GraphEditPart.getData.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.swt.graphics.Point;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ConfigReadException;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;
import rs.ac.ni.pmf.newgraph.weight.InvalidWeightException;

public class GraphEditPartData implements ReparentablePartData {
	private String absolutePath;
	private int[] columnWidths;
	private int[] weights;
	
	private float zoom;
	private RectangleF visibleArea;
	private RectangleF canvasSize;
	private Point origin;
	
	public GraphEditPartData() {
	}
	
	public GraphEditPartData(String absolutePath, int[] columnWidths, int[] weights, float zoom, RectangleF visibleArea, Point origin, RectangleF canvasSize) {
		this.absolutePath = absolutePath;
		this.columnWidths = columnWidths;
		this.weights = weights;
		
		this.zoom = zoom;
		this.visibleArea = visibleArea;
		this.origin = origin;
		this.canvasSize = canvasSize;	}
	
	public String getAbsolutePath() {
		return absolutePath;
	}
	
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	
	public int[] getColumnWidths() {
		return columnWidths;
	}
	
	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
	
	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again; for example,
	 * a<&b becomes a&lt;&amp;b. Only the double quote is escaped among quote marks, matching the
	 * double-quoted attributes that writeConfig prints.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * columnWidths is written without a null check, so it must be set. The weights, visible area,
	 * origin and canvas size are written only when present, and readConfig leaves the matching
	 * field untouched when its element is absent. Numbers are printed in Java's default form,
	 * which parseInt and parseFloat read back.
	 */
	public void writeConfig(PrintWriter out) {
		out.println("<absolute-path path=\"" + escapeXml(absolutePath) + "\" />");
		// The length attribute lets readConfig size the array before it reads the child elements.
		out.println("<column-widths length=\"" + columnWidths.length + "\">");
		for (int i = 0; i < columnWidths.length; i++)
			out.println("<column-width value=\"" + columnWidths[i] + "\" />");
		out.println("</column-widths>");
		if (weights != null) {
			out.println("<sash-form-weights length=\"" + weights.length + "\">");
			for (int i = 0; i < weights.length; i++)
				out.println("<weight value=\"" + weights[i] + "\" />");
			out.println("</sash-form-weights>");
		}
		out.println("<zoom value=\"" + zoom + "\" />");
		if (visibleArea != null)
			out.println("<visible-area x=\"" + visibleArea.x + "\" y=\"" + visibleArea.y + "\" width=\"" + visibleArea.width + "\" height=\"" + visibleArea.height + "\" />");
		if (origin != null)
			out.println("<origin x=\"" + origin.x + "\" y=\"" + origin.y + "\" />");
		if (canvasSize != null)
			out.println("<canvas-size x=\"" + canvasSize.x + "\" y=\"" + canvasSize.y + "\" width=\"" + canvasSize.width + "\" height=\"" + canvasSize.height + "\" />");
	}
	
	/**
	 * Only Element children are handled, so whitespace text between elements is skipped. Elements
	 * may come in any order, unknown names are ignored, and a repeated element overwrites the
	 * earlier value. Path, lengths and width or weight values end reading with ConfigReadException
	 * when they are bad, while the view values are read leniently.
	 */
	public void readConfig(NodeList list) throws ConfigReadException {		
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);

			if (node instanceof Element) {
				Element element = (Element)node;
				
				if ("absolute-path".equals(element.getNodeName())) {
					absolutePath = element.getAttribute("path");
					// DOM getAttribute returns an empty string for a missing attribute, so this
					// test rejects an absent path as well as an empty one.
					if (absolutePath.length() == 0)
						throw new ConfigReadException("the attribute \"path\" of the element \"absolute-path\" must be specified");
				}
				else if ("column-widths".equals(element.getNodeName())) {
					String columnWidthsLengthStr = element.getAttribute("length");
					if (columnWidthsLengthStr == null)
						throw new ConfigReadException("attribute \"length\" of the element \"column-widths\" must be specified");
					
					int columnWidthsLength;
					try {
						columnWidthsLength = Integer.parseInt(columnWidthsLengthStr);
					} catch (NumberFormatException e) {
						throw new ConfigReadException("attribute \"length\" must be number");
					}
					
					// The array size comes from length, while k counts only child elements. With
					// length 3 and two children, the last width stays 0. With four children, the
					// fourth write throws ArrayIndexOutOfBoundsException. A negative length throws
					// NegativeArraySizeException.
					columnWidths = new int[columnWidthsLength];
					NodeList columnWidthsList = element.getChildNodes();
					for (int j = 0, k = 0; j < columnWidthsList.getLength(); j++) {
						Node columnWidthNode = columnWidthsList.item(j);
						if (columnWidthNode instanceof Element) {
							Element columnWidthElement = (Element)columnWidthNode;
							if (!("column-width".equals(columnWidthElement.getNodeName())))
								throw new ConfigReadException("the child nodes of the element \"column-widths\" must be only \"column-width\"");
								
							String valueStr = columnWidthElement.getAttribute("value");
							if (valueStr == null)
								throw new ConfigReadException("the attribute \"value\" of the element \"column-width\" must be specified");
							
							int value;
							try {
								value = Integer.parseInt(valueStr);
							} catch (NumberFormatException e) {
								throw new ConfigReadException("attribute \"value\" of the element \"column-width\" must be number");
							}
							columnWidths[k++] = value;
						}
					}
				}
				else if ("sash-form-weights".equals(element.getNodeName())) {
					String sashFormWeightsLengthStr = element.getAttribute("length");
					if (sashFormWeightsLengthStr == null)
						throw new ConfigReadException("attribute \"length\" of the element \"sash-form-weights\" must be specified");

					int sashFormWeightsLength;
					try {
						sashFormWeightsLength = Integer.parseInt(sashFormWeightsLengthStr);
					} catch (NumberFormatException e) {
						throw new ConfigReadException("attribute \"length\" of the element \"sash-form-weights\" must be a number");
					}
					
					// Same sizing rule as for column widths. Without this element, weights stays
					// null and GraphEditPart falls back to its default split.
					weights = new int[sashFormWeightsLength];
					NodeList sashFormWeightsList = element.getChildNodes();
					for (int j = 0, k = 0; j < sashFormWeightsList.getLength(); j++) {
						Node weightNode = sashFormWeightsList.item(j);
						if (weightNode instanceof Element) {
							Element weightElement = (Element)weightNode;
							if (!("weight".equals(weightElement.getNodeName())))
								throw new ConfigReadException("the child nodes of the element \"sash-form-weights\" must be only \"weight\"");
								
							String valueStr = weightElement.getAttribute("value");
							if (valueStr == null)
								throw new ConfigReadException("the attribute \"value\" of the element \"weight\" must be specified");
							
							int value;
							try {
								value = Integer.parseInt(valueStr);
							} catch (NumberFormatException e) {
								throw new ConfigReadException("attribute \"value\" of the element \"weight\" must be number");
							}
							weights[k++] = value;
						}
					}		
				}
				else if ("zoom".equals(element.getNodeName())) {
					// A value that fails to parse is ignored, and zoom keeps its previous value: 0
					// on a fresh instance, which makes GraphEditPart skip restoring the view.
					String valueStr = element.getAttribute("value");
					if (valueStr != null) {
						try {
							zoom = Float.parseFloat(valueStr);
						} catch (NumberFormatException e) {
						}
					}
				}
				else if ("visible-area".equals(element.getNodeName())) {
					// Each coordinate that fails to parse stays 0, and the rectangle is stored
					// only after all four attributes have been reached. For example, width="abc"
					// keeps the area with a width of 0.
					RectangleF r = new RectangleF(0, 0, 0, 0);
					
					String valueStr = element.getAttribute("x");
					if (valueStr != null) {
						try {
							r.x = Float.parseFloat(valueStr);
						} catch (NumberFormatException e) {
						}
						
						valueStr = element.getAttribute("y");
						if (valueStr != null) {
							try {
								r.y = Float.parseFloat(valueStr);
							} catch (NumberFormatException e) {
							}
							
							valueStr = element.getAttribute("width");
							if (valueStr != null) {
								try {
									r.width = Float.parseFloat(valueStr);
								} catch (NumberFormatException e) {
								}
								
								valueStr = element.getAttribute("height");
								if (valueStr != null) {
									try {
										r.height = Float.parseFloat(valueStr);
									} catch (NumberFormatException e) {
									}
									
									visibleArea = r;
								}
							}
						}
					}
				}
				else if ("origin".equals(element.getNodeName())) {
					// Coordinates are parsed as integers, matching the int fields of the SWT Point
					// that writeConfig printed.
					Point p = new Point(0, 0);
					
					String valueStr = element.getAttribute("x");
					if (valueStr != null) {
						try {
							p.x = Integer.parseInt(valueStr);
						} catch (NumberFormatException e) {
						}
						
						valueStr = element.getAttribute("y");
						if (valueStr != null) {
							try {
								p.y = Integer.parseInt(valueStr);
							} catch (NumberFormatException e) {
							}
							
							origin = p;
						}
					}
				}
				else if ("canvas-size".equals(element.getNodeName())) {
					// Parsed by the same rules as visible-area.
					RectangleF r = new RectangleF(0, 0, 0, 0);
					
					String valueStr = element.getAttribute("x");
					if (valueStr != null) {
						try {
							r.x = Float.parseFloat(valueStr);
						} catch (NumberFormatException e) {
						}
						
						valueStr = element.getAttribute("y");
						if (valueStr != null) {
							try {
								r.y = Float.parseFloat(valueStr);
							} catch (NumberFormatException e) {
							}
							
							valueStr = element.getAttribute("width");
							if (valueStr != null) {
								try {
									r.width = Float.parseFloat(valueStr);
								} catch (NumberFormatException e) {
								}
								
								valueStr = element.getAttribute("height");
								if (valueStr != null) {
									try {
										r.height = Float.parseFloat(valueStr);
									} catch (NumberFormatException e) {
									}
									
									canvasSize = r;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The returned part has no controls yet; its constructor has already registered it with the
	 * editor. The graph gets a history snapshot and the editor as a listener. Any failure returns
	 * null: read errors are reported through ExceptionHandler, and InvalidWeightException returns
	 * null without a report. The parent must be a TabFolderPart.
	 */
	public ReparentablePart createPart(ContainerPart parent, Application application) {
		try {
			Graph graph = application.getGraphIO().open(absolutePath);
			application.getWeightManager().importGraphWeights(graph);
			GraphEditPart part = new GraphEditPart(graph, columnWidths, weights, zoom, visibleArea, origin, canvasSize, (TabFolderPart)parent, application);
			graph.historySnapshot();
			graph.addGraphListener(application.getGraphEditor());
			return part;
		} catch (InvalidWeightException e) {
		} catch (GraphRWException e) {
			ExceptionHandler.handleException(e, "Can not open graph: " + e.getMessage());				
		} catch (IOException e) {
			ExceptionHandler.handleException(e, "Can not open graph: " + e.getMessage());	
		}
		return null;
	}

	public int[] getWeights() {
		return weights;
	}
	
	public void setWeights(int[] weights) {
		this.weights = weights;
	}	
}
