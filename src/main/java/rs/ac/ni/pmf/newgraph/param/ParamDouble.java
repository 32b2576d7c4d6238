/*
 * Links a double property to a single-line text box. extract reads the value through get<name>,
 * and createControl shows it as text with a filter on typed characters. extractValue parses the
 * text back and reports bad input as InvalidValueException, and set writes the value through
 * set<name>(double).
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

/**
 * Represents a parameter of a double type. It is displayed in a
 * dialog through a text box control, but only the double values can
 * be entered.
 */
public class ParamDouble  extends Param {
	private double value;
	
	protected ParamDouble(Parametrizable parametrizable, String name, String caption, double value) {
		super(parametrizable, name, caption);
		
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			m = c.getMethod("set" + name, new Class[] { double.class });
			m.invoke(parametrizable, new Object[] { new Double(value) });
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
				// An insertion, including pasted text, is rejected as a whole if any character is
				// not a digit, '.', 'E', 'e', '-' or '+'; only characters are checked, so text
				// like 1-.e still gets through and is caught by extractValue.
				for (int i = 0; i < event.text.length(); i++) {
					char c = event.text.charAt(i);
					if ((c < '0' || c > '9') && c != '.' && c != 'E' && c != 'e'
							&& c != '-' && c != '+')
					{
						event.doit = false;
					}
				}
			}			
		});
		text.setText(Double.toString(value));
		// Width hint of 64 pixels and a height of one text line; GridData takes effect only when
		// the parent uses a GridLayout.
		text.setLayoutData(new GridData(64, text.getLineHeight()));
		
		return text;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {
		Text text;
		
		text = (Text)control;
		
		try {
			// Double.parseDouble also accepts forms like 1e3, which gives 1000.0; empty or
			// malformed text becomes InvalidValueException and leaves value as it was.
			value = Double.parseDouble(text.getText());
		} catch (NumberFormatException e) {
			throw new InvalidValueException("ERROR: The field \"" + name + "\" must have double value entered.");
		}
	}	
	
	public static Param extract(Parametrizable p, String name, String caption, 
			Class c, Class param) 
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		Method m;
		Double d;
	
		if (!param.equals(double.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		d = (Double)m.invoke(p, new Object[] { });
		
		return new ParamDouble(p, name, caption, d.doubleValue());
	}
	
	@Override
	public boolean validValue() {
		// Any double that parsed is accepted, so the real check is the parse in extractValue.
		return true;
	}
	
	@Override
	public String getValueStr() {
		return Double.toString(value);
	}
}
