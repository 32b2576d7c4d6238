/*
 * Keeps a color, null until set, and a line width for subclasses, with the width setter keeping
 * stored widths in the range 1 to LINE_WIDTH_MAX.
 */
package rs.ac.ni.pmf.newgraph.graphdata;

import rs.ac.ni.pmf.newgraph.util.MyColor;

public abstract class AbstractElementData {
	public static int LINE_WIDTH_THIN   = 1;
	public static int LINE_WIDTH_MEDIUM = 3;
	public static int LINE_WIDTH_THICK  = 5;
	/**
	 * These constants are not final, so assigning LINE_WIDTH_MAX at runtime changes the upper
	 * bound setLineWidth clamps to.
	 */
	public static int LINE_WIDTH_MAX   = 5;
    private MyColor color = null;
    /**
     * A new element starts at LINE_WIDTH_THIN, which is 1.
     */
    private Integer lineWidth = AbstractElementData.LINE_WIDTH_THIN;
    
    public MyColor getColor() {
        return color;
    }
    
    public void setColor(MyColor color) {
        this.color = color;
    }
    
    public Integer getLineWidth() {
        return lineWidth;
    }
    
    public void setLineWidth(int width) {
    	// Widths below 1 become LINE_WIDTH_THIN, and widths above LINE_WIDTH_MAX become it (5). So
    	// 7 and 12 are both stored as 5.
    	if (width < 1) width = LINE_WIDTH_THIN;
    	if (width > LINE_WIDTH_MAX) width = LINE_WIDTH_MAX;
        lineWidth = width;
    }
}
