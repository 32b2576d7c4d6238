package rs.ac.ni.pmf.newgraph.param;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog enabling the user to specify the setter parameters of
 * an object.
 *  
 */
public class ParametrizatorDialog extends Dialog
{
  /** Parameters to be set. */
  private Collection params;
  
  /** Parametrizable whose parameters are being set. */
  private Parametrizable p;

  /**
   * Create a new ParametrizatorDialog.
   *
   * @param shell Parent shell.
   * @param p Parametrizable whose parameters are to be set.
   * @param params Parameters of the parametrizable.
   */
  protected ParametrizatorDialog( Shell shell, 
  								  Parametrizable p,
  								  Collection params )
  {
	super( shell );
	
	// params must belong to p, because close writes their values into p.
	this.params = params;
	this.p = p;
  }
 
  /** Maps parameter names to controls. */
  private Map controls = new HashMap();
  
  /** Label where error messages will be displayed. */
  private Label error;
 
  /* @see Dialog#createDialogArea(Composite parent) */
  protected Control createDialogArea( Composite parent )
  {
	getShell().setText( "Enter Parameters For " + p.getName() );
	
	GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    parent.setLayout( layout ); 
    
    Label label = new Label( parent, SWT.NULL );
    label.setText( p.getDescription() );
    
    Composite c = new Composite( parent, SWT.NULL );
    GridLayout miniLayout = new GridLayout();
    miniLayout.numColumns = 2;
    c.setLayout( miniLayout );
    c.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
    
    boolean first = true;
	Iterator i = params.iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  label = new Label( c, SWT.NULL );
	  label.setText( param.getCaption() );
  	  
	  // Controls are stored by param name so close can pair each one with its param.
	  Control control = param.createControl( c );
	  if ( control instanceof Text )
	  	((Text)control).selectAll();
	  if ( first )
	  { 
	  	control.setFocus();
	  	first = false;
	  }
  	  controls.put( param.getName(), control );
	}
    
	error = new Label( parent, SWT.NULL );
	GridData gridData = new GridData( GridData.FILL_HORIZONTAL );
	// The error label starts empty. The width hint keeps room for messages set later in close.
	gridData.widthHint = 400;
	error.setLayoutData( gridData );
	
    return parent;
  }
  
  /* @see Window#close() */
  public boolean close()
  { 
	// Only OK writes values back. Cancel closes without touching p.
	if ( getReturnCode() == OK )
	{  
	  Iterator i = params.iterator();
      while ( i.hasNext() )
      {
        Param param = (Param)i.next();
        Control c =
          (Control)controls.get( param.getName() );
      
        try
        {
      	  // Each param is written into p as soon as it is read. If a later one fails, earlier ones
      	  // stay set and the dialog stays open on the failing control.
      	  param.extractValue( c );
      	  // Points the param at the object being edited, so set() writes there.
      	  param.setParametrizable( p );
      	  param.set();
        } catch( InvalidValueException e )
        {
          error.setText( e.getMessage() );
          c.forceFocus();
          return false;
        }
      }
    
      // The object-level check runs only after every setter has been called. A failure keeps the
      // dialog open with those values already in p.
      String message = p.checkParameters();
      if ( message != null )
      {
    	error.setText( message );
    	return false;
      }
	}

    return super.close();
  }
  
  /**
   * Get the parameters of the parametrizable object being set.
   *
   * @return Collection of the parameters of the parametrizable whose parameters are being set.
   */
  public Collection getParams()
  {
  	return params;
  }

}
