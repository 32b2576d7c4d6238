package rs.ac.ni.pmf.newgraph.util;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Reads and writes the graph6 format: one simple undirected graph per line of printable
 * characters (63..126), each carrying six bits. The line starts with the number of vertices and
 * goes on with the upper triangle of the adjacency matrix, column by column.
 */
public class G6FormatManager {

	/** The optional header a graph6 file may start with. */
	private static final String HEADER = ">>graph6<<";

	/**
	 * Decodes a graph6 line to a symmetric 0/1 adjacency matrix.
	 * 
	 * @param g6format - the graph6 line
	 * @return the adjacency matrix
	 * @throws IllegalArgumentException if the line is not valid graph6
	 */
	public static int[][] decode(String g6format) {
		if (g6format == null)
			throw new IllegalArgumentException("no graph6 line");
		// Trimming drops the line end and surrounding blanks.
		String s = g6format.trim();
		if (s.startsWith(HEADER))
			s = s.substring(HEADER.length());
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < 63 || s.charAt(i) > 126)
				throw new IllegalArgumentException("invalid graph6 character at " + i + ": " + g6format);
		}
		// A line holding only the header is empty by now and is rejected.
		if (s.length() == 0)
			throw new IllegalArgumentException("empty graph6 line");

		// the number of vertices: one byte, or 126 and three bytes, or 126 126 and six bytes
		int pos;
		long n;
		// One byte covers 0..62. For example, 'D' (68) gives n = 5.
		if (s.charAt(0) != 126) {
			n = s.charAt(0) - 63;
			pos = 1;
		} else if (s.length() > 1 && s.charAt(1) != 126) {
			n = readBits(s, 1, 3, g6format);
			pos = 4;
		} else {
			n = readBits(s, 2, 6, g6format);
			pos = 8;
		}
		// For n = 5 this is 10 bits, which need (10 + 5) / 6 = 2 characters.
		long bits = n * (n - 1) / 2;
		// The six-byte form reaches 2^36 - 1, so n is checked before the int casts below.
		if (n > Integer.MAX_VALUE || s.length() - pos != (bits + 5) / 6)
			throw new IllegalArgumentException("graph6 line of wrong length: " + g6format);

		int[][] adj = new int[(int) n][(int) n];
		int k = 0;
		for (int j = 1; j < n; j++) {
			for (int i = 0; i < j; i++, k++) {
				// Bit k sits in character k / 6, most significant bit first. For example, k = 7
				// reads character 1, shifted by 4.
				int b = (s.charAt(pos + k / 6) - 63) >> (5 - k % 6) & 1;
				adj[i][j] = b;
				adj[j][i] = b;
			}
		}
		return adj;
	}

	/**
	 * Reads count characters as one big-endian number of count * 6 bits.
	 */
	private static long readBits(String s, int from, int count, String line) {
		if (s.length() < from + count)
			throw new IllegalArgumentException("graph6 line too short: " + line);
		long n = 0;
		for (int i = from; i < from + count; i++)
			n = (n << 6) | (s.charAt(i) - 63);
		return n;
	}

	/**
	 * Codes a graph to a graph6 line. Vertices are taken in the graph's order; multiple edges are
	 * written as single ones.
	 * 
	 * @param data - the graph
	 * @return the graph6 line
	 */
	public static String code(GraphData data) {
		int[][] adj = data.adjacencyMatrix();
		int n = adj.length;
		StringBuffer sb = new StringBuffer();
		// 62 is the most that fits in one byte, because 63 would give 126, the marker. 258047 is
		// 2^18 - 1, the most for three bytes.
		if (n <= 62) {
			sb.append((char) (n + 63));
		} else if (n <= 258047) {
			sb.append((char) 126);
			for (int i = 2; i >= 0; i--)
				sb.append((char) ((n >> (6 * i) & 63) + 63));
		} else {
			sb.append((char) 126).append((char) 126);
			for (int i = 5; i >= 0; i--)
				sb.append((char) (((long) n >> (6 * i) & 63) + 63));
		}
		int value = 0;
		int k = 0;
		for (int j = 1; j < n; j++) {
			for (int i = 0; i < j; i++) {
				// Bits are packed most significant first, matching decode.
				value = value << 1 | (adj[i][j] != 0 ? 1 : 0);
				if (++k == 6) {
					sb.append((char) (value + 63));
					value = 0;
					k = 0;
				}
			}
		}
		if (k > 0)
			sb.append((char) ((value << (6 - k)) + 63));
		return sb.toString();
	}
}
