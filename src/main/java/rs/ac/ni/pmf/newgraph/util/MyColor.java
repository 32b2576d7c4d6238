package rs.ac.ni.pmf.newgraph.util;

import org.eclipse.swt.graphics.Color;

/**
 * A color of a vertex or an edge, kept as red, green and blue values (0..255) so that it needs no
 * display and can be stored in a file.
 */
public class MyColor {
	private int red;
	private int green;
	private int blue;

	public MyColor(Color color) {
		this(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * @param value - the color as 0xRRGGBB, as toIntValue gives it
	 */
	public MyColor(int value) {
		// Bits above the low 24 are ignored. For example, 0x336699 gives 51, 102, 153.
		this(value >> 16 & 255, value >> 8 & 255, value & 255);
	}

	private MyColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	/**
	 * @return the color as 0xRRGGBB
	 */
	public int toIntValue() {
		return red << 16 | green << 8 | blue;
	}

	public boolean equals(Object o) {
		// Colors are equal by RGB value, consistent with hashCode.
		return o instanceof MyColor && ((MyColor) o).toIntValue() == toIntValue();
	}

	public int hashCode() {
		return toIntValue();
	}
}
