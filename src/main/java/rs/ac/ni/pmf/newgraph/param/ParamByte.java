/*
 * Links a byte property that takes one of a set of named constants to a read-only drop-down list.
 * extract builds two sorted maps, one for each direction, from the class's public static byte
 * fields named after the property, and reads the current value with get<name>. createControl lists
 * the constant names and preselects the current one, extractValue maps the chosen name back to its
 * byte, and set writes it through set<name>(byte). getChoice and validValue use the same maps.
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

/**
 * Represents a parameter of a byte type that has a defined set of possible values.
 * It is displayed in a dialog through a drop-down box control.
 */
public class ParamByte extends Param {
	private byte value;
	/**
	 * Keyed by Byte and sorted by numeric value; used to find the name of the current value and to
	 * decide validValue.
	 */
	private Map valuesToNames;
	/**
	 * Keyed by display name and sorted alphabetically, so its key order fixes the order of the
	 * combo items.
	 */
	private Map namesToValues;
	
	protected ParamByte(Parametrizable parametrizable, String name, String caption, byte value, 
			Map namesToValues, Map valuesToNames) 
	{
		super(parametrizable, name, caption);
		
		this.value = value;
		this.namesToValues = namesToValues;
		this.valuesToNames = valuesToNames;
	}

	public byte getValue() {
		return value;
	}
	
	/**
	 * Gets the textual description of the symbolic parameter value. 
	 */
	public String getChoice(byte value) {
		return (String)valuesToNames.get(new Byte(value));
	}

	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			m = c.getMethod("set" + name, new Class[] { byte.class });
			m.invoke(parametrizable, new Object[] { new Byte(value) });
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
		Combo combo;
		String valueName;
		String[] items;
		int i, selectedIndex;
		String name;
		Iterator iter;
		
		combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		items = new String[namesToValues.size()];
		i = 0;
		
		valueName = (String)valuesToNames.get(new Byte(value));
		// If the current value has no named constant, valueName is null and the first item, the
		// alphabetically first name, stays selected.
		selectedIndex = 0; 
		
		iter = namesToValues.keySet().iterator();
		while (iter.hasNext()) {
			name = (String)iter.next();
			if (valueName != null && valueName.equals(name)) {
				selectedIndex = i;
			}
			items[i++] = name;
		}
		combo.setItems(items);
		combo.select(selectedIndex);
		
		return combo;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {		
		Combo combo;
		String valueName;
		
		combo = (Combo)control;
		// The item text is always a key of namesToValues, because the items were built from its
		// key set.
		valueName = combo.getItem(combo.getSelectionIndex());
		
		value = ((Byte)namesToValues.get(valueName)).byteValue();		
	}	
	
	public static Param extract(Parametrizable p, String name, String caption, 
		Class c, Class param) 
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		Method m;
		Byte b;
		Field[] fields;
		Map namesToValues, valuesToNames;
		String nameUppercase;
		int i;
		byte constValue;
		String constName;
	
		if (!param.equals(byte.class)) {
			return null;
		}
		
		namesToValues = new TreeMap();
		valuesToNames = new TreeMap();
		// Example: property name Mode gives the prefix MODE_, so a field MODE_LEFT_TO_RIGHT
		// becomes the display name LEFT TO RIGHT.
		nameUppercase = name.toUpperCase() + "_";
		fields = c.getFields();
		
		for (i = 0; i < fields.length; i++) {
			if (fields[i].getType().equals(byte.class) 
					&& fields[i].getName().startsWith(nameUppercase)
					&& (fields[i].getModifiers() & Modifier.STATIC) != 0
					&& (fields[i].getModifiers() & Modifier.PUBLIC) != 0) 
			{
				constName = fields[i].getName().substring(nameUppercase.length()).replace('_', ' ');
				// The field is static, so the object passed to getByte is ignored and only the
				// constant's value is read.
				constValue = fields[i].getByte(p);
				namesToValues.put(constName, new Byte(constValue));
				// If two constants share a value, namesToValues keeps both names but valuesToNames
				// keeps only the name put last.
				valuesToNames.put(new Byte(constValue), constName);
			}
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		b = (Byte)m.invoke(p, new Object[] { });
		
		return new ParamByte(p, name, caption, b.byteValue(), namesToValues, valuesToNames);
	}
	
	@Override
	public boolean validValue() {
		// True only when the current value equals one of the collected constants; a getter result
		// that no constant names gives false.
		return valuesToNames.containsKey(new Byte(value));
	}	
	
	@Override
	public String getValueStr() {
		// Gives the numeric value, not the constant's name; getChoice supplies the name.
		return Byte.toString(value);
	}
}
