package rs.ac.ni.pmf.newgraph.widget;

/**
 * 
 * 
 * <p>
 * Content provider interface.
 * </p>
 */
public interface FreeTableContentProvider {
	/**
	 * Returns the table elements.
	 * @return  the table elements
	 */
	public Object[] getElements();
}
