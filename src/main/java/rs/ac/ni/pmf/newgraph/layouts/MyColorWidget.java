/*
 * Lets the user mix an RGB color, either by typing channel values from 0 to 255 into three text
 * fields or by picking one in the system color dialog, and shows the result on a preview canvas.
 * The red, green and blue fields hold the current values. updateText copies them into the text
 * fields, and updateColors goes the other way whenever a field loses focus, validating each entry
 * with checkColor. Both the focus path and the dialog path dispose the old preview Color before
 * allocating a new one. The public setters change a channel and its text but do not rebuild the
 * preview.
 */
package rs.ac.ni.pmf.newgraph.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class MyColorWidget extends Composite implements KeyListener, GraphListener
{
        /** Value returned by checkColor for invalid input **/
        private static final int INPUT_ERROR = -1;
        /** Reference to the current graph object **/
        private Graph graph;
        /** Reference to the main application object **/
        private Application application;
        /** Reference to a shell of a main window **/
        private final Shell shell;
        /** Reference to a display in the current application **/
        private final Display display;
        /** Current value for the red channel **/
        private int red = 0;
        /** Current value for the green channel **/
        private int green = 0;
        /** Current value for the blue channel **/
        private int blue = 0;
        
        /** Text which controls the red channel amount **/
        private Text txtRed;
        /** Text which controls the green channel amount **/
        private Text txtGreen;
        /** Text which controls the blue channel amount **/
        private Text txtBlue;
        /** Preview of the new color **/
        private Canvas previewCanvas;
        /** New color being mixed from red, green and blue channels **/
        private Color previewColor;
        
        public int getRed()
        {
            return red;
        }
        /**
         * Updates only the field and its text. The preview canvas is rebuilt later by updateColors
         * or by the color dialog.
         */
        public void setRed(int red)
        {
            this.red = red;
            updateText();
        }
        public int getGreen()
        {
            return green;
        }
        public void setGreen(int green)
        {
            this.green = green;
            updateText();
        }
        public int getBlue()
        {
            return blue;
        }
        public void setBlue(int blue)
        {
            this.blue = blue;
            updateText();
        }
        
        /**
         * One listener instance is shared by all three text fields, so leaving any one of them
         * revalidates all three channels.
         */
        private MyTxtFocusListener txtFocusListener = new MyTxtFocusListener();
        
        public MyColorWidget(Composite parent, Graph graph, Application application)
        {
            super(parent, SWT.NULL);
            this.graph = graph;
            this.application = application;
            this.display = parent.getDisplay();
            this.shell = parent.getShell();
            setLayout(new FillLayout());
            final Group colorGroup = new Group(this, SWT.SHADOW_ETCHED_OUT);
            colorGroup.setText("Colors");
            
            // Seven columns hold the three label and text pairs and the preview canvas in a single
            // row.
            GridLayout layout = new GridLayout(7, false);
            GridData lblData = new GridData(20,16);
            lblData.verticalAlignment = GridData.CENTER;
            lblData.horizontalAlignment = GridData.CENTER;            
            GridData txtData = new GridData(50, 16);
            
            colorGroup.setLayout(layout);
            setLayout(layout);
            
            Label lblRed = new Label(colorGroup, SWT.CENTER);
            lblRed.setText("R:");
            lblRed.setForeground(display.getSystemColor(SWT.COLOR_RED));
            lblRed.setLayoutData(lblData);
            
            txtRed = new Text(colorGroup, SWT.BORDER);
            txtRed.setLayoutData(txtData);
            txtRed.addFocusListener(txtFocusListener);   
            
            Label lblGreen = new Label(colorGroup, SWT.CENTER);
            lblGreen.setText("G:");
            lblGreen.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
            lblGreen.setLayoutData(lblData);
            
            txtGreen = new Text(colorGroup, SWT.BORDER);
            txtGreen.setLayoutData(txtData);
            txtGreen.addFocusListener(txtFocusListener);
            
            Label lblBlue = new Label(colorGroup, SWT.CENTER);
            lblBlue.setText("B:");
            lblBlue.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
            lblBlue.setLayoutData(lblData);
            
            txtBlue = new Text(colorGroup, SWT.BORDER);
            txtBlue.setLayoutData(txtData);
            txtBlue.addFocusListener(txtFocusListener);
            
            //Color preview canvas
            
            previewColor = new Color(display, 0, 0, 0);
            // dispose() is not called when the parent disposes this widget, so the listener
            // releases the preview color then.
            addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    previewColor.dispose();
                }
            });
            
            previewCanvas = new Canvas(colorGroup, SWT.BORDER);
            previewCanvas.setLayoutData(txtData);            
            previewCanvas.setBackground(previewColor);
            previewCanvas.addMouseListener(new MouseListener() {                
                public void mouseUp(MouseEvent event) 
                {
                    //On click display default Color Dialog
                    ColorDialog dialog = new ColorDialog(shell);
                    dialog.setText("Pick a color"); 
                    // The dialog opens on the current channel values.
                    dialog.setRGB(new RGB(red, green, blue));
                    RGB newColor = dialog.open();
                    // open returns null when the dialog is cancelled, which leaves the color and
                    // the text unchanged.
                    if (newColor == null) return;  
                    if (previewColor != null)
                    {
                        previewColor.dispose();
                    }
                    previewColor = new Color(display, newColor);
                    previewCanvas.setBackground(previewColor);
                    // The channels are read back from the new Color, so the text fields match what
                    // the dialog returned.
                    red = previewColor.getRed();
                    green = previewColor.getGreen();
                    blue = previewColor.getBlue();
                    updateText();
                }                
                public void mouseDown(MouseEvent event) { }                
                public void mouseDoubleClick(MouseEvent event) { }
            });   
            // Shows the initial zero values in the text fields. It must run after all three Text
            // widgets exist, because updateText writes to each of them.
            updateText();            
        }
        
        private void updateText()
        {
            txtRed.setText(String.valueOf(red));
            txtGreen.setText(String.valueOf(green));
            txtBlue.setText(String.valueOf(blue));
        }
        
        /**
         * Each channel is validated on its own: a valid value is stored, and an invalid one
         * restores the text to the previous value. For example, with red at 10 and txtRed holding
         * abc, red stays 10 and the field shows 10 again. The preview is then rebuilt from
         * whatever the three channels hold.
         */
        private void updateColors() 
        {
            int val = checkColor(txtRed);
            if (val != MyColorWidget.INPUT_ERROR)
            {
                red = val;
            } else {
                txtRed.setText(String.valueOf(red));
            }
            val = checkColor(txtGreen);
            if (val != MyColorWidget.INPUT_ERROR)
            {
                green = val;
            } else {
                txtGreen.setText(String.valueOf(green));
            }
            val = checkColor(txtBlue);
            if (val != MyColorWidget.INPUT_ERROR)
            {
                blue = val;
            } else {
                txtBlue.setText(String.valueOf(blue));
            }
            // The old preview color is disposed before the field is replaced, so its native
            // resource is released.
            if (previewColor != null)
            {                
                previewColor.dispose();
            }
            previewColor = new Color(display, red, green, blue);
            previewCanvas.setBackground(previewColor);
        }
        
        /**
         * Returns the parsed value when it lies between 0 and 255, and INPUT_ERROR otherwise. Text
         * that is not a number, including an empty field, throws during parsing. That case prints
         * a message to standard output and sets val to INPUT_ERROR, which the range test then
         * rejects. The input 300 parses but fails the upper bound.
         */
        private int checkColor(Text t)
        {
            int val = 0;
            try
            {
                val = Integer.parseInt(t.getText());
            } catch (NumberFormatException e) {                
                System.out.println("Pogresno unet broj!");
                val = MyColorWidget.INPUT_ERROR;
            }
            if ((val < 0) || (val > 255))
            {
                return MyColorWidget.INPUT_ERROR;
            }
            else 
                return val;
        }

        @Override
        public void keyPressed(KeyEvent event) 
        {            
        }

        @Override
        public void keyReleased(KeyEvent event) { }

        @Override
        public void graphModified(GraphEvent event) { }
        
        /**
         * Its focusLost runs updateColors for the whole widget, and focusGained does nothing.
         */
        class MyTxtFocusListener implements FocusListener
        {
            public void focusGained(FocusEvent evt) {                
            }
            public void focusLost(FocusEvent evt) {
                // Only a Text source triggers revalidation.
                if (evt.widget instanceof Text)
                {
                    updateColors();
                }
            }            
        }
        
        @Override
        public void dispose()
        {
            if(previewColor != null)
            {
                System.out.println("Pozvan dispose");
                previewColor.dispose();
            }
            super.dispose();
        }
        
        @Override
        public void setEnabled(boolean enabled)
        {
            // Passes the enabled state on to the three text fields as well, so typing is blocked
            // together with the widget.
            super.setEnabled(enabled);
            txtBlue.setEnabled(enabled);
            txtRed.setEnabled(enabled);
            txtGreen.setEnabled(enabled);
        }
        
}
