/*
 * Standalone SWT program that opens a window filled by a bordered canvas, draws a 500-pixel circle
 * at the origin on each paint and prints each paint's clip rectangle to standard output. Moving
 * the vertical scroll bar shifts the canvas pixels by the change in position. The event loop runs
 * until the shell is disposed, then frees the display.
 */
package rs.ac.ni.pmf.newgraph.application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Test app
 */
public class TestApp {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());

        // Holds the previous scroll position between selection events; final so the listener can
        // change it.
        final Point scrollOrigin = new Point(0, 0);

        // NO_BACKGROUND stops SWT from clearing the canvas before each paint.
        final Canvas canvas = new Canvas(shell, SWT.NO_BACKGROUND | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

        canvas.addPaintListener(new PaintListener() {

            public void paintControl(PaintEvent event) {
                event.gc.drawOval(0, 0, 500, 500);
                System.out.println(event.gc.getClipping());
            }
        });


        canvas.getVerticalBar().setMaximum(1000);
        canvas.getVerticalBar().setVisible(true);

        canvas.getVerticalBar().addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                Rectangle size = canvas.getClientArea();
                int y = canvas.getVerticalBar().getSelection();
                int sy = scrollOrigin.y;
                // Stored before scrolling so the next delta starts from this position; moving from
                // 0 to 30 calls scroll with a source y of 30, shifting the contents up by 30
                // pixels.
                scrollOrigin.y = y;
                canvas.scroll(0, 0, 0, y - sy, size.width, size.height, false);
            }
        });

        shell.open();

        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
