package rs.ac.ni.pmf.newgraph.widget;

/**
 * A column of a FreeTable: its header text and its width in pixels.
 */
public class FreeTableColumn {

    /**
     * The text starts empty, never null. The width starts at 0 until it is set.
     */
    private String text = "";

    private int width;

    /**
     * Creates a column and adds it to the end of the table's columns.
     * 
     * @param table Table
     */
    public FreeTableColumn(FreeTable table) {
        // The column registers itself, so the table's column order is the order of creation.
        table.addColumn(this);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
