package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.invariants.Invariant;

/**
 * Parametrizator deals with <code>Parametrizable</code> objects - it lets the user set its parameters
 * using a GUI dialog, checks if the parameters are valid, extracts parameters etc.
 * 
 * @see Parametrizable
 *  
 */
public class Parametrizator
{ 
  /** Application this parametrizator is used by. */
  private static Application application;
  
  /**
   * Creates a parametrizator for the specified application.
   *
   * @param application Application this parametrizator is being used by.
   */
  public Parametrizator( Application application )
  {
	// The field is static, so every static method here uses the application of the most recently
	// constructed Parametrizator.
	Parametrizator.application = application;
  }

  /**
   * Asks the user to set parameters of an <code>Parametrizable</code> object. A <code>Shell</code> is
   * displayed where the user is asked to specify values for its fields defined through setters/getters
   * (e.g. if a field named ZSpecies is found, the setting shell will contain a textbox labeled
   * ZSpecies where the user can input value). Finally the corresponding setter methods are called. 
   * Does nothing if the <code>Parametrizable</code> object has no fields defined through setters/getters.
   *
   * @param o Parametrizable whose parameters are to be changed.
   * @return <i>True</i> if OK was pressed, <i>false</i> if Cancel was pressed.
   */
  public boolean parametrize( Parametrizable o )
  {
	// Params are rebuilt by reflection on each call and hold the values o's getters return now.
	Collection params = getParams( o );
	// With nothing to edit no dialog is shown, and this counts as OK.
	if ( params.size() == 0 )
	  return true;
    
	ParametrizatorDialog dialog =
	  new ParametrizatorDialog( application.getShell(),
	  							o,
	  							params );
	int result = dialog.open();
	// Any return code other than CANCEL counts as OK.
	if ( result == Window.CANCEL )
	  return false;
	else
	  return true;
  }

  /**
   * Returns a copy of an object of any type. The new object is created using its
   * default constructor. Its setters are used to copy all of the data.
   *
   * @param o Object to be copied.
   * @return Copy of o.
   */
  static public Invariant copy( Object o )
  {
	Class c = o.getClass();
	
	Invariant copy = null;
	try
	{
	  // The class of o needs an accessible no-argument constructor and must implement Invariant.
	  copy = (Invariant)c.newInstance();
	  
	  if ( o instanceof Parametrizable )
	  {
	    // Params are read from o's getters, then each one is pointed at the copy and its setter
	    // called, so the copy gets o's values.
	    Collection params = getParams( (Parametrizable)o );
	    Iterator iter = params.iterator();
	    while ( iter.hasNext() )
	    {	  
	      Param param = (Param)iter.next();
	      param.setParametrizable( (Parametrizable)copy );
	      param.set();
	    }
	  }
	} catch ( InstantiationException e )
	{
	  ExceptionHandler.handleException( e );
	} catch ( IllegalAccessException e ) 
	{
	  ExceptionHandler.handleException( e );
	}
	
	// Returns null when instantiation fails.
	return copy;
  }

  /**
   * Returns a <code>Map</code> of the parameters found in the specified <code>Parametrizable</code>
   * object. Param's name is the key in the map.
   *
   * @param p Parametrizable to be scanned for fields.
   * @return Map of parameters found.
   */
  private static Map getParamsMap( Parametrizable p )
  {
	// The TreeMap keys on the param name, so dialog and string output follow alphabetical name
	// order.
	Map params = new TreeMap();
	
	Class c = p.getClass();
	
	// getMethods returns public methods only, inherited ones included.
	Method m[] = c.getMethods();
	for ( int i = 0; i < m.length; i++ )
	{
	  if ( m[i].getName().startsWith( "set" ) ) 
	  {
		Class[] parameters = m[i].getParameterTypes();
		
		if ( parameters.length == 1 )
		{  
		  // For example, "setAlpha" gives the name "Alpha".
		  String name = m[i].getName().substring( 3 );
		  Method get = null;
		  try { get = c.getMethod( "get" + name );
		  } catch ( NoSuchMethodException e ) { }
		  
		  // A property exists only where a public no-argument getter returns exactly the setter's
		  // parameter type. Since the getter has one return type, at most one setter per name
		  // passes, so map keys never collide.
		  if ( get == null || !parameters[0].equals( get.getReturnType() ) )
		  	continue;
	    
		  String caption = name;
		  // An optional get<name>Desc supplies the caption. If it is missing or fails, the name
		  // itself is the caption.
		  try { caption = (String)c.getMethod( "get" + name + "Desc" )
		  		.invoke( p, new Object[0] );
		  } catch ( NoSuchMethodException e ) { }
		  catch ( IllegalAccessException iae ) { }
		  catch ( InvocationTargetException ite ) { }

		  try
		  { 
		    // The first extractor returning non-null wins, each returning null on a type it does
		    // not handle. The order of this chain decides which Param class a type gets.
		    Param param = ParamInt.extract( p, name, caption, c, parameters[0] );
		    
		    if ( param == null )
		      param = ParamBoolean.extract( p, name, caption, c, parameters[0] );
			
		    if ( param == null )
		      param = ParamDouble.extract( p, name, caption, c, parameters[0] );
		    
		    if ( param == null )
			  param = ParamByte.extract( p, name, caption, c, parameters[0] );

		    if ( param == null )
			  param = ParamGraph.extract( p, name, caption, c, parameters[0],
			    application.getGraphEditor() );
			
		    if ( param == null )
			  param = ParamVertexInt.extract( p, name, caption, c, parameters[0],
			    application.getWeightManager() );
		    
		    if ( param == null )
			  param = ParamVertexDouble.extract( p, name, caption, c, parameters[0],
			    application.getWeightManager() );
			
		    if ( param == null )
			  param = ParamEdgeInt.extract( p, name, caption, c, parameters[0],
			    application.getWeightManager() );
			
		    if ( param == null )
			  param = ParamEdgeDouble.extract( p, name, caption, c, parameters[0],
			    application.getWeightManager() );
	    
		    if ( param == null )
			  param = ParamString.extract( p, name, caption, c, parameters[0] );
		    
		    // Properties whose type no extractor handles are left out with no message.
		    if ( param != null )
			  params.put( param.getName(), param );
		  } catch ( IllegalAccessException e )
		  {
		    ExceptionHandler.handleException( e );
		  } catch ( InvocationTargetException e )
		  {
		    ExceptionHandler.handleException( e );
		  } catch ( NoSuchMethodException e )
		  {
		    ExceptionHandler.handleException( e );
		  } 
		}
	  }
	}
	
	return params;
  }

  /**
   * Returns a <code>Collection</code> of the parameters found in the specified <code>Parametrizable</code>
   * object.
   *
   * @param p Parametrizable to be scanned for fields.
   * @return Collection of parameters found.
   */
  private static Collection getParams( Parametrizable p )
  {
	return getParamsMap( p ).values();
  }
  
  /**
   * Gets the parameters of a parametrizable as a human-readable <code>String</code>. Only
   * the values (and not the names) of parameters are output. If a parameter does not have a
   * <code>String</code> representation (e.g. file), an empty <code>String</code> is output. Values
   * are separated by a space.
   *
   * @param p Parametrizable to be scanned for fields.
   * @return Parameters of a parametrizable as a human-readable <code>String</code>.
   */
  public static String getParamsAsString( Parametrizable p )
  {
	Collection params = getParams( p );
	StringBuffer buf = new StringBuffer();
	boolean first = true;
	
	Iterator iter = params.iterator();
	while ( iter.hasNext() )
	{
	  if ( first )
	    first = false;
	  else   
	    buf.append( " " );
	  Param param = (Param)iter.next();
	  // Values are joined by one space. Example: Alpha = 3 and Beta = weight w1 give "3 w1".
	  buf.append( param.getValueStr() );
	}
	return buf.toString();
  }
  
  /**
   * Gets the parameters of a parametrizable as a human-readable <code>String</code>. Both
   * the value and the caption of the parameter are output. Parameters are separated by a comma
   * and a space.
   *
   * @param p Parametrizable to be scanned for fields.
   * @return Parameters of a parametrizable as a human-readable <code>String</code>.
   */
  public static String getParamsAsDetailedString( Parametrizable p )
  {
	Collection params = getParams( p );
	StringBuffer buf = new StringBuffer();
	boolean first = true;
	Iterator iter = params.iterator();
	while ( iter.hasNext() )
	{
	  if ( first )
	    first = false;
	  else   
	    buf.append( ", " );
	  Param param = (Param)iter.next();
	  // Example: "Alpha = 3, Beta = w1".
	  buf.append( param.getCaption() + " = " + param.getValueStr() );
	}
	return buf.toString();
  }
  
  /**
   * Checks whether the parametrizable parameters have been given correct values.
   *
   * @param p Parametrizable whose parameters are to be checked.
   * @return Whether the parameters have been given correct values.
   */
  public static boolean validParametrization( Parametrizable p )
  {
	boolean valid = true; 
	Iterator i = getParams( p ).iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  // Stops at the first invalid param. checkParameters runs only when every param is valid.
	  if ( !param.validValue() )
	  {
	    valid = false;
	    break;
	  }
	}

	if ( valid )
	  valid = p.checkParameters() == null; 
	return valid;
  }  
  
  /**
   * Finds all of the parameters of an invariant and renames all of the specified
   * <code>ParamGraph</code> paramaters to the new name.
   *
   * @param p Invariant whose paramaters should be updated.
   * @param from Old name of the graph.
   * @param to New name the paramater should receive.
   */
  public static void renameGraph( Parametrizable p,
  								  String from,
  								  String to )
  {
	Iterator i = getParams( p ).iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  if ( param instanceof ParamGraph )
	  {
	    ParamGraph pg = (ParamGraph)param;
	    // Graphs are matched by absolute path, so from must be an absolute path.
	    if ( pg.getGraph() != null && pg.getGraph().getAbsolutePath().equals( from ) )
	    {
	      // The Param is a fresh reflection copy, so set() is needed to write the new graph into p
	      // itself.
	      pg.setGraph( application.getGraphEditor().getGraph( to ).getData() );
	      pg.set();
	    }
	  }
	}
  }
  
  /**
   * Finds all of the parameters of an invariant and unsets all of the specified
   * <code>ParamGraph</code> paramaters.
   *
   * @param p Invariant whose paramaters should be updated.
   * @param name Name of the graph whose parameters are to be unset.
   */
  public static void closeGraph( Parametrizable p, String name )
  {
	Iterator i = getParams( p ).iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  if ( param instanceof ParamGraph )
	  {
	    ParamGraph pg = (ParamGraph)param;
	    if ( pg.getGraph() != null && pg.getGraph().getAbsolutePath().equals( name ) )
	    {
	      pg.setGraph( null );
	      // set() writes the null graph back into p.
	      pg.set();
	    }
	  }
	}
  }
  
  /**
   * Finds all of the parameters of an invariant and sets them to currently open graph
   * with the same name.
   *
   * @param p Invariant whose paramaters should be updated.
   * @param name Name of the graph whose parameters are to be updated.
   * @return Whether parameters have been reset.
   */
  public static boolean refreshGraph( Parametrizable p, String name )
  {
	boolean refreshed = false;
	
	// name must be a graph open in the graph editor. It is looked up even when no parameter refers
	// to it.
	GraphData gd = application.getGraphEditor().getGraph( name ).getData();
	Iterator i = getParams( p ).iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  if ( param instanceof ParamGraph )
	  {
	    ParamGraph pg = (ParamGraph)param;
	    if ( pg.getGraph() != null && pg.getGraph().getAbsolutePath().equals( name ) )
	    {
	      pg.setGraph( gd );
	      pg.set();
	      refreshed = true;
	    }
	  }
	}
	
	return refreshed;
  }
  
  /**
   * Finds all of the weight parameters of an invariant that refer to the specified weight
   * and sets them to null.
   *
   * @param p Invariant whose paramaters should be updated.
   * @param weight Weight to be deleted from the invariant.
   */
  public static void deleteWeight( Parametrizable p, Weight weight )
  {
	Iterator i = getParams( p ).iterator();
	while ( i.hasNext() )
	{
	  Param param = (Param)i.next();
	  if ( param instanceof ParamWeight )
	  {
	    ParamWeight pw = (ParamWeight)param;
	    // weight must not be null. A param with no value compares as not equal.
	    if ( weight.equals( pw.getValue() ) )
	    {
	      pw.setValue( null );
	      pw.set();
	    }
	  }
	}
  } 

}
