package rs.ac.ni.pmf.newgraph.util;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets only a decimal number, with an optional leading minus sign and one decimal point, be typed
 * into a Text widget.
 */
public class TextWidgetVerifyDecimal implements VerifyListener {

	public void verifyText(VerifyEvent e) {
		String old = ((Text) e.widget).getText();
		// The whole text as it would be after the edit is checked. The empty string, "-", "." and
		// "-." pass, so a number can be typed one character at a time.
		String text = old.substring(0, e.start) + e.text + old.substring(e.end);
		e.doit = text.matches("-?[0-9]*\\.?[0-9]*");
	}
}
