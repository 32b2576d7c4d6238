/*
 * Provides three buttons that set the line width of every selected edge to a thin, medium or thick
 * preset from EdgeData. Each button shows an image fetched by key from the application's image
 * registry. Its handler calls setLineWidthToSelection with its preset, which writes the width into
 * each selected edge's data and then marks the graph dirty and redraws it.
 */
package rs.ac.ni.pmf.newgraph.layouts;

import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

public class LinePropertiesWidget extends Composite
{
    private Display display;
    private Graph graph;
    private Application application;
    
    public LinePropertiesWidget(Composite parent, Graph graph, Application application)
    {
        super(parent, SWT.NULL);
        this.graph = graph;
        this.application = application;
        this.display = parent.getDisplay();
        createLayout();
    }    

    private void createLayout() 
    {
        setLayout(new FillLayout());
        Group group = new Group(this, SWT.SHADOW_ETCHED_OUT);
        group.setText("Line width");
        // Two columns pair each size label with its button, giving three rows.
        GridLayout widgetLayout = new GridLayout(2, false);
        group.setLayout(widgetLayout);
        Label lbl1 = new Label(group, SWT.NONE);
        lbl1.setText("1px");
        Button btnThin = new Button(group, SWT.PUSH);
        // The image is looked up by key, so the registry must already hold line_1px, line_3px and
        // line_5px when this widget is built.
        btnThin.setImage(application.getImageRegistry().get("line_1px"));
        btnThin.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                setLineWidthToSelection(EdgeData.LINE_WIDTH_THIN);
            }
        });
        Label lbl3 = new Label(group, SWT.NONE);
        lbl3.setText("3px");
        Button btnMed = new Button(group, SWT.PUSH);
        btnMed.setImage(application.getImageRegistry().get("line_3px"));
        btnMed.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                setLineWidthToSelection(EdgeData.LINE_WIDTH_MEDIUM);
            }
        });
        Label lbl5 = new Label(group, SWT.NONE);
        lbl5.setText("5px");
        Button btnThick = new Button(group, SWT.PUSH);
        btnThick.setImage(application.getImageRegistry().get("line_5px"));
        btnThick.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                setLineWidthToSelection(EdgeData.LINE_WIDTH_THICK);
            }
        });
    }

    /**
     * Only edges are changed, so with no edge selected it returns before marking the graph dirty.
     */
    private void setLineWidthToSelection(int lineWidth) 
    {
        if (graph.getSelectedEdgesNo() == 0)
        {
            return;
        }  
        for (Enumeration<Edge> ee = graph.selectedEdges();
             ee.hasMoreElements(); )
        {
            Edge e = ee.nextElement();
            // The width is stored on the edge's data object rather than on the edge itself.
            // Selected vertices are left untouched.
            e.getData().setLineWidth(lineWidth);
        }
        // Dirty and refresh run once after the loop, not once per edge.
        graph.setDirty(true);
        graph.refresh();        
    }
}
