/*
 * Draws a graph into an off-screen image and turns mouse input into selection, moving, connecting
 * and vertex creation. Pixel and drawing coordinates are linked by the shared `zoom` and `origin`
 * (pixel = drawing × zoom + origin), while `canvas` is the scrollable area in drawing units.
 * `setScrollBars` keeps `canvas` covering the viewport and syncs both scroll bars, and zooming,
 * scrolling, dragging and resizing all end in it. A press records the hit element and updates the
 * selection, moves after a short pause become a drag (move, connect line or rubber band), and the
 * release applies the result. A timer thread shows a hover hint after a delay, and the first paint
 * fits the whole drawing to the window.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;

import rs.ac.ni.pmf.newgraph.action.ActionManager;
import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.IElement;
import rs.ac.ni.pmf.newgraph.graphdata.IElementData;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.invariants.InvariantManager;
import rs.ac.ni.pmf.newgraph.render.ColorRenderer;
import rs.ac.ni.pmf.newgraph.render.Renderer;
import rs.ac.ni.pmf.newgraph.weight.WeightEdgeAction;
import rs.ac.ni.pmf.newgraph.weight.WeightVertexAction;

/**
 * Screen renderer and user interface event handler.
 */
public class GraphCanvas extends Canvas implements MouseListener,
    MouseMoveListener, GraphListener, ControlListener {

  /**
   * Builds the right-click menu; its listener refills it from `menuItems` every time it opens.
   */
  private MenuManager menuManager;

  /**
   * Ordered menu content: contribution items such as separators are always shown, `Action`s only
   * while enabled.
   */
  private Collection menuItems;


  private Graph graph;

  private InvariantManager invariantManager;

  private GraphEditor editor;

  /**
   * Used both to paint and to hit-test points and rectangles in drawing units.
   */
  private Renderer screenRenderer;

  /**
   * Margin in pixels kept around vertices; divided by zoom it becomes drawing units, e.g. 10 units
   * at zoom 2.
   */
  private static final int FREE_SCROLLING = 20;

  /**
   * Constructor.
   *
   * @param parent          parent composite
   * @param graph           displayed graph
   * @param editor          reference to the GraphEditor
   * @param actionManager   plug-in manager
   * @param application     main application
   * @param invariantManager invariant manager
   */
  public GraphCanvas(final Composite parent, final Graph graph,
      GraphEditor editor, ActionManager actionManager,
      Application application, InvariantManager invariantManager) {
    // The paint handler copies the whole buffer image over the canvas, so no background needs to
    // be erased first.
    super(parent, SWT.NO_BACKGROUND | SWT.V_SCROLL
        | SWT.H_SCROLL);


    this.graph = graph;
    this.invariantManager = invariantManager;

    this.editor = editor;

    // Zoom and origin must exist before `initScrollBars`, because `setScrollBars` reads both.
    zoom = 1.0f;
    origin = new Point(0, 0);

    initScrollBars();

    addControlListener(this);

    addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        paint(e);
      }
    });

    addMouseListener(this);
    addMouseMoveListener(this);
    // A listener, not an override of dispose, so the resources are also released when the canvas
    // goes with its parent or shell.
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        if (buffer != null) {
          buffer.dispose();
        }
        screenRenderer.dispose();
        hintTimer.cancel();
      }
    });


    // Any change to the graph reaches `graphModified`, which repaints.
    graph.addGraphListener(this);

    // Created after the dispose listener is registered, which disposes it with the canvas;
    // `checkCanvasSize` then grows the area around the vertices already present.
    screenRenderer = new ColorRenderer(getDisplay(), true);
    checkCanvasSize();

    menuManager = new MenuManager();
    final Menu contextMenu = menuManager.createContextMenu(this);
    // The menu opens when the button is released: shown while the button is down, GTK closes it
    // as the press ends, since the Paste action asks the clipboard while the press is handled.
    addMouseListener(new MouseAdapter() {
      public void mouseUp(MouseEvent event) {
        if (event.button == 3) {
          contextMenu.setVisible(true);
        }
      }
    });
    menuItems = new Vector();
    menuItems.add(new CutAction(editor));
    menuItems.add(new CopyAction(editor, application));
    menuItems.add(new PasteAction(editor, application));
    menuItems.add(new Separator());
    menuItems.add(new SelectAllAction(editor));
    menuItems.add(new DeleteSelectionAction(editor));
    menuItems.add(new Separator());
    menuItems.add(new WeightVertexAction(application, graph));
    menuItems.add(new WeightEdgeAction(application, graph));
    menuItems.addAll(actionManager.getActionInstances(editor));
    // Rebuilt on each opening, so enabled states reflect the current selection.
    menuManager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        manager.removeAll();
        Iterator iter = menuItems.iterator();
        while (iter.hasNext()) {
          Object obj = iter.next();
          // `continue` skips the `Action` check, so separators appear even when their neighbours
          // are hidden.
          if (obj instanceof IContributionItem) {
            manager.add((IContributionItem) obj);
            continue;
          }
          if (obj instanceof Action) {
            Action action = (Action) obj;
            if (action.isEnabled()) {
              manager.add(action);
            }
          }
        }
      }
    });
  }

  /**
   * Only grows the area: a margin of FREE_SCROLLING/zoom on the left and top, twice that on the
   * right and bottom. At zoom 1, a vertex at x=500 with canvas 0..400 sets width to 540.
   */
  private void checkCanvasSize() {
// expand graph area if necessary
    Enumeration e = graph.vertices();
    while (e.hasMoreElements()) {
      Vertex v = (Vertex) e.nextElement();
      if (v.getX() - FREE_SCROLLING / zoom < canvas.x) {
        canvas.x = v.getX() - FREE_SCROLLING / zoom;
      }
      if (v.getX() + 2 * FREE_SCROLLING / zoom >
          canvas.x + canvas.width) {
        canvas.width = v.getX() + 2 * FREE_SCROLLING / zoom
            - canvas.x;
      }
      if (v.getY() - FREE_SCROLLING / zoom < canvas.y) {
        canvas.y = v.getY() - FREE_SCROLLING / zoom;
      }
      if (v.getY() + 2 * FREE_SCROLLING / zoom >
          canvas.y + canvas.height) {
        canvas.height = v.getY() + 2 * FREE_SCROLLING / zoom
            - canvas.y;
      }
    }
    // Scroll bars are refreshed even when nothing grew.
    setScrollBars();
  }

  /**
   * Moves selection by (dx, dy).
   *
   * @param dx x offset
   * @param dy y offset
   */
  public void moveSelection(float dx, float dy) {
    // After the graph moves the selection, each selected vertex and both endpoints of each
    // selected edge are checked against the area; scroll bars update only if something grew.
    graph.moveSelection(dx, dy);
    boolean resized = false;
    Enumeration e = graph.selectedVertices();
    Vertex v;
    while (e.hasMoreElements()) {
      v = (Vertex) e.nextElement();
      resized |= resizeCanvas(v);
    }
    Enumeration e1 = graph.selectedEdges();
    Edge edge;
    while (e1.hasMoreElements()) {
      edge = (Edge) e1.nextElement();
      resized |= resizeCanvas(edge.getVertexA());
      resized |= resizeCanvas(edge.getVertexB());
    }
    if (resized) {
      setScrollBars();
    }
  }

  /**
   * Grows the area so the vertex keeps FREE_SCROLLING/zoom on every side; returns whether it grew.
   * Growing left widens by the overshoot and moves x, leaving the right edge fixed: canvas.x=0,
   * width=400, zoom 1, vertex x=5 gives width 415, x=-15.
   */
  private boolean resizeCanvas(Vertex v) {
    boolean resized = false;
    if (v.getX() - FREE_SCROLLING / zoom < canvas.x) {
      canvas.width += canvas.x - v.getX() +
          FREE_SCROLLING / zoom;
      canvas.x = v.getX() - FREE_SCROLLING / zoom;
      resized = true;
    }
    if (v.getX() + FREE_SCROLLING / zoom > canvas.x +
        canvas.width) {
      canvas.width = v.getX() + FREE_SCROLLING / zoom - canvas.x;
      resized = true;
    }
    if (v.getY() - FREE_SCROLLING / zoom < canvas.y) {
      canvas.height += canvas.y - v.getY() + FREE_SCROLLING / zoom;
      canvas.y = v.getY() - FREE_SCROLLING / zoom;
      resized = true;
    }
    if (v.getY() + FREE_SCROLLING / zoom > canvas.y + canvas.height) {
      canvas.height = v.getY() - canvas.y + FREE_SCROLLING / zoom;
      resized = true;
    }
    return resized;
  }



  /**
   * x and y may be negative; the area only shrinks when `zoomDrawing` recomputes it.
   */
  RectangleF canvas = new RectangleF(0, 0, 0, 0); // in drawing units

  float zoom = 1.0f; // in pixels per drawing unit

  /**
   * Pixel position of drawing point (0,0); it turns negative as the view scrolls right or down.
   */
  private Point origin; // origin of canvas coordinate system

  private Point previousSize;

  /**
   * Sets zoom factor.
   *
   * @param zoom zoom factor
   */
  public void setZoom(float zoom) {
    // Zooms around the centre of the viewport.
    Point size = getSizeWithoutScrollBars();
    zoom(size.x / 2, size.y / 2, zoom);
  }

  /**
   * Returns the current zoom factor.
   *
   * @return zoom factor
   */
  public float getZoom() {
    return zoom;
  }

  /**
   * Zooms drawing around pixel (x, y).
   *
   * @param x    point to zoom around
   * @param y    point to zoom around
   * @param zoom new zoom factor (has to be positive)
   */
  public void zoom(int x, int y, float zoom) {
    if (zoom <= 0) {
      throw new IllegalArgumentException("zoom must be positive");
    }
    // The drawing point under (x, y) is taken before the zoom changes.
    float cx = worldX(x);
    float cy = worldY(y);

    // Origin is scaled by the zoom ratio, then `scroll` moves the view so the captured point lands
    // at the viewport centre. Viewport 800 wide, origin 0, zoom 1→2, x=600: cx=600, screenX=1200,
    // scrollX=800, origin becomes -800 and cx sits at pixel 400.
    origin.x = (int) (origin.x * (zoom / this.zoom));
    origin.y = (int) (origin.y * (zoom / this.zoom));

    this.zoom = zoom;

    Point size = getSizeWithoutScrollBars();

    int scrollX = screenX(cx) - size.x / 2;
    int scrollY = screenY(cy) - size.y / 2;

    // No pixel copy is needed because the whole canvas is redrawn next.
    scroll(-scrollX, -scrollY, false);
    redraw();
  }

  /**
   * Fits drawing to the window.
   */
  public void zoomDrawing() {
// zoom graph to fit window

    boolean first = true;
    // First pass: bounding box of all vertex positions.
    Enumeration e = graph.vertices();
    while (e.hasMoreElements()) {
      Vertex v = (Vertex) e.nextElement();
      if (first) {
        canvas.x = v.getX();
        canvas.y = v.getY();
        canvas.width = 0.0f;
        canvas.height = 0.0f;
        first = false;
      } else {
        if (v.getX() < canvas.x) {
          canvas.width += canvas.x - v.getX();
          canvas.x = v.getX();
        }
        if (v.getX() > canvas.x + canvas.width) {
          canvas.width = v.getX() - canvas.x;
        }
        if (v.getY() < canvas.y) {
          canvas.height += canvas.y - v.getY();
          canvas.y = v.getY();
        }
        if (v.getY() > canvas.y + canvas.height) {
          canvas.height = v.getY() - canvas.y;
        }
      }
    }

    // An empty graph gets a 640×480 area at zoom 1.
    if (first) { // no vertices
      zoom = 1.0f;
      canvas.x = 0;
      canvas.y = 0;
      canvas.width = 640L;
      canvas.height = 480L;
    } else {
      Point size = getSizeWithoutScrollBars();
      // The smaller of the horizontal and vertical fit, leaving 20 px on each side, capped at 4.
      // Viewport 840×640 and box 400×300 give 800/400=2 and 600/300=2, so zoom 2. With order below
      // 2, zoom is forced to 1.
      zoom = (float) (size.x - 40) / (float) (canvas.width);
      if ((float) (size.y - 40) / (float) (canvas.height) < zoom) {
        zoom = (float) (size.y - 40) / (float) (canvas.height);
      }
      if (zoom > 4.0f) {
        zoom = 4.0f;
      }
      if (graph.getOrder() < 2) {
        zoom = 1.0f;
      }
      // The margin is added after the zoom is chosen, so it is FREE_SCROLLING pixels at that zoom.
      canvas.x -= FREE_SCROLLING / zoom;
      canvas.y -= FREE_SCROLLING / zoom;
      canvas.width += 2 * FREE_SCROLLING / zoom;
      canvas.height += 2 * FREE_SCROLLING / zoom;
      // An area narrower than the viewport is widened equally on both sides to fill it.
      if (canvas.width * zoom < size.x) {
        canvas.x -= (float) (size.x / zoom - canvas.width) / 2.0f;
        canvas.width = size.x / zoom;
      }
      if (canvas.height * zoom < size.y) {
        canvas.y -= (float) (size.y / zoom - canvas.height) / 2.0f;
        canvas.height = size.y / zoom;
      }
    }

// center view
    Point size = getSizeWithoutScrollBars();
    // Places the area centred in the viewport: canvas.x=-20, width 840, zoom 1, viewport 840 gives
    // origin.x=20.
    origin.x = (int) (-canvas.x * zoom +
        (-canvas.width * zoom + size.x) / 2);
    origin.y = (int) (-canvas.y * zoom +
        (-canvas.height * zoom + size.y) / 2);

    previousSize = null;
    setScrollBars();

    // `visible` stores origin divided by zoom plus the viewport size in drawing units;
    // `controlResized` multiplies it back by the new zoom.
    visible.x = origin.x / zoom;
    visible.y = origin.y / zoom;
    visible.width = size.x / zoom;
    visible.height = size.y / zoom;

    redraw();
    // The editor is notified through `graphModified` although only the view changed.
    editor.graphModified(new GraphEvent(graph));
  }

  public Point getOrigin() {
    // Returns a copy, so callers change the view only through `setOrigin`.
    return new Point(origin.x, origin.y);
  }

  public void setOrigin(Point origin) {
    // Copies the fields; scroll bars and painting are not updated here.
    this.origin.x = origin.x;
    this.origin.y = origin.y;
  }

  /**
   * Adds (x, y) pixels to the origin; positive values move the drawing right or down. With
   * `scroll` true the widget's pixels are also shifted with `Canvas.scroll`.
   */
  private void scroll(int x, int y, boolean scroll) {
    Rectangle rectangle = getBounds();
    if (scroll) {
      scroll(0, 0, -x, -y, rectangle.width, rectangle.height, false);
    }
    origin.x += x;
    origin.y += y;

    Point size = getSizeWithoutScrollBars();

    // Only the right and bottom edges grow here; `setScrollBars` handles the left and top.
    if (size.x - origin.x > (canvas.x + canvas.width) * zoom) {
      canvas.width = (size.x - origin.x) / zoom - canvas.x;
    }
    if (size.y - origin.y > (canvas.y + canvas.height) * zoom) {
      canvas.height = (size.y - origin.y) / zoom - canvas.y;
    }

    setScrollBars();

    visible.x = origin.x / zoom;
    visible.y = origin.y / zoom;
    visible.width = size.x / zoom;
    visible.height = size.y / zoom;
  }

  private Point getSizeWithoutScrollBars() {
    Point size = getSize();
    // `getSize` includes the scroll bars, so their thickness is subtracted.
    size.y -= getHorizontalBar().getSize().y; // scroll bars
    size.x -= getVerticalBar().getSize().x;
    return size;
  }


  /**
   * When set, the next `setScrollBars` skips adjusting origin and area once, then clears the flag.
   */
  boolean doNotMoveOriginOnFirstDisplay = false;

  /**
   * Off-screen image the size of the whole display, created on first paint, reused by every paint
   * and disposed with the canvas.
   */
  private Image buffer;

  /**
   * Origin is pulled back so no blank strip shows right of the area; if that would expose its left
   * edge, origin is pinned there and the area widened evenly. Zoom 1, area 0..600, viewport 800,
   * origin 0: origin 200, pinned to 0, tmp=200, area becomes -100..700, origin 100.
   */
  private void setScrollBars() {
    float tmp;
    Point size = getSizeWithoutScrollBars();
    if (!doNotMoveOriginOnFirstDisplay) {
      if (size.x - origin.x > (canvas.x + canvas.width) * zoom) {
        origin.x = (int) ((size.x - (canvas.x + canvas.width) * zoom));
        if (-origin.x < canvas.x * zoom) {
          origin.x = (int) (-canvas.x * zoom);
        }
        if (size.x - origin.x > (canvas.x + canvas.width) * zoom) {
          tmp = (float) (size.x - origin.x) / zoom - canvas.x - canvas.width;
          canvas.width = (float) (size.x - origin.x) / zoom - canvas.x;
          canvas.x -= tmp / 2.0f;
          origin.x += tmp / 2.0f * zoom;
        }
      }
      // If the viewport starts left of the area, the area grows left to meet it.
      if (-origin.x < canvas.x * zoom) {
        canvas.width += (canvas.x * zoom + origin.x) / zoom;
        canvas.x = -origin.x / zoom;
      }

      if (size.y - origin.y > (canvas.y + canvas.height) * zoom) {
        origin.y = (int) (size.y - (canvas.y + canvas.height) * zoom);
        if (-origin.y < canvas.y * zoom) {
          origin.y = (int) (-canvas.y * zoom);
        }
        if (size.y - origin.y > (canvas.y + canvas.height) * zoom) {
          tmp = (float) (size.y - origin.y) / zoom - canvas.y - canvas.height;
          canvas.height = (float) (size.y - origin.y) / zoom - canvas.y;
          canvas.y -= tmp / 2.0f;
          origin.y += tmp / 2.0f * zoom;
        }
      }
      if (-origin.y < canvas.y * zoom) {
        canvas.height += (canvas.y * zoom + origin.y) / zoom;
        canvas.y = -origin.y / zoom;
      }
    } else {
      doNotMoveOriginOnFirstDisplay = false;
    }

    ScrollBar scrollBar = getHorizontalBar();
    scrollBar.setMinimum(0);
    // The thumb is set on both sides of `setMaximum`, as SWT limits it to the range current at
    // each call.
    scrollBar.setThumb(size.x);
    scrollBar.setMaximum((int) (canvas.width * zoom));
    scrollBar.setThumb(size.x);
    // Selection is the pixel distance from the area's left edge to the viewport's left edge.
    scrollBar.setSelection(-origin.x - (int) (canvas.x * zoom));
    scrollBar.setEnabled(true);
    // A page scroll moves 80% of the viewport.
    scrollBar.setPageIncrement((int) ((float) (size.x) * 0.8));

    scrollBar = getVerticalBar();
    scrollBar.setMinimum(0);
    scrollBar.setThumb(size.y);
    scrollBar.setMaximum((int) (canvas.height * zoom));
    scrollBar.setThumb(size.y);
    scrollBar.setSelection(-origin.y - (int) (canvas.y * zoom));
    scrollBar.setEnabled(true);
    scrollBar.setPageIncrement((int) ((float) (size.y) * 0.8));
  }

  private void initScrollBars() {
    setScrollBars();

    ScrollBar scrollBar = getHorizontalBar();
    scrollBar.setIncrement(16);
    scrollBar.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        ScrollBar scrollBar = getHorizontalBar();
        // Pixel delta that brings the origin in line with the new selection: area x=0, origin 0,
        // thumb dragged to 100 gives destX=-100. Arrow clicks replace it with a fixed ±16.
        int destX = -scrollBar.getSelection() - origin.x -
            (int) (canvas.x * zoom);
        if (e.detail == SWT.ARROW_DOWN) {
          destX = -scrollBar.getIncrement();
        } else if (e.detail == SWT.ARROW_UP) {
          destX = scrollBar.getIncrement();
        }
        scroll(destX, 0, true);
      }
    });

    scrollBar = getVerticalBar();
    scrollBar.setIncrement(16);
    scrollBar.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        ScrollBar scrollBar = getVerticalBar();
        int destY = -scrollBar.getSelection() - origin.y -
            (int) (canvas.y * zoom);
        if (e.detail == SWT.ARROW_DOWN) {
          destY = -scrollBar.getIncrement();
        } else if (e.detail == SWT.ARROW_UP) {
          destY = scrollBar.getIncrement();
        }
        scroll(0, destY, true);
      }
    });
  }

  /**
   * Hints are ignored; the preferred size is the whole area in pixels.
   */
  public Point computeSize(int wHint, int hHint, boolean changed) {
    return new Point((int) (canvas.width * zoom),
        (int) (canvas.height * zoom));
  }


  /**
   * Fitting uses the viewport size, so it is done on the first paint rather than in the
   * constructor.
   */
  boolean zoomDrawingOnFirstPaint = true;

  /**
   * Set from outside to refresh the scroll bars once on the next paint.
   */
  boolean setScrollBarsOnFirstPaint = false;

  private void paint(PaintEvent event) {
    if (zoomDrawingOnFirstPaint) {
      zoomDrawing();
      zoomDrawingOnFirstPaint = false;
    }
    if (setScrollBarsOnFirstPaint) {
      setScrollBars();
      setScrollBarsOnFirstPaint = false;
    }

    GC gc = event.gc;

    Display display = getDisplay();

    if (buffer == null) {
      // Sized to the display so any canvas size fits without recreating it.
      buffer = new Image(display, display.getBounds());
    }

    // Drawing goes to the buffer; `event.gc` only copies it out. Only the buffer's GC is disposed,
    // because the event's GC belongs to SWT.
    gc = new GC(buffer);

    // All view state is pushed to the renderer on every paint.
    screenRenderer.setOrigin(origin);
    screenRenderer.setZoom(zoom);
    screenRenderer.setConnect(connect);
    screenRenderer.setConnectPoint(connectX, connectY);
    screenRenderer.setDragSelection(dragSelection);
    screenRenderer.setDrawID(editor.isDrawID());
    screenRenderer.setDrawWeights(editor.isDrawWeights());
    screenRenderer.setDrawInvariants(editor.isDrawInvariants());
    // The hint element is drawn only after the timer has set `showHint`.
    screenRenderer.setHintElement(showHint ? hintElement : null);

    screenRenderer.render(gc, graph.getData(),
        invariantManager.getVisualizedInvariants(graph));
    event.gc.drawImage(buffer, 0, 0);

    gc.dispose();
  }

  /* MouseListener interface */
  public void mouseDoubleClick(MouseEvent e) {
    // Cleared so the release after a double click is not handled as a single click, which could
    // create a vertex.
    mouseDown = false;
  }

  private boolean mouseDown = false;

  private boolean drag = false;

  private int dragX, dragY;

  /**
   * Press time, compared with CONDITIONAL_DRAG_TIME so small motion during a click does not move
   * anything.
   */
  private long dragTime;

  private static final long CONDITIONAL_DRAG_TIME = 100; // in milliseconds

  /**
   * Rubber band in pixels; width and height turn negative when dragging up or left.
   */
  Rectangle dragSelection = null;

  /**
   * Set while Shift-dragging from an element; the line runs to (connectX, connectY) in drawing
   * units.
   */
  boolean connect = false;

  float connectX, connectY;

  private IElement clickedElement;

  /**
   * Modifiers from the press, so changing Shift mid-drag does not switch between moving and
   * connecting.
   */
  private int stateMask = 0;

  /**
   * Empty space without modifiers clears the selection. On an element: no modifier keeps an
   * existing selection so it can be dragged as a group, otherwise replaces it; Ctrl toggles,
   * though the right button only adds; Shift+Ctrl toggles; Shift alone leaves the selection for
   * connecting.
   */
  public void mouseDown(MouseEvent e) {
    if (!isFocusControl()) {
      forceFocus();
    }

    float x = worldX(e.x);
    float y = worldY(e.y);
    // Hit test in drawing units; the renderer returns element data, which the graph maps back to
    // its element.
    clickedElement = graph.getElement(
        screenRenderer.getElement(graph.getData(), x, y));
    hideHint();

    if (e.button == 1 || e.button == 3) { // left or right
// mouse button
      if (clickedElement == null) {
        if ((e.stateMask & SWT.SHIFT) == 0 && (e.stateMask & SWT.CTRL) == 0) {
          graph.clearSelection();
        }
      } else { // element selected

        if ((e.stateMask & SWT.SHIFT) == 0) { // not
// selecting edges
          if ((e.stateMask & SWT.CTRL) == 0) { // no ctrl key

            if (clickedElement.isSelected()) { // keep previous
// selection
            } else {
              graph.clearSelection();
            }
            clickedElement.select();
          } else { // ctrl key is pressed
            if (clickedElement.isSelected()) {
              if (e.button == 1) { // left mouse button
                clickedElement.deselect();
              }
            } else {
              clickedElement.select();
            }
          }
        } else if ((e.stateMask & SWT.CTRL) != 0) {
          if (clickedElement.isSelected()) {
            clickedElement.deselect();
          } else {
            clickedElement.select();
          }
        }
        graph.historySnapshot();
      }
      // Only the left button starts drag tracking.
      if (e.button == 1) { // left mouse button
        dragTime = System.currentTimeMillis();
        dragX = e.x;
        dragY = e.y;
        mouseDown = true;
        drag = false;
        stateMask = e.stateMask;
      }
    }
  }

  /* MouseMoveListener interface */
  public void mouseMove(MouseEvent e) {
// make drag action only after short pause
    if (mouseDown &&
        (System.currentTimeMillis() - dragTime > CONDITIONAL_DRAG_TIME)) {
      drag = true;
    }
    // With an element hit, the drag moves the selection or, with Shift, draws a connect line; over
    // empty space it draws a rubber band.
    if (drag) {
      if (clickedElement != null) {
        if ((stateMask & SWT.SHIFT) == 0) {
          // Incremental delta in drawing units since the last event: 10 px at zoom 2 moves 5
          // units.
          float dx = (float) (e.x - dragX) / zoom;
          float dy = (float) (e.y - dragY) / zoom;
          moveSelection(dx, dy);
          dragX = e.x;
          dragY = e.y;
          // Rescans every vertex with the wider right and bottom margin and refreshes the scroll
          // bars.
          checkCanvasSize();
        } else {
          connect = true;
          connectX = worldX(e.x);
          connectY = worldY(e.y);
        }
      } else {
        if (dragSelection == null) {
          // The first drag event anchors the rectangle at the press point; later events size it.
          dragSelection = new Rectangle(dragX, dragY, 0, 0);
        } else {
          dragSelection.width = e.x - dragSelection.x;
          dragSelection.height = e.y - dragSelection.y;
        }
      }
      redraw();
    } else {
      // Without a drag, hovering schedules a hint for the element under the cursor.
      float x = worldX(e.x);
      float y = worldY(e.y);
      showHint(graph.getElement(
          screenRenderer.getElement(graph.getData(), x, y)));
    }
  }

  /**
   * A cancelled `Timer` cannot schedule again, so a new one replaces it; a repaint is needed only
   * if a hint was showing.
   */
  private synchronized void hideHint() {
    boolean redraw = showHint;
    hintTimer.cancel();
    hintTimer = new Timer(true); // new timer for next tooltip
    hintElement = null;
    showHint = false;
    if (redraw) {
      redraw();
    }
  }

  /**
   * Compares element data, so staying over the same element keeps the pending timer and the hint
   * appears after HINT_DELAY of rest; moving elsewhere hides it first.
   */
  private synchronized void showHint(IElement element) {
    IElementData ed = null;
    if (element != null) {
      if (element instanceof Vertex) {
        ed = ((Vertex) element).getData();
      } else if (element instanceof Edge) {
        ed = ((Edge) element).getData();
      }
    }
    if (ed != hintElement) {
      hideHint();
      if (element != null) {
        hintElement = ed;
      }
      if (element != null) {
        final Display display = getDisplay();
        hintTimer.schedule(new TimerTask() {
          public void run() {
            // The timer thread only sets the flag; the redraw is sent to the UI thread, because
            // widgets may only be touched there, and skipped if the canvas was closed meanwhile.
            showHint = true;
            display.syncExec(new Runnable() {
              public void run() {
                if (!isDisposed()) {
                  redraw();
                }
              }
            });
          }
        }, HINT_DELAY);
      }
    }
  }

  /**
   * Daemon timer, so it does not keep the JVM running.
   */
  private Timer hintTimer = new Timer(true);

  private IElementData hintElement = null;

  /**
   * Written by the timer thread and read during paint on the UI thread.
   */
  private volatile boolean showHint = false;

  private static final long HINT_DELAY = 1000; // in milliseconds

  /* MouseListener interface */
  public void mouseUp(MouseEvent e) {
    float x = worldX(e.x);
    float y = worldY(e.y);

    // The rubber band is converted to drawing units and normalised: from (100,100) to (40,70) px
    // at zoom 1, origin 0, gives x=40, width 60, y=70, height 30.
    if (dragSelection != null) {
      x = worldX(dragSelection.x);
      y = worldY(dragSelection.y);
      float width = dragSelection.width / zoom;
      float height = dragSelection.height / zoom;
      if (width < 0) {
        x += width;
        width = -width;
      }
      if (height < 0) {
        y += height;
        height = -height;
      }
      Collection elements = screenRenderer.getElementsRectangle(
          graph.getData(), x, y, width, height);
      // No modifier replaces the selection; Ctrl adds the area unless `isSelected` reports it
      // selected, then removes it; Shift connects the selection to every vertex in it, and
      // Shift+Ctrl also adds or removes.
      if ((e.stateMask & SWT.SHIFT) == 0) { // select or
// deselect area
        if ((e.stateMask & SWT.CTRL) == 0) { // select elements
          graph.setSelection(elements);
        } else {
          if (!graph.isSelected(elements)) { // select selected
            graph.addToSelection(elements);
          } else { // deselect selected
            graph.removeFromSelection(elements);
          }
        }
      } else { // select edges in the area
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
          IElementData element = (IElementData) iter.next();
          if (element instanceof VertexData) {
            graph.connectToSelection((VertexData) element);
          }
        }
        if ((e.stateMask & SWT.CTRL) != 0) {
          if (!graph.isSelected(elements)) {
// select unselected
            graph.addToSelection(elements);
          } else { // deselect selected
            graph.removeFromSelection(elements);
          }
        }
      }
      dragSelection = null;
    } else if (connect) { // the graph has been changed
      IElement element = graph.getElement(
          this.screenRenderer.getElement(graph.getData(), x, y));
      if (element instanceof Vertex) {
        Vertex v = (Vertex) element;
        graph.connectToSelection(v);
        if ((e.stateMask & SWT.CTRL) != 0) {
          if (v.isSelected()) {
            v.deselect();
          } else {
            v.select();
          }
        }
      }
      connect = false;
    } else { // mouse click
      if (drag) {
        IElement element = graph.getElement(
            this.screenRenderer.getElement(graph.getData(), x, y));
        if (element instanceof Vertex) {
          Vertex vertex = (Vertex) element;

        }
      } else { // the graph has been modified
        // A plain click: Shift in empty space creates a vertex there, selected if Ctrl is held;
        // Shift on a vertex connects the selection to it.
        if (mouseDown) {
          if (clickedElement == null) {
            if ((e.stateMask & SWT.SHIFT) != 0) { // create
// a new vertex
              Vertex v = graph.createVertex(x, y);
              if ((e.stateMask & SWT.CTRL) != 0) {
                v.select();
              }
            }
          } else { // element was clicked, but not moved
            if ((e.stateMask & SWT.SHIFT) == 0) {
              if ((e.stateMask & SWT.CTRL) == 0) {
              }
            } else {
              if (clickedElement instanceof Vertex) {
                graph.connectToSelection((Vertex) clickedElement);
              }
            }
          }
        }
      }
    }
    // Drag state is reset for every release; a repaint is requested here only when
    // `historySnapshot` returns false.
    mouseDown = false;
    drag = false;
    if (!graph.historySnapshot()) {
      redraw();
    }
  }

  /**
   * Inverse of `screenX`: origin 100, zoom 2 maps pixel 300 to 100 and 100 back to 300; the int
   * casts truncate toward zero.
   */
  private float worldX(int x) {
    return (x - origin.x) / zoom;
  }

  private float worldY(int y) {
    return (y - origin.y) / zoom;
  }

  private int screenX(float x) {
    return (int) (x * zoom + origin.x);
  }

  private int screenY(float y) {
    return (int) (y * zoom + origin.y);
  }


  private Vector undo = new Vector();

  private static final int UNDO_LEVELS = 100;

  public void mouseHover(MouseEvent e) {

  }

  /* GraphListener interface */
  public void graphModified(GraphEvent event) {
    redraw();
  }

  public void controlMoved(ControlEvent e) {
  }

  private RectangleF visible = new RectangleF(0, 0, 0, 0);

  /**
   * Copies the fields; the view changes only on the next resize.
   */
  public void setVisibleArea(RectangleF visible) {
    this.visible.x = visible.x;
    this.visible.y = visible.y;
    this.visible.width = visible.width;
    this.visible.height = visible.height;
  }

  public RectangleF getVisibleArea() {
    return new RectangleF(visible.x, visible.y, visible.width, visible.height);
  }

  /**
   * Refits the stored area to the new size: the tighter axis sets the zoom, capped at 4, and the
   * other axis is centred. Area 400×300, size 800×900: 900·400 is not below 800·300, so zoom=2 and
   * origin.y gets +150.
   */
  public void controlResized(ControlEvent e) {
    Point size = getSizeWithoutScrollBars();
    if (size.y * visible.width < size.x * visible.height) {
      zoom = size.y / visible.height;
      if (zoom > 4.0f) {
        zoom = 4.0f;
      }
      origin.y = (int) (visible.y * zoom);
      origin.x = (int) (visible.x * zoom + (size.x - visible.width * zoom) / 2);
    } else {
      zoom = size.x / visible.width;
      if (zoom > 4.0f) {
        zoom = 4.0f;
      }
      origin.x = (int) (visible.x * zoom);
      origin.y = (int) (visible.y * zoom + (size.y - visible.height * zoom) / 2);
    }
    setScrollBars();
  }
}
