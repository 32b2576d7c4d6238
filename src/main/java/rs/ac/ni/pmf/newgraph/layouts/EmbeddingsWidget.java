/*
 * Offers buttons that rearrange graph vertices with circular, spring, horizontal or vertical
 * embeddings, plus a Selection only checkbox. Each button handler calls embed with an int code,
 * which builds the matching embedding object and runs it on the graph. The graph is marked dirty
 * and refreshed only when that run returns true. The checkbox and the bSelectionOnly field both
 * start true, and the checkbox handler flips the field on each change, so the two stay in step as
 * long as nothing else writes the field.
 */
package rs.ac.ni.pmf.newgraph.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.embeddings.CircularEmbedding;
import rs.ac.ni.pmf.newgraph.embeddings.HorizontalEmbedding;
import rs.ac.ni.pmf.newgraph.embeddings.SpringEmbedding;
import rs.ac.ni.pmf.newgraph.embeddings.VerticalEmbedding;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

public class EmbeddingsWidget extends Composite 
{
    private Display display;
    private Graph graph;
    private Application application;
    /**
     * Passed to the circular, horizontal and vertical embeddings to limit them to the selection.
     * It starts true to match the checkbox's initial checked state.
     */
    private boolean bSelectionOnly;
    private static final int CIRCULAR_EMBEDDING = 1;
    private static final int SPRING_EMBEDDING = 2;
    private static final int RANKED_EMBEDDING = 3;
    private static final int HORIZONTAL_EMBEDDING = 4;
    private static final int VERTICAL_EMBEDDING = 5;
    
    public EmbeddingsWidget(Composite parent, Graph graph, Application application) 
    {
        super(parent, SWT.NULL);
        this.graph = graph;
        this.application = application;
        this.display = parent.getDisplay();
        bSelectionOnly = true;
        createContents();        
    }
    
    private void createContents()
    {
        setLayout(new FillLayout());
        
        // The four buttons take four of the five columns, and the checkbox below spans three.
        GridLayout layout = new GridLayout(5, false);
        Group group = new Group(this, SWT.SHADOW_ETCHED_OUT);
        group.setLayout(layout);
        group.setText("Redistribute vertices");
        // A single GridData object is shared by all four buttons, giving each at least 100 pixels
        // of width and a share of spare horizontal space.
        GridData btnData = new GridData();
        btnData.grabExcessHorizontalSpace = true;
        btnData.minimumWidth = 100;
        Button btnCircular = new Button(group, SWT.PUSH);
        btnCircular.setText("Circular");
        btnCircular.setLayoutData(btnData);
        btnCircular.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {                
                embed(CIRCULAR_EMBEDDING);
            }
        });
        Button btnSpring = new Button(group, SWT.PUSH);
        btnSpring.setText("Spring");
        btnSpring.setLayoutData(btnData);
        btnSpring.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {                
                embed(SPRING_EMBEDDING);
            }
        });
        Button btnHorizontal = new Button(group, SWT.PUSH);
        btnHorizontal.setText("Horizontal");
        btnHorizontal.setLayoutData(btnData);
        btnHorizontal.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {                
                embed(HORIZONTAL_EMBEDDING);
            }
        });
        Button btnVertical = new Button(group, SWT.PUSH);
        btnVertical.setText("Vertical");
        btnVertical.setLayoutData(btnData);
        btnVertical.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {                
                embed(VERTICAL_EMBEDDING);
            }
        });
        GridData data = new GridData();
        data.horizontalSpan = 3;        
        Button btnCheck = new Button(group, SWT.CHECK );
        btnCheck.setLayoutData(data);
        btnCheck.setText("Selection only");
        btnCheck.setSelection(true);
        btnCheck.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {                    
                selectionOnlyChanged();                    
            }
        });
    }   

    private void selectionOnlyChanged() {        
        // Toggles instead of reading the checkbox. For example, the first click unchecks the box
        // and turns true into false, and a second click turns it back to true.
        bSelectionOnly = bSelectionOnly ? false : true;
    }

    /**
     * Codes without a case, such as RANKED_EMBEDDING, fall through the switch and leave the graph
     * untouched.
     */
    private void embed(int embeddingType) 
    {
        switch (embeddingType)
        {
            case CIRCULAR_EMBEDDING:
            {
                // A new embedding object is built on every click. The second constructor argument
                // is null here and in every other case.
                CircularEmbedding circ = new CircularEmbedding("circular", null);
                // A false result leaves the graph neither marked dirty nor redrawn.
                if (circ.embed(graph, bSelectionOnly))
                {                    
                    graph.setDirty(true);
                    graph.refresh();
                }
                break;
            }
            case SPRING_EMBEDDING:
            {
                SpringEmbedding spring = new SpringEmbedding("spring", null);
                // The spring embedding is always run with false, so the Selection only checkbox
                // has no effect on it.
                if (spring.embed(graph, false))
                {
                    graph.setDirty(true);
                    graph.refresh();
                }
                break;
            }            
            case HORIZONTAL_EMBEDDING:
            {
                HorizontalEmbedding h = new HorizontalEmbedding("horizontal:", null);
                if (h.embed(graph, bSelectionOnly))
                {
                    graph.setDirty(true);
                    graph.refresh();
                }
                break;
            }            
            case VERTICAL_EMBEDDING:
            {
                VerticalEmbedding v = new VerticalEmbedding("vertical:", null);
                if (v.embed(graph, bSelectionOnly))
                {
                    graph.setDirty(true);
                    graph.refresh();
                }
                break;
            }            
        }        
    }
}
