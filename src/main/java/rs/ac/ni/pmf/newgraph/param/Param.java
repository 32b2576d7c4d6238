package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Represents a parameter of some parametrizable object. Parameter has a value of 
 * some type that can be set for an object and that can be displayed and modified
 * in a dialog through the corresponding kind of widget.
 */
public abstract class Param {
	/**
	 * The object whose get/set accessors are reached by reflection using the name below.
	 */
	protected Parametrizable parametrizable;
	/**
	 * Suffix of the accessor names: "set" + name and "get" + name, so it must match the accessor
	 * capitalisation exactly.
	 */
	protected String name;
	protected String caption;
	
	protected Param(Parametrizable parametrizable, String name, String caption) {
		this.parametrizable = parametrizable;
		this.name = name;
		this.caption = caption;
	}
	
	public Parametrizable getParametrizable() {
		return parametrizable;
	}
	public void setParametrizable(Parametrizable parametrizable) {
		this.parametrizable = parametrizable;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	/**
	 * Sets the value of the parameter in the parametrizable object.
	 */
	public abstract void set();
	
	/**
	 * Creates the widgets corresponding to the type of this parameter as child
	 * of the given composite and sets its value.
	 */
	public abstract Control createControl(Composite parent);
	
	/**
	 * Extracts the new value of the parameter from the widget built earlier and
	 * stores it in this parameter object.
	 */
	public abstract void extractValue(Control control) throws InvalidValueException;
	
	/**
	 * Extracts the parameter from the given parametrizable object according to 
	 * retrieval method according to the naming conventions and extracting types
	 * that it can process.
	 */
	public static Param extract(Parametrizable p, String name, String caption, 
		Class c, Class param) 
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		// The base returns null, meaning "this kind cannot handle the type"; subclasses shadow
		// this static method and return null for types they do not handle.
		return null;
	}
	
	/**
	 * Provides string representation of this parameter.
	 */
	public abstract String getValueStr();
	
	/**
	 * Checks whether the current value of the parameter is valid, i.e. whether
	 * it represent an actual object. Final check is usually performed by the 
	 * extractValue method.
	 */
	public abstract boolean validValue();
}
