/*
 * Links a boolean property of a parametrizable object to a check box. extract reads the current
 * value through the object's public get<name> method, and createControl shows it as the box's
 * checked state. extractValue copies the box's state back into the field, and set writes it
 * through set<name>(boolean). Every boolean is accepted, so validValue is always true.
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

/**
 * Represents a parameter of a boolean type. It is displayed in a
 * dialog through a check box control.
 */
public class ParamBoolean extends Param {
	private boolean value;
	
	protected ParamBoolean(Parametrizable parametrizable, String name, String caption, boolean value) {
		super(parametrizable, name, caption);
		
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			// The setter is looked up with a primitive boolean parameter, so a setter taking
			// Boolean does not match and ends in NoSuchMethodException; that and the other
			// reflection failures go to ExceptionHandler instead of leaving set.
			m = c.getMethod("set" + name, new Class[] { boolean.class });
			m.invoke(parametrizable, new Object[] { new Boolean(value) });
		} catch (IllegalArgumentException e) {
			ExceptionHandler.handleException(e);
		} catch (SecurityException e) {
			ExceptionHandler.handleException(e);
		} catch (IllegalAccessException e) {
			ExceptionHandler.handleException(e);
		} catch (InvocationTargetException e) {
			ExceptionHandler.handleException(e);
		} catch (NoSuchMethodException e) {
			ExceptionHandler.handleException(e);
		}
	}
	
	@Override
	public Control createControl(Composite parent) {
		Button button;
		
		button = new Button(parent, SWT.CHECK);
		button.setSelection(value);
		
		return button;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {
		Button button;
		
		// Expects the check box returned by createControl; any other control fails here with
		// ClassCastException.
		button = (Button)control;
		value = button.getSelection();
	}	
	
	public static Param extract(Parametrizable p, String name, String caption, 
			Class c, Class param) 
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		Method m;
		Boolean b;
	
		// A null result tells the caller the property is not a primitive boolean, and the getter
		// is then never called.
		if (!param.equals(boolean.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		b = (Boolean)m.invoke(p, new Object[] { });
		
		return new ParamBoolean(p, name, caption, b.booleanValue());
	}
	
	@Override
	public boolean validValue() {
		return true;
	}	
	
	@Override
	public String getValueStr() {
		return Boolean.toString(value);
	}
}
