/*
 * Previews the graphs of the file selected in the explorer, one at a time, on a canvas with first,
 * previous, next and last buttons and a position indicator. A selection event reaches
 * setInputFile, which fills graphDataList through loadPreview (one graph from a GraphML file, or
 * one per readable line of a graph6 file), then redraws the canvas and recomputes the navigation
 * pane. currentIndex and currentGraph always change together, and each move also passes the new
 * graph to the explorer. createContents must run first, because the load and move paths use
 * previewCanvas and txtGraphCount without null checks.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;
import rs.ac.ni.pmf.newgraph.render.PreviewRenderer;
import rs.ac.ni.pmf.newgraph.util.G6FormatManager;
import rs.ac.ni.pmf.newgraph.util.MouseUpListener;

public class GraphImageListViewer implements ISelectionChangedListener
{
	private Application application;
	private GraphExplorer explorer;
	private PreviewRenderer previewRenderer;
	
	private File inputFile = null;
	/**
	 * Graphs from the current input file in file order; emptied whenever the input is cleared or a
	 * load fails.
	 */
	private Vector<Graph> graphDataList = new Vector<Graph>();
	private Graph currentGraph = null;
	/**
	 * Stays -1 while currentGraph is null; otherwise it indexes graphDataList.
	 */
	private int currentIndex = -1;
	
	// GUI elements
	private Button btnFirst, btnPrev, btnNext, btnLast;
	private Text txtGraphCount;
	private Canvas previewCanvas;
	
	/**
	 * Enabled states in the order first, previous, next, last; refreshNavigationPane computes them
	 * and enableButtons applies them.
	 */
	private boolean [] enabledButtons = {false, false, false, false};
	
	// Actions
	private OpenAction openAction;
	
	/**
	 * Created in createContents before createNavigationPane, which uses it as the indicator
	 * background.
	 */
	private Color txtBgColor;
	
	public GraphImageListViewer(Application application, GraphExplorer explorer) 
	{
		this.application = application;
		this.explorer = explorer;
	}
	
	public int getCurrentIndex() 
	{
		return currentIndex;
	}

	public void setCurrentIndex(int index) 
	{
		// An out-of-range index is ignored without error; with 3 graphs, index 3 or -1 changes
		// nothing.
		if(index<0 || index>=graphDataList.size())
			return;
		currentIndex=index;
		currentGraph=graphDataList.get(currentIndex);
		previewCanvas.redraw();
		refreshNavigationPane();
		explorer.setCurrentGraph(currentGraph);
	}

	/**
	 * The result only tells whether a file was set, not whether any graph could be read from it.
	 */
	public boolean setInputFile(File file) 
	{
		inputFile = file;
		if (inputFile == null) 
		{
			// A null input resets the list, index and graph, so the canvas draws nothing and the
			// indicator shows "---".
			enabledButtons[0] = enabledButtons[1] = enabledButtons[2] = enabledButtons[3] = false;
			graphDataList.clear();
			currentGraph=null;
			currentIndex=-1;
			showPreview();
		} 
		else 
		{
			loadPreview();
			showPreview();
		}
		
		refreshNavigationPane();
		
		return inputFile != null;
	}
	
	private void loadPreview() 
	{
		if (inputFile == null)
			return;
		GraphFileType type = null;
		GraphIO graphIO = application.getGraphIO();
		
		Graph graph = null;
		// The file ending picks the reader: ".xml" is read as a single GraphML graph and ".g6" as
		// graph6 lines.
		if (inputFile.getName().endsWith(".xml")) // GraphML
		{
			type = new GraphMLFileType();

			try 
			{
				// A read failure is printed and leaves graph null, so the branch below empties the
				// list.
				graph = graphIO.open(inputFile.getAbsolutePath(), type);
			} 
			catch (GraphRWException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			graphDataList.clear();
			if (graph != null)
			{
				currentGraph = graph;
				graphDataList.add(currentGraph);
				currentIndex = 0;
				explorer.setCurrentGraph(currentGraph);
			}
			else 
			{
				currentGraph=null;
				currentIndex=-1;
			}
			
		} 
		else if (inputFile.getName().endsWith(".g6")) // G6 format
		{
			// Each line holds one graph. Lines that are not graph6, or whose matrix
			// createFromAdjacencyMatrix rejects, are skipped, so list positions need not match line
			// numbers.
			graphDataList.clear();
			currentGraph=null;
			currentIndex=-1;
			try (BufferedReader reader = new BufferedReader(new FileReader(inputFile)))
			{				
				String g6format = reader.readLine();
				while (g6format != null) 
				{					
					int[][] adjacency = null;
					try 
					{
						// A malformed line makes decode throw, which leaves adjacency null so the
						// line is skipped.
						adjacency = G6FormatManager.decode(g6format);
					} 
					catch (IllegalArgumentException e) 
					{
					}
					Graph g6Graph = new Graph();
					if (adjacency != null && g6Graph.createFromAdjacencyMatrix(adjacency)) 
					{
						g6Graph.setFile(inputFile);
						graphDataList.add(g6Graph);
					}
					g6format = reader.readLine();
				}
				// The first graph read is selected and passed to the explorer; with no usable
				// line, index and graph stay at -1 and null.
				if (graphDataList.size() > 0) 
				{
					currentGraph = graphDataList.get(0);
					currentIndex = 0;
					explorer.setCurrentGraph(currentGraph);
				}
				
			} 
			catch (FileNotFoundException e) 
			{
				// The list was cleared before opening, so a missing file leaves an empty preview.
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				// The graphs read before the error are dropped, as for a GraphML file that fails.
				graphDataList.clear();
				currentGraph=null;
				currentIndex=-1;
				e.printStackTrace();
			}
		}
	}
	
	private void showPreview() 
	{
		previewCanvas.redraw();
	}
	
	private void enableButtons() 
    {
    	// Does nothing unless all four buttons exist, that is, until createNavigationPane has run.
    	if(btnFirst!=null && btnPrev!=null && btnNext!=null && btnLast!=null)
    	{
	    	btnFirst.setEnabled(enabledButtons[0]);
	    	btnPrev.setEnabled(enabledButtons[1]);
	    	btnNext.setEnabled(enabledButtons[2]);
	    	btnLast.setEnabled(enabledButtons[3]);
    	}
    }
    
    private void refreshNavigationPane() 
    {
    	// Example: with 5 graphs and currentIndex 0, first and previous are disabled, next and
    	// last enabled, and the text reads "1/5"; at index 4 it is the reverse and "5/5". With 0
    	// or 1 graphs every button is off.
    	int n=graphDataList.size();
    	if(n<2)
		{
    		enabledButtons[0] = enabledButtons[1] = enabledButtons[2] = enabledButtons[3] = false;
    		txtGraphCount.setEnabled(false);
    		if(n==0)
    			txtGraphCount.setText("---");
    		if(n==1)
    			txtGraphCount.setText("1/1");
		}
    	else
    	{
    		enabledButtons[0] = (currentIndex>0);
    		enabledButtons[1] = (currentIndex>0);
    		enabledButtons[2] = (currentIndex<n-1);
    		enabledButtons[3] = (currentIndex<n-1);
    		txtGraphCount.setEnabled(true);
    		int ind=currentIndex+1;
    		txtGraphCount.setText(ind+"/"+n);
    	}
    	
    	enableButtons();
    }
	
	private void createNavigationPane(Composite previewPane) 
	{
		Composite navigationPane = new Composite(previewPane, SWT.NONE);
		
		GridData paneData = new GridData();
		paneData.horizontalAlignment = SWT.FILL;
		paneData.grabExcessHorizontalSpace = true;
		navigationPane.setLayoutData(paneData);
		
		// Five columns: the four buttons and the text holder sit in creation order, so the
		// indicator lands in the middle cell.
		GridLayout layout = new GridLayout(5, false);
		navigationPane.setLayout(layout);
		
		// Button 1
		btnFirst = new Button(navigationPane, SWT.PUSH);
		btnFirst.setText("<<");
		btnFirst.addMouseListener(new MouseUpListener() 
		{
			@Override
			public void mouseUp(MouseEvent arg0) 
			{
				moveFirst();
			}
		});
		
		// Button 2
		btnPrev = new Button(navigationPane, SWT.PUSH);
		btnPrev.setText("<");
		btnPrev.addMouseListener(new MouseUpListener() 
		{
			@Override
			public void mouseUp(MouseEvent arg0) 
			{
				movePrev();
			}
		});
		
		
		// The Indicator: Text
		Composite textHolder = new Composite(navigationPane, SWT.NONE);
		
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		textHolder.setLayoutData(data);
		
		textHolder.setLayout(new FillLayout());

		txtGraphCount = new Text(textHolder, SWT.CENTER);
		// Placeholder only; refreshNavigationPane at the end of createContents replaces it.
		txtGraphCount.setText("1/1");
		txtGraphCount.setLayoutData(data);
		txtGraphCount.setEditable(false);
		txtGraphCount.setBackground(txtBgColor);
		
		// Button 3
		btnNext = new Button(navigationPane, SWT.PUSH);
		btnNext.setText(">");
		btnNext.addMouseListener(new MouseUpListener() 
		{
			@Override
			public void mouseUp(MouseEvent arg0) 
			{
				moveNext();
			}
		});
		
		// Button 4
		btnLast = new Button(navigationPane, SWT.PUSH);
		btnLast.setText(">>");
		btnLast.addMouseListener(new MouseUpListener() 
		{
			@Override
			public void mouseUp(MouseEvent arg0) 
			{
				moveLast();
			}
		});
	}

	/**
	 * Order matters: txtBgColor must exist before the navigation pane is built, and
	 * refreshNavigationPane runs last because it needs txtGraphCount.
	 */
	public void createContents(Composite parent)
	{
		openAction = new OpenAction(explorer, application.getGraphEditor(), application.getGraphIO());
		txtBgColor=new Color(application.getDisplay(), 200, 220, 200);
		previewRenderer = new PreviewRenderer(parent.getDisplay());
		
		Composite previewPane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		previewPane.setLayout(layout);

		createNavigationPane(previewPane);

		previewCanvas = new Canvas(previewPane, SWT.BORDER);
		previewCanvas.addPaintListener(new PaintListener() 
		{
			@Override
			public void paintControl(PaintEvent event) 
			{
				paint(event);
			}
		});
		
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		previewCanvas.setLayoutData(data);
		previewCanvas.addMouseListener(new MouseListener()
		{
			@Override public void mouseUp(MouseEvent e) {}
			@Override public void mouseDown(MouseEvent e) {}

			@Override
			public void mouseDoubleClick(MouseEvent e) 
			{
				// A double-click on the preview runs the open action.
				openAction.run();
			}
		});		
		
		refreshNavigationPane();		
	}
	
	/**
	 * Returns false when there are fewer than two graphs; otherwise true, even when already at the
	 * first graph and nothing moves. The other three move methods follow the same pattern.
	 */
	private boolean moveFirst() 
	{
		if (graphDataList.size()<2)
			return false;
		
		if (currentIndex > 0)
		{
			currentIndex=0;
			currentGraph=graphDataList.get(currentIndex);
			previewCanvas.redraw();
			refreshNavigationPane();
			explorer.setCurrentGraph(currentGraph);
		}
		
		return true;
    }
	
	private boolean movePrev() 
	{
    	if (graphDataList.size()<2)
			return false;
    	
    	if (currentIndex > 0)
    	{
    		currentIndex--;
			currentGraph=graphDataList.get(currentIndex);
    		previewCanvas.redraw();
    		refreshNavigationPane();
    		explorer.setCurrentGraph(currentGraph);
		}
		
		return true;
    }
     
    private boolean moveNext() 
    {
    	if (graphDataList.size()<2)
			return false;
    
    	int n = graphDataList.size();    	
	    if(currentIndex < n - 1)
	    {
	    	currentIndex++;
			currentGraph=graphDataList.get(currentIndex);
	    	previewCanvas.redraw();
			refreshNavigationPane();
			explorer.setCurrentGraph(currentGraph);
		}
		
		return true;
    }
    
    private boolean moveLast() 
    {      
    	if (graphDataList.size()<2)
			return false;
    	
    	int n = graphDataList.size();    
    	if(currentIndex < n - 1)
    	{
    		// Jumps straight to the last position, e.g. index 4 when there are 5 graphs.
    		currentIndex = n - 1;
			currentGraph=graphDataList.get(currentIndex);
    		previewCanvas.redraw();
    		refreshNavigationPane();
    		explorer.setCurrentGraph(currentGraph);
		}
		
		return true;
    }

	@Override
	public void selectionChanged(SelectionChangedEvent event) 
	{
		// Only a File that is not a directory is loaded; a directory or any other element clears
		// the preview.
		Object element = ((IStructuredSelection)event.getSelection()).getFirstElement();
		if (!(element instanceof File file)) 
		{
			setInputFile(null);
		} 
		else 
		{			
			if (file.isDirectory()) 
			{
				setInputFile(null);
			} 
			else 
			{
				setInputFile(file);
			}
		}
	}
	
	private void paint(PaintEvent event) 
	{		
		if (previewCanvas != null && currentGraph!=null) 
		{
			// The graph is rendered into an off-screen image sized to the canvas and copied in one
			// draw; both the GC and the image are disposed after every paint.
			Image buffer = new Image(previewCanvas.getDisplay(), previewCanvas.getBounds());			
			GC gc = new GC(buffer);			
			previewRenderer.setOrigin(new Point(0, 0));
			previewRenderer.render(gc, currentGraph.getData(), null);			
			event.gc.drawImage(buffer, 0, 0);
			gc.dispose();
			buffer.dispose();
		}
	}
	
	/**
	 * Parses the number before "/" in the indicator: "2/5" gives 2, which is returned because 2 is
	 * less than the list size; "---" fails to parse and gives -1.
	 */
	public int getPreviewText()
	{
		int ret=-1;
		String text=txtGraphCount.getText();
		int ind=text.indexOf("/");
		if(ind!=-1)
		{
			text=text.substring(0,ind);
		}
		int value=-1;
		try 
		{
			value=Integer.parseInt(text);
		}
		catch (NumberFormatException e) 
		{
			System.out.println("Bad number format");
		}
		
		if(value!=-1)
		{
			if(value<graphDataList.size())
				ret=value;
		}
		
		return ret;
	}
}
