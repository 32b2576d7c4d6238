package rs.ac.ni.pmf.newgraph.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * The graph6 rules: the upper triangle is read column by column, more than 62 vertices take the
 * long size form, and lines that break the format are refused.
 */
public class G6FormatManagerTest {

	@Test
	public void upperTriangleIsReadByColumns() {
		// 'o' carries the bits 110000: the pairs (0,1) and (0,2) are joined, (1,2) is not
		assertArrayEquals(new int[][] { { 0, 1, 1 }, { 1, 0, 0 }, { 1, 0, 0 } }, G6FormatManager.decode("Bo"));
	}

	@Test
	public void moreThan62VerticesUseTheLongSizeForm() {
		// a path on 63 vertices
		int[][] path = new int[63][63];
		// Vertex i is joined to vertex i + 1 symmetrically, giving 62 edges.
		for (int i = 0; i < 62; i++)
			path[i][i + 1] = path[i + 1][i] = 1;
		Graph graph = new Graph();
		graph.createFromAdjacencyMatrix(path);

		String line = G6FormatManager.code(graph.getData());
		// Sizes above 62 take the form that starts with '~'.
		assertEquals("~??~", line.substring(0, 4));
		// 63 * 62 / 2 = 1953 bits, padded to 326 six-bit characters, plus 4 header characters
		// gives 330.
		assertEquals(4 + (63 * 62 / 2 + 5) / 6, line.length());
		assertArrayEquals(path, G6FormatManager.decode(line));
	}

	@Test
	public void malformedLinesAreRefused() {
		// An empty line, a character beyond the one that three vertices need, a space outside the
		// graph6 range, and a long size form cut short.
		String[] lines = { "", "Bow", "B o", "~?" };
		for (int i = 0; i < lines.length; i++) {
			try {
				G6FormatManager.decode(lines[i]);
				fail("\"" + lines[i] + "\" was decoded");
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
