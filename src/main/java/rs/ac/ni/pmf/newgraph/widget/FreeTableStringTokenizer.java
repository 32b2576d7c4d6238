package rs.ac.ni.pmf.newgraph.widget;

import org.eclipse.swt.graphics.GC;

/**
 *
 * 
 * <p>
 * String tokenizer for the free table. Must have knowledge of used graphics (width of particular words etc) 
 * because the tokens must be fit in column width. Recognizes spaces and end-of-line characters as delimiters.
 * </p>
 */
public class FreeTableStringTokenizer {
	private StringBuffer text;
	private int width;
	private GC gc;
	
	/**
	 * Creates an instance of the free table string tokenizer.
	 * @param text	text to be tokenized
	 * @param width	column width
	 * @param gc	graphics context
	 */
	public FreeTableStringTokenizer(String text, int width, GC gc) {
		this.text = new StringBuffer(text);
		this.width = width;
		this.gc = gc;
	}
	
	/**
	 * Checks whether there are more tokens left of the input string.
	 * @return <b>true</b> if there are tokens left, <b>false</b> otherwise
	 */
	public boolean hasMoreTokens() {
		return text.length() > 0;
	}
	
	/**
	 * Returns a text representation of the next token from the input string.
	 * @return a text representation of the next token from the input string
	 */
	public String nextToken() {
		StringBuffer buf = new StringBuffer();
		while (text.length() > 0) {
			String s;
			int i;
			int indexOfBlank = text.indexOf(" ");
			int indexOfCR = text.indexOf("\n");
			i = -1;
			// Pick whichever delimiter comes first, so a newline before the next space ends the
			// current token.
			if (indexOfBlank != -1 && (indexOfCR == -1 || indexOfBlank <= indexOfCR))	i = indexOfBlank;
			if (indexOfCR != -1 && (indexOfBlank == -1 || indexOfCR <= indexOfBlank))	i = indexOfCR;
			if (i == -1)	s = text.toString();
			else s = text.substring(0, i);
			// Measure the token as it would look with the next word added, joined by a single
			// space.
			boolean extent = gc.stringExtent(buf + (buf.length() > 0 ? " " : "") + s).x > width;
			// A word ending at a newline never joins silently; it takes the last branch so the
			// line ends there.
			if (i != indexOfCR && !extent) {
				if (buf.length() > 0)	buf.append(" ");
				buf.append(s);
				if (i != -1)	text.delete(0, i + 1);
				else text.delete(0, text.length());
			} else if (buf.length() > 0 && extent)	break;
			else {
				// A lone word wider than the column, or one ending at a newline, is still taken
				// whole, so a token can exceed the width.
				if (buf.length() > 0)	buf.append(" ");
				buf.append(s);
				if (i != -1)	text.delete(0, i + 1);
				else	text.delete(0, text.length());
				break;
			}
		}
		return buf.toString();
	}
	
	/**
	 * Returns the number of tokens
	 * @return number of tokens
	 */
	public int tokens() {
		// This consumes the text, so hasMoreTokens() is false afterwards and nextToken() returns
		// empty strings.
		int i = 0;
		while (hasMoreTokens()) {
			nextToken();
			i++;
		}
		return i;
	}
}
