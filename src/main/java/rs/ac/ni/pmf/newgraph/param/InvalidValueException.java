/*
 * Checked exception carrying a message when a widget's entry cannot be turned into a parameter
 * value.
 */
package rs.ac.ni.pmf.newgraph.param;

public class InvalidValueException extends Exception {

	public InvalidValueException(String message) {
		super(message);
	}
}
