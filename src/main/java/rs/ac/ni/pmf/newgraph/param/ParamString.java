/*
 * Links a String property to a single-line text box with no input filter. extract reads the text
 * through get<name>, createControl shows it, extractValue copies whatever is typed, and set passes
 * a new String copy to set<name>(String).
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

public class ParamString extends Param {
	private String value;
	
	protected ParamString(Parametrizable parametrizable, String name, String caption, String value) {
		super(parametrizable, name, caption);
		
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public Control createControl(Composite parent) {
		Text text;
		
		text = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		text.setText(value);
		// A 64-pixel width hint and a one-line height, which only a GridLayout parent applies.
		text.setLayoutData(new GridData(64, text.getLineHeight()));
		
		return text;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {
		Text text;
		
		text = (Text)control;
		// Any text, empty included, is taken, so this method has no case that throws
		// InvalidValueException.
		value = text.getText();
	}	
	
	@Override
	public String getValueStr() {
		return value;
	}
	
	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			m = c.getMethod("set" + name, new Class[] { String.class });
			// new String(value) hands the setter a distinct String object with the same
			// characters.
			m.invoke(parametrizable, new Object[] { new String(value) });
		} catch (IllegalArgumentException e) {
			ExceptionHandler.handleException(e);
		} catch (IllegalAccessException e) {
			ExceptionHandler.handleException(e);
		} catch (InvocationTargetException e) {
			ExceptionHandler.handleException(e);
		} catch (SecurityException e) {
			ExceptionHandler.handleException(e);
		} catch (NoSuchMethodException e) {
			ExceptionHandler.handleException(e);
		}
	}
	
	@Override
	public boolean validValue() {
		// Every string is valid, since extractValue accepts all text.
		return true;
	}
	
	public static Param extract(Parametrizable p, String name, String caption,
			Class c, Class param) 
			throws IllegalArgumentException, SecurityException, IllegalAccessException, 
			InvocationTargetException, NoSuchMethodException 
	{
		Method m;
		String str;
	
		// Returns null when the property is not a String; otherwise the getter's current result
		// becomes the initial value.
		if (!param.equals(String.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		str = (String)m.invoke(p, new Object[] { });
		
		return new ParamString(p, name, caption, str);
	}
}
