package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.weight.WeightManager;

/**
 * Parameter that is of the type VertexDouble.
 *  
 */
public class ParamVertexDouble extends ParamWeight
{

  /**
   * Create a new ParamVertexDouble object.
   *
   * @param p Parametrizable that this parameter belongs to. 
   * @param name Name to be used to identify the parameter.
   * @param caption Caption to be written in parameter dialog, if applicable.
   * @param value Value that this parameter is set to initially. 
   * @param wm WeightManager managing weights from where this parameter can be set.
   */
  public ParamVertexDouble( Parametrizable p,
					String name,
					String caption,
					WeightVertexDouble value,
  				    WeightManager wm )
  {
	super( p, name, caption, value, wm );
  }
  
  /**
   * Writes value back by calling set<name>(WeightVertexDouble) on the parametrizable through
   * reflection. getMethod matches parameter types exactly, so the setter must take
   * WeightVertexDouble itself. A null value is passed on as it is. Reflection failures go to
   * ExceptionHandler and are not rethrown.
   */
  public void set()
  {
	Class c = parametrizable.getClass();
	
	try { 
	  c.getMethod( "set" + name, 
	          new Class[] { WeightVertexDouble.class } )
		.invoke( parametrizable, new Object[] {value} );
	} catch ( IllegalArgumentException e ) { ExceptionHandler.handleException(e);
	} catch ( SecurityException e ) { ExceptionHandler.handleException(e);
	} catch ( IllegalAccessException e ) { ExceptionHandler.handleException(e);
	} catch ( InvocationTargetException e ) { ExceptionHandler.handleException(e);
    } catch ( NoSuchMethodException e ) { ExceptionHandler.handleException(e);
	}
  }
 
  /** @see Param#createControl(Composite parent) */
  public Control createControl( Composite parent )
  {
	// READ_ONLY limits the choice to names already in the WeightManager, because extractValue
	// looks the weight up again by the chosen name.
	Combo combo = new Combo( parent, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY );
    int i = 0;
    int index = 0;
    // Only WeightVertexDouble weights are added, and i counts added items only, so index is a
    // position in the combo. Example: weights A (int), B (double), C (double) with value C give
    // items [B, C] and index 1.
    Iterator iter = wm.getWeights().entrySet().iterator();
    while ( iter.hasNext() )
    {
    	Map.Entry entry = (Map.Entry)iter.next();  	
    	Weight weight = (Weight)entry.getValue();
    	if ( !( weight instanceof WeightVertexDouble) )
    		continue;
    	
    	combo.add( weight.getName() );
  	  
    	if ( value != null && weight.getName().equals( value.getName() ) )
    	  index = i;
  	 
    	++i;
    }
    // A null value or an unmatched name selects the first item.
    combo.select( index );
    return combo;
  }
 
  /**
   * Extracts a parameter of type ParamVertexDouble. Gets the value of the field with the specified name on the specified 
   * instance by using reflection. Creates the corresponding parameter.
   *
   * @param p Parametrizable whose field is to be found.
   * @param name Name of the field to be found.
   * @param caption Caption to be used in the parameter dialog.
   * @param c Class of the parametrizable.
   * @param param Type of the field to be found.
   * @param wm WeightManager that can serve as source for the parameter value.
   * @return New parameter extracted from p.
   * @exception IllegalAccessException if the specified field is inaccessible.
   * @exception InvocationTargetException if the specified field cannot be reflected.
   * @exception NoSuchMethodException if the field cannot be found.
   */
  public static Param extract( Parametrizable p,
  							   String name,
  							   String caption,
  							   Class c,							
  							   Class param,
  							   WeightManager wm )
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
  {
	// Returning null for any other type lets Parametrizator try the next extractor in its chain.
	if ( !param.equals( WeightVertexDouble.class ) )
	  return null;
	
	// The current value comes from the no-argument get<name>() on p, and getMethod and invoke
	// failures propagate to the caller.
	return new ParamVertexDouble( p, name, caption, 
		       (WeightVertexDouble)c.getMethod( "get" + name )
			     .invoke( p, new Object[0] ),  wm );
  } 

}
