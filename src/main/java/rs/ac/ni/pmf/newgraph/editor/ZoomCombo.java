package rs.ac.ni.pmf.newgraph.editor;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

/**
 * A class that represents the combo for controlling zooming.
 *
 */
public class ZoomCombo extends ControlContribution implements SelectionListener, GraphListener {
  private GraphEditor editor;
  private Shell shell;

  private Combo combo;
  /**
   * Last text accepted as a zoom, restored when the user types something that has no leading
   * digits.
   */
  private String previousZoom;

  private final static String FIT_WINDOW = "Fit window";

  public ZoomCombo(GraphEditor editor, Shell shell) {
    super(null);

    editor.addGraphListener(this);
    this.editor = editor;
    this.shell = shell;
  }

  /**
   * Adds the combo to the toolbar.
   */
  protected Control createControl(Composite parent) {
    combo = new Combo(parent, SWT.DROP_DOWN);
    combo.setItems(new String[] {
       "400%", "200%", "150%", "100%", "75%", "50%", FIT_WINDOW
     });
    // Index 3 is "100%", so the selection and previousZoom both start at the same value.
    combo.select(3);
    previousZoom = "100%";
    combo.addSelectionListener(this);

    return combo;
  }

  /**
   * Returns a fixed zoom factor of 1.
   */
  public float getZoom() {
    return 1.0f;
  }

  /**
   * Sets the current zoom factor to <c>zoom</c>.
   */
  public void setZoom(float zoom) {
    // A factor of 1.5 shows as "150%"; previousZoom is updated too, so a later invalid entry goes
    // back to this value.
    this.combo.setText(Math.round(100 * zoom) + "%");
    previousZoom = combo.getText();
    if (Application.isMac()) {
      combo.redraw();
    }
  }

  private void setZoom() {
    GraphEditPart editPart = editor.getActiveGraphEditPart();
    if (editPart == null)
      return;

    // Fit window asks the canvas to fit the drawing, then shows the resulting factor as a
    // percentage in place of the "Fit window" label.
    String zoom = this.combo.getText().trim();
    if (FIT_WINDOW.equals(zoom)) {
      if (editPart != null) {
        editPart.getCanvas().zoomDrawing();
      }
      previousZoom = "" + Math.round(100 * editPart.getCanvas().getZoom()) + "%";
      combo.setText(previousZoom);
      return;
    }

    // Only the leading digits are kept, so "150 %" and "150abc" both give 150, and "abc" gives
    // nothing.
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < zoom.length(); i ++) {
      char c = zoom.charAt(i);
      if (Character.isDigit(c)) {
        b.append(c);
      }
      else {
        // Setting i to the length ends the loop at the first non-digit.
        i = zoom.length();
      }
    }
    // With no leading digit, or more than nine, the warning is shown and the previous value is
    // restored; the zoom is not changed.
    if (b.length() == 0 || b.length() > 9) {
      MessageDialog d = new MessageDialog(shell, "newGRAPH",
        null, "The entered number is not valid.",
        MessageDialog.WARNING, new String[] { "OK" }, 0);
      d.open();
      combo.setText(previousZoom);
      return;
    }

    previousZoom = b.toString() + "%";
    combo.setText(b.toString() + "%");

    // "75" becomes a factor of 0.75.
    editPart.getCanvas().setZoom(
      Integer.parseInt(b.toString()) / 100.0f);
  }

  public void widgetSelected(SelectionEvent e) {
    setZoom();
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    setZoom();
  }

  /**
   * Updates the combo depending on the zoom for the active graph
   * editor.
   */
  public void graphModified(GraphEvent e) {
    // This fires on every graph change, so the combo follows the zoom of whichever editor part is
    // active.
    super.update();
    GraphEditPart editPart = editor.getActiveGraphEditPart();
    if (editPart != null) {
      setZoom(editPart.getCanvas().getZoom());
    }
  }
}
