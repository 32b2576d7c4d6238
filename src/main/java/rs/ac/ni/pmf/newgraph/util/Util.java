package rs.ac.ni.pmf.newgraph.util;

/**
 * Small string helpers.
 */
public class Util {

	/**
	 * Puts a backslash before each single quote, double quote, backslash and NUL character, so
	 * the text can stand inside a quoted SQL string.
	 * 
	 * @param s - the text
	 * @return the escaped text
	 */
	public static String addSlashes(String s) {
		// Null comes back as null, not as an empty string.
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == 0) {
				// NUL becomes two characters: a backslash and the digit 0.
				sb.append("\\0");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
