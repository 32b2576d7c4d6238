/*
 * Shows a palette of 16 clickable color swatches and applies the clicked color to the graph's
 * selection. The constructor fills the colors array first and then builds one canvas per slot,
 * tagging each canvas with its slot number under the "id" key. mouseUp reads that key back to find
 * the color. A plain click recolors every selected vertex and edge through canvasClicked, while a
 * Ctrl+click asks the graph to select the elements that already carry that color, and both paths
 * redraw the graph.
 */
package rs.ac.ni.pmf.newgraph.layouts;

import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.util.MyColor;

public class ColorsWidget extends Composite implements GraphListener, MouseListener
{
    private Display display;
    private Graph graph;
    /**
     * Indexed by the swatch id stored on each canvas, so its length of 16 must match the loop
     * count in createLayout.
     */
    private Color [] colors;
    
    public ColorsWidget(Composite parent, Graph graph, Application application)
    {
        super(parent, SWT.NULL);
        this.graph = graph;
        display = parent.getDisplay();        
        // Slot 0 is a custom color this widget allocates and disposes with itself; slots 1..15 are
        // system colors, which the display owns and must not be disposed.
        colors = new Color[16];
        colors[0] = new Color(display, 252, 230, 140);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                colors[0].dispose();
            }
        });
        // Slot i takes the system color with id i + 1, so slots 1..15 use ids 2..16.
        for (int i = 1; i < colors.length; i++)
        {
            colors[i] = display.getSystemColor(i + 1);
        }
        // Runs only after colors is filled, because each canvas copies its background from the
        // array.
        createLayout(this);
    }

    private void createLayout(Composite parent) 
    {
        // Eight equal-width columns, so the 16 swatches wrap into two rows of eight.
        GridLayout colorGroupLayout = new GridLayout(8, true);
        GridData data = new GridData(16, 16);        
        FillLayout layout = new FillLayout();
        setLayout(layout);        
        Group colorGroup = new Group(parent, SWT.SHADOW_ETCHED_OUT);
        colorGroup.setText("Colors");        
        colorGroup.setLayout(colorGroupLayout);
        for (int i = 0; i < 16; i++)
        {            
            Canvas colorCanvas = new Canvas(colorGroup, SWT.NONE);
            colorCanvas.setLayoutData(data);
            colorCanvas.setBackground(colors[i]);
            // The slot index is autoboxed to an Integer, which mouseUp casts back.
            colorCanvas.setData("id", i);
            colorCanvas.addMouseListener(this);
        }
    }

    @Override
    public void graphModified(GraphEvent event) 
    {        
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) 
    {        
    }

    @Override
    public void mouseDown(MouseEvent event) 
    {       
    }

    @Override
    public void mouseUp(MouseEvent event) 
    {        
        // One branch below tests that the Ctrl bit is clear and the other that it is set, so
        // exactly one of them runs for each release on a tagged canvas.
        Object obj = event.getSource();
        if (obj instanceof Canvas)
        {
            Canvas c = (Canvas) obj;
            Integer index = (Integer) c.getData("id");
            // A canvas without an id is ignored.
            if (index == null) { return; }
            if ((event.stateMask & SWT.CTRL) == 0)
            {
                if ((index >= 0) && (index < 16)) // in bounds param
                {
                    canvasClicked(index);
                }                
            }
            // Ctrl+click selects all elements having this color
            if ((event.stateMask & SWT.CTRL) == SWT.CTRL)
            {
                graph.selectElementsByColor(new MyColor(colors[index]));
                graph.refresh();
            }
        }        
    }

    /**
     * Returns early when neither vertices nor edges are selected, so an empty click never marks
     * the graph dirty. Otherwise each selected element gets its own MyColor built from the slot's
     * color.
     */
    private void canvasClicked(Integer index) 
    {        
        if ((graph.getSelectedVerticesNo() == 0) && 
            (graph.getSelectedEdgesNo() == 0))
        {
            return;
        }
        for (Enumeration<Vertex> ev = graph.selectedVertices();
             ev.hasMoreElements(); )
        {
            Vertex v = ev.nextElement();
            v.setColor(new MyColor(colors[index]));
        }
        for (Enumeration<Edge> ee = graph.selectedEdges();
             ee.hasMoreElements(); )
        {
            Edge e = ee.nextElement();            
            e.setColor(new MyColor(colors[index]));
        }
        // Marks unsaved changes and redraws once, after every selected element has been recolored.
        graph.setDirty(true);
        graph.refresh();        
    }
}
