/*
 * Links a property holding a WeightEdgeInt to a read-only drop-down of weights. extract reads the
 * current weight through get<name> and stores it with a WeightManager. createControl offers only
 * the manager's WeightEdgeInt weights by name and marks the held one, and set hands the held
 * weight to set<name>(WeightEdgeInt). The value and wm fields are passed to ParamWeight by the
 * constructor.
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.weight.WeightManager;

public class ParamEdgeInt extends ParamWeight {

	public ParamEdgeInt(Parametrizable p, String name, String caption, WeightEdgeInt value, WeightManager wm) {
		super(p, name, caption, value, wm);
	}

	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			// Only a setter declared with a WeightEdgeInt parameter matches; a missing or failing
			// setter is reported through ExceptionHandler, not thrown.
			m = c.getMethod("set" + name, new Class[] { WeightEdgeInt.class });
			m.invoke(parametrizable, new Object[] { value });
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
	    Iterator iter;
	    Map.Entry entry;
	    Weight weight;
	    int i, index;
		
		combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		i = 0;
		index = 0;
		iter = wm.getWeights().entrySet().iterator();

		while (iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			weight = (Weight)entry.getValue();
			// Skipping here leaves i unchanged, keeping i in step with the position of each name
			// actually added to the combo.
			if (!(weight instanceof WeightEdgeInt)) {
				continue;
			}
			combo.add(weight.getName());	
			// Compares the held weight's name with each listed name; when none match, the first
			// listed weight is selected.
			if (value != null && value.getName().equals(weight.getName())) {
				index = i;
			}
			i++;
		}
		combo.select(index);
		
		return combo;
	}	
	
	public static Param extract(Parametrizable p, String name, String caption, 
			Class c, Class param, WeightManager wm) 
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException 
	{
		Method m;
	
		if (!param.equals(WeightEdgeInt.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		
		// A null weight from the getter is stored unchanged; createControl then falls back to
		// selecting the first listed entry.
		return new ParamEdgeInt(p, name, caption, (WeightEdgeInt)m.invoke(p, new Object[] { }), wm);
	}
}
