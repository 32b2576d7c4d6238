/*
 * Links an int property to a single-line text box. extract reads the value through get<name>, and
 * createControl shows it with a filter on typed characters. extractValue parses the text and
 * reports failures as InvalidValueException, and set writes the value through set<name>(int).
 * setValue changes only this object's copy until set is called.
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

public class ParamInt extends Param {
	private int value;
	
	public ParamInt(Parametrizable parametrizable, String name, String caption, int value) {
		super(parametrizable, name, caption);
		
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	@Override
	public void set() 
	{
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			// Integer.TYPE is the primitive int class, so only a set<name>(int) setter matches;
			// failures go to ExceptionHandler.
			m = c.getMethod("set" + name, new Class[] { Integer.TYPE });
			m.invoke(parametrizable, new Object[] { new Integer(value) });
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
		Text text;
		
		text = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		text.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				for (int i = 0; i < event.text.length(); i++) {
					char c = event.text.charAt(i);
					// Only digit characters pass; an insertion holding a sign or any other
					// character is rejected in full, so a minus sign cannot be typed.
					if (c < '0' || c > '9' || c == '-' || c == '+') {
						event.doit = false;
					}
				}
			}			
		});
		text.setText(Integer.toString(value));
		// Same sizing as the other text parameters: 64 pixels wide and one line high, honored only
		// under a GridLayout.
		text.setLayoutData(new GridData(64, text.getLineHeight()));
		
		return text;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {
		Text text;
		
		text = (Text)control;
		
		try {
			// Empty text or a number beyond the int range, such as 3000000000, fails to parse and
			// becomes InvalidValueException, leaving value as it was.
			value = Integer.parseInt(text.getText());
		} catch (NumberFormatException e) {
			throw new InvalidValueException("ERROR: The field \"" + name + "\" must have integer value entered.");
		}
	}	
	
	public static Param extract(Parametrizable p, String name, String caption, 
		Class c, Class param) 
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		Method m;
		Integer i;
	
		if (!param.equals(int.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		i = (Integer)m.invoke(p, new Object[] { });
		
		return new ParamInt(p, name, caption, i.intValue());
	}
	
	@Override
	public boolean validValue() {
		// Any int that parsed is accepted, so extractValue is the only check.
		return true;
	}
	
	@Override
	public String getValueStr() {
		return Integer.toString(value);
	}
}
