package rs.ac.ni.pmf.newgraph.param;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.weight.WeightManager;

/**
 * Represents a weight parameter.
 *  
 */
abstract public class ParamWeight extends Param
{  
  /** WeightManager managing the weights that can be the value. */
  protected WeightManager wm;
   
  /** Current value of the weight that this parameter represents. */
  protected Weight value;
    
  /**
   * Create a new ParamWeight object.
   *
   * @param p Parametrizable that this parameter belongs to. 
   * @param name Name to be used to identify the parameter.
   * @param caption Caption to be written in parameter dialog, if applicable.
   * @param value Value that this parameter is set to initially. 
   * @param wm WeightManager managing weights from where this parameter can be set.
   */
  protected ParamWeight( Parametrizable p,
			 		   String name,
			 		   String caption,
			 		   Weight value,
			 		   WeightManager wm )
  {
	super( p, name, caption );
	this.wm = wm;
	this.value = value;
  }
  
  /**
   * Returns the Weight this parameter represents.
   *
   * @return Weight this parameter represents.
   */
  public Weight getValue()
  {
	return value;
  }
 
  /**
   * Sets the Weight this parameter represents.
   *
   * @param value Weight to be set as the value of this
   *   parameter.
   */
  public void setValue( Weight value )
  {
	this.value = value;  
  }

  /** @see Param#extractValue(Control control) */
  public void extractValue( Control control )
	throws InvalidValueException
  {
	// The control must be the Combo built by the subclass createControl.
	Combo combo = (Combo)control;
	// An empty combo means no weight of the matching type exists. It is rejected before any item
	// is read.
	if ( combo.getItemCount() == 0 )
	  throw new InvalidValueException( "Please, click \"Cancel\", then " +
	    "create a weight of the type vertex int" );
	// The weight is found again by its displayed name in the WeightManager.
	value = wm.getWeight( combo.getItem( combo.getSelectionIndex() ) );
  }
  
  /* @see Param#validValue() */
  public boolean validValue()
  {
	// A null weight makes the whole parametrization invalid in validParametrization.
	return value != null;
  }
 
  /** @see Param#getValueStr() */
  public String getValueStr()
  {
	// A missing weight shows as an empty string in the parameter strings.
	if ( value != null )
	  return value.getName();
	else
	  return "";
  }
  
}
