package rs.ac.ni.pmf.newgraph.widget;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Canvas based table with word wrapping, per-cell clipping and customizable
 * rendering of each cell.
 */
public class FreeTable extends Canvas implements MouseMoveListener,
        MouseListener, KeyListener, FocusListener {

    /** Holding elements to show */
    private FreeTableContentProvider contentProvider;

    /** Contents */
    private Object[] content;

    /**
     * Creates new FreeTable with given style
     * 
     * @param parent Parent
     * @param style Style (SWT.CHECK adds a check box column)
     */
    public FreeTable(Composite parent, int style) {
        // The canvas is always created with its own border and both scroll bars; of the caller's
        // style only SWT.CHECK is read. NO_BACKGROUND is set because paint() fills the whole
        // clipped area itself.
        super(parent, SWT.NO_BACKGROUND | SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL);
        checkColumn = (style & SWT.CHECK) != 0;
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                paint(e);
            }
        });
        addMouseMoveListener(this);
        addMouseListener(this);
        addKeyListener(this);
        addFocusListener(this);
    }

    /**
     * Overridden to do nothing.
     */
    public void dispose() {
    }

    /**
     * Sets content provider (and readContents())
     * 
     * @param contentProvider content provider to set
     */
    public void setContentProvider(FreeTableContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        readContents();
    }

    /**
     * Refreshes the whole table.
     */
    public void refresh() {
        readContents();
        redraw();
    }

    /**
     * Reads elements from the content provider and resets the row size
     * cache and the selection.
     */
    private void readContents() {
        Object[] elements = contentProvider.getElements();

        // set content to be elements
        content = elements;

        if (content.length != rowHeight.length) {
            rowHeight = new int[content.length];
        }

        // The check states are copied by index into the new array. This keeps the states of the
        // rows up to the shorter length, and rows that are added start unchecked.
        if (content.length != checked.length) {
            boolean[] newChecked = new boolean[content.length];
            System.arraycopy(checked, 0, newChecked, 0, Math.min(checked.length, newChecked.length));
            checked = newChecked;
        }

        selectedRows.clear();
        selectedRow = -1;

        resetContentsSizeCache();

        // Every reload notifies the selection listeners, because the selection has just been
        // cleared.
        TypedEvent event = new TypedEvent(this);
        event.widget = this;
        fireWidgetSelected(event);
    }

    private int[] rowHeight = {};

    private Point contentSize;

    /**
     * Forces recalculation of the Content size
     */
    private void resetContentsSizeCache() {
        for (int i = 0; i < content.length; i++) {
            rowHeight[i] = -1;
        }

        contentSize = null;
    }

    /**
     * Returns object on a given row
     * 
     * @param row Row where contents object is placed
     * @return Content type
     */
    public Object getElement(int row) {
        if (row >= 0 && row < content.length)
            return content[row];
        return null;
    }

    /**
     * Gets number of rows in table
     * 
     * @return Rows count
     */
    public int getRows() {
        if (content == null)
            return 0;
        return content.length;
    }

    /**
     * Gets number of columns in table
     * 
     * @return Columns count
     */
    public int getColumns() {
        return columns.length;
    }

    private FreeTableRenderer renderer;

    /**
     * Sets desired renderer.
     * 
     * @param renderer Renderer
     */
    public void setRenderer(FreeTableRenderer renderer) {
        this.renderer = renderer;
        readContents();
    }

    FreeTableColumn[] columns = {};

    private boolean checkColumn;

    /**
     * Adds new column to table
     * 
     * @param column Column to add
     */
    void addColumn(FreeTableColumn column) {
        FreeTableColumn[] _columns = new FreeTableColumn[columns.length + 1];
        System.arraycopy(columns, 0, _columns, 0, columns.length);
        _columns[_columns.length - 1] = column;
        columns = _columns;
    }

    /**
     * Returns column to which position belongs
     * 
     * @param column Index of a column which is requested
     * @return Desired column
     */
    public FreeTableColumn getColumn(int column) {
        return columns[column];
    }

    private boolean[] checked = {};

    /**
     * Sets a check box in some row
     * 
     * @param row row
     * @param check check the check box in true, uncheck otherwise
     */
    public void setChecked(int row, boolean check) {
        this.checked[row] = check;
    }

    /**
     * Return true if checkbox is checked in some row
     * 
     * @param row row
     * @return true if checked
     */
    public boolean isChecked(int row) {
        return this.checked[row];
    }

    /**
     * Gets size of dimension of the table without scrollbars
     * 
     * @return Predefined size
     */
    private Point getSizeWithoutScrollbars() {
        Rectangle r = getClientArea();
        return new Point(r.width, r.height);
    }

    /** Line height (to avoid unnecissary recalculation) */
    private int lineHeight = 0;

    /**
     * Returning row height in pixels
     * 
     * @param row Index of a row
     * @return Desired height
     */
    public int getRowHeight(int row) {
        return this.rowHeight[row];
    }

    /**
     * For some row get a row height if rendered to gc
     * 
     * @param content Contents
     * @param row Row to inspect
     * @param gc GC to work with
     * @return Desired height
     */
    private int getRowHeight(Object[] content, int row, GC gc) {
        // A cached value other than -1 is returned as is, so a change in column width or text
        // shows up only after resetContentsSizeCache() has set every entry back to -1.
        if (rowHeight[row] != -1)
            return rowHeight[row];
        int height = 0;
        // The row height is the tallest cell. A text cell is measured by wrapping its text to the
        // column width, and any other cell takes the height that the renderer reports.
        for (int j = 0; j < columns.length; j++) {
            String cellText = renderer.getColumnText(content[row], j);
            int cellHeight = 0;
            if (cellText != null) // text cell
                cellHeight = getTextCellHeight(
                        columns[j].getWidth(), cellText, gc);
            else
                cellHeight = renderer.getCellSize(content[row], j, gc).y;
            if (cellHeight > height)
                height = cellHeight;
        }
        rowHeight[row] = height;
        return height;
    }

    /**
     * Gets text cell height based on it's width and content.
     * 
     * @param width Width of a cell
     * @param text Text in cell
     * @param gc GC to work with
     * @return Desired hegiht
     */
    private int getTextCellHeight(int width, String text, GC gc) {
        // The height is one pixel above, one pixel below, and then one lineHeight for each wrapped
        // line. The wrap width is 8 pixels less than the column width, which leaves 4 pixels of
        // padding on each side. For example, 3 lines with a lineHeight of 15 give 47.
        return 1 + 1 // upper and lower gap
                + new FreeTableStringTokenizer(text, width - 8, gc).tokens()
                * lineHeight;
    }

    /**
     * Calculates preffered column width.
     * 
     * @param content Contents
     * @param column Column
     * @return Calculated width
     */
    private int getPrefferedColumnWidth(Object[] content, int column) {
        // The check box column has a fixed width of 16 pixels, which holds the 12 pixel box that
        // paint() centres in the cell.
        if (checkColumn && column == 0)
            return 16;
        GC gc = new GC(getDisplay());
        int columnWidth = 0;
        // The column can narrow until the header shows only its first letter followed by "...",
        // plus 8 pixels of padding.
        if (columns[column].getText().length() > 0)
            columnWidth = gc.stringExtent(columns[column].getText().charAt(0)
                    + "...").x + 8;
        for (int i = 0; i < content.length; i++) {
            String cellText = renderer.getColumnText(content[i], column);
            int cellWidth = 0;
            if (cellText != null) // text cell
                cellWidth = 8 + gc.stringExtent(cellText).x;
            else
                cellWidth = renderer.getCellSize(content[i], column, gc).x;
            if (cellWidth > columnWidth)
                columnWidth = cellWidth;
        }
        gc.dispose();
        return columnWidth;
    }

    /**
     * Gets size of complete canvas.
     * 
     * @return Canvas Size
     */
    private Point getContentSize() {
        if (contentSize != null)
            return contentSize;

        GC gc = new GC(getDisplay());

        int width = 0;
        for (int i = 0; i < columns.length; i++) {
            // Each column and each row takes one extra pixel for its grid line, so the content
            // size is the sum of the widths and heights plus one pixel for every column and every
            // row, plus the header height.
            width += columns[i].getWidth() + 1;
        }

        int height = headerHeight;
        for (int i = 0; i < content.length; i++) {
            height += getRowHeight(content, i, gc) + 1;
        }

        gc.dispose();

        contentSize = new Point(width, height);
        return contentSize;
    }

    Point scrollOrigin = new Point(0,0);

    private Point desiredScrollOrigin = new Point(0,0);

    private boolean scrollbarsInitialized = false;

    private org.eclipse.swt.graphics.Point lastSetScrollbarsSize;

    private org.eclipse.swt.graphics.Point lastSetScrollbarsContentSize;

    /** Shared offscreen image for custom rendered cells */
    private static Image cellBuffer;

    /** Shared offscreen image the table is painted into */
    private static Image frameBuffer;

    /**
     * Initializes scrollbars (only once)
     */
    private void initScrollbars() {
        if (scrollbarsInitialized)
            return;
        scrollbarsInitialized = true;

        ScrollBar scrollBar = getHorizontalBar();
        scrollBar.setIncrement(MOUSE_WHEEL_INCREMENT);
        scrollBar.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                scroll(scrollOrigin.x - getHorizontalBar().getSelection(), 0);
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        scrollBar = getVerticalBar();
        scrollBar.setIncrement(MOUSE_WHEEL_INCREMENT);
        scrollBar.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                scroll(0, scrollOrigin.y - getVerticalBar().getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
    }

    /** Scroll step of the scrollbars and the arrow keys */
    private static final int MOUSE_WHEEL_INCREMENT = 16;

    /**
     * Scrolls C points in horizontal and V points in vertical direction
     * 
     * @param c Points in horizontal direction
     * @param v Points in vertical direction
     */
    private void scroll(int c, int v) {
        Point contentSize = getContentSize();
        Point size = getSizeWithoutScrollbars();
        // The requested shift is clamped so that the origin stays between 0 and the content size
        // minus the viewport size. When the content is smaller than the viewport, the lower limit
        // of 0 is applied last and wins.
        if (scrollOrigin.x - c > contentSize.x - size.x)
            c = scrollOrigin.x - contentSize.x + size.x;
        if (scrollOrigin.x - c < 0)
            c = scrollOrigin.x;
        if (scrollOrigin.y - v > contentSize.y - size.y)
            v = scrollOrigin.y - contentSize.y + size.y;
        if (scrollOrigin.y - v < 0)
            v = scrollOrigin.y;

        scrollOrigin.x -= c;
        scrollOrigin.y -= v;
        desiredScrollOrigin.x = scrollOrigin.x;
        desiredScrollOrigin.y = scrollOrigin.y;

        // Only the rows below the header are scrolled vertically. The header strip is then shifted
        // horizontally on its own, so that it stays in place while the rows move up and down.
        if (v > 0) {
            scroll(0, v + headerHeight, -c, headerHeight, size.x, size.y
                    - headerHeight, false);
        } else {
            scroll(0, headerHeight, -c, -v + headerHeight, size.x, size.y
                    - headerHeight, false);
        }

        scroll(0, 0, -c, 0, size.x, headerHeight, false);

        // This one pixel scroll with no offset moves nothing; it is kept because it is part of the
        // sequence of scroll calls.
        scroll(0, 0, 0, 0, 1, 1, false);

        setScrollbars(true);
    }

    /**
     * Setting correct scrollbars position
     * 
     * @param force ignored
     */
    private void setScrollbars(boolean force) {
        Point size = getSizeWithoutScrollbars();
        Point contentSize = getContentSize();

        lastSetScrollbarsSize = size;
        lastSetScrollbarsContentSize = contentSize;

        // The scroll origin is always rebuilt from desiredScrollOrigin and then clamped. This lets
        // a position that has been clamped away come back when the content or the viewport grows
        // again.
        scrollOrigin.x = desiredScrollOrigin.x;
        scrollOrigin.y = desiredScrollOrigin.y;
        if (scrollOrigin.x > contentSize.x - size.x)
            scrollOrigin.x = contentSize.x - size.x;
        if (scrollOrigin.x < 0)
            scrollOrigin.x = 0;
        if (scrollOrigin.y > contentSize.y - size.y)
            scrollOrigin.y = contentSize.y - size.y;
        if (scrollOrigin.y < 0)
            scrollOrigin.y = 0;

        ScrollBar scrollBar = getHorizontalBar();

        scrollBar.setMinimum(0);
        scrollBar.setThumb(size.x);
        scrollBar.setMaximum(contentSize.x);
        scrollBar.setSelection(scrollOrigin.x);
        boolean enabledChange = false;
        // A scroll bar is shown and enabled only while the content is larger than the viewport.
        // Changing its visibility changes the client area, so the table is redrawn.
        if (scrollBar.isVisible() != size.x < contentSize.x) {
            scrollBar.setEnabled(size.x < contentSize.x);
            scrollBar.setVisible(scrollBar.isEnabled());
            enabledChange = true;
        }
        scrollBar.setPageIncrement(size.x);

        scrollBar = getVerticalBar();
        scrollBar.setMinimum(0);
        scrollBar.setThumb(size.y);
        scrollBar.setMaximum(contentSize.y);
        scrollBar.setSelection(scrollOrigin.y);
        if (scrollBar.isVisible() != size.y < contentSize.y) {
            scrollBar.setEnabled(size.y < contentSize.y);
            scrollBar.setVisible(scrollBar.isEnabled());
            enabledChange = true;
        }
        // A vertical page step is the viewport height minus the header, which is the height of the
        // visible row area.
        scrollBar.setPageIncrement(size.y - getHeaderHeight());
        if (enabledChange)
            redraw();
    }

    // header figures
    private int headerHeight = 0;

    /**
     * Return "header height" (the backgound colour is "scrollbar color" while
     * other parts of rows are "list background colour")
     * 
     * @return Header height
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Paints the table
     * 
     * @param event Paint event type
     */
    private void paint(final PaintEvent event) {
        // Initialization and content reading
        Display display = getParent().getShell().getDisplay();

        // The frame buffer and the cell buffer are static and shared by every FreeTable. They are
        // the size of the display bounds, so that any clip rectangle fits inside them. They are
        // never disposed.
        if (frameBuffer == null)
            frameBuffer = new Image(display, display.getBounds());

        GC gc = new GC(frameBuffer);
        // The line height is measured once, with the font of the first GC used for painting, and
        // is reused for every wrapped text cell afterwards.
        if (lineHeight == 0)
            lineHeight = gc.stringExtent("A").y;
        if (content == null)
            readContents(); // read contents first before init scrollbars and others
        initScrollbars(); // init scrollbars handling
        setScrollbars(false); // this keeps scrollbar updated

        // getting useful geometry settings as size without scrollbars, length of the line,
        Point size = getSizeWithoutScrollbars();
        Rectangle clipping = event.gc.getClipping();
        // Painting is done into the buffer in coordinates relative to the clip rectangle. That is
        // why every coordinate below subtracts clipping.x and clipping.y, and why the finished
        // buffer is copied to the clip origin.
        gc.setClipping(0, 0, clipping.width, clipping.height);

        // needed colors
        Color widgetBackground = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        Color widgetForeground = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        Color widgetLightShadow = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        Color widgetNormalShadow = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        Color listForeground = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
        Color listSelection = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
        Color listSelectionText = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);

        // This image is used for caching some renderer's content
        if (cellBuffer == null)
            cellBuffer = new Image(display, display.getBounds());

        GC cellGC = new GC(cellBuffer);
        cellGC.setBackground(listBackground);

        // Filling background color
        gc.setBackground(listBackground);
        gc.fillRectangle(0, 0, clipping.width, clipping.height);

        // The header height is recomputed on every paint from the font. Until the first paint it
        // is 0, which affects getRow() and setSelectedRow().
        headerHeight = gc.getFontMetrics().getHeight() + 3;
        gc.setBackground(widgetBackground);
        gc.fillRectangle(0, 0, clipping.width, headerHeight - 1 - clipping.y);
        gc.setForeground(widgetNormalShadow);
        gc.drawLine(0, headerHeight - 1 - clipping.y, clipping.width,
                headerHeight - 1 - clipping.y);

        // draw column headers
        int left = 0;
        Rectangle newClipping = gc.getClipping();
        for (int i = 0; i < columns.length; i++) {
            gc.setForeground(widgetForeground);
            gc.setClipping(left - scrollOrigin.x - clipping.x, -clipping.y,
                    columns[i].getWidth(), headerHeight - 1);
            drawText(gc, columns[i].getText(), left + 4 - scrollOrigin.x
                    - clipping.x, 1 - clipping.y, columns[i].getWidth());
            left += columns[i].getWidth() + 1;
            gc.setClipping(newClipping);
            gc.setForeground(widgetNormalShadow);
            gc.drawLine(left - 1 - scrollOrigin.x - clipping.x, -clipping.y,
                    left - 1 - scrollOrigin.x - clipping.x, headerHeight - 1
                    - clipping.y);
        }
        if (clipping.y < headerHeight) {
            // Clipping is set so that rows painted afterwards cannot draw over the header strip.
            gc.setClipping(0, headerHeight - clipping.y, clipping.width,
                    clipping.height - headerHeight + clipping.y);
            newClipping = gc.getClipping();
        }
        int row = 0;
        int top = headerHeight;

        // draw rows
        if (content.length > 0) {
            int rowHeight = getRowHeight(content, row, gc);

            // skip rows until we're at the top of the viewport
            while (row + 1 < content.length
                    && top + rowHeight - scrollOrigin.y < headerHeight) {
                top += rowHeight + 1;
                row++;
                // Row heights are cached per row; -1 marks a height not yet measured. This loop
                // only advances while the bottom edge of the row is still above the header line,
                // so it stops at the first row that is at least partly visible below the header.
                rowHeight = getRowHeight(content, row, gc);
            }

            gc.setBackground(listBackground);

            while (row < content.length && top - scrollOrigin.y < size.y) {
                left = 0;
                rowHeight = getRowHeight(content, row, gc);
                int clipCut = 0;
                // clipCut is the part of a row that lies under the header. It is removed from the
                // selection fill and from the cell clip.
                if (top - scrollOrigin.y < headerHeight)
                    clipCut = headerHeight - top + scrollOrigin.y;

                // A selected row uses the list selection colours only while the table has focus.
                // Without focus it falls back to the widget background, so that the selection
                // stays visible.
                if (selectedRows.contains(new Integer(row)) && isFocusControl()) { // row is selected
                    gc.setBackground(listSelection);
                    gc.setForeground(listSelectionText);
                    gc.fillRectangle(0, top - scrollOrigin.y + clipCut
                            - clipping.y, clipping.width, rowHeight - clipCut);

                } else if (selectedRows.contains(new Integer(row)) && !isFocusControl()) { // row is selected
                    gc.setBackground(widgetBackground);
                    gc.setForeground(widgetForeground);
                    gc.fillRectangle(0, top - scrollOrigin.y + clipCut
                            - clipping.y, clipping.width, rowHeight - clipCut);

                } else { // row isn't selected
                    gc.setBackground(listBackground);
                    gc.setForeground(widgetForeground);
                }
                
                for (int i = 0; i < columns.length; i++) {
                    if (clipping.x <= left + columns[i].getWidth()
                            - scrollOrigin.x && clipping.x + clipping.width >= left - scrollOrigin.x) {
                        gc.setClipping(left - scrollOrigin.x - clipping.x, top
                                - scrollOrigin.y + clipCut - clipping.y,
                                columns[i].getWidth(), rowHeight - clipCut); /// here i am clipping for each cell
                        String cellText = renderer.getColumnText(content[row],
                                i);
                        int x = left - scrollOrigin.x - clipping.x;
                        int y = top - scrollOrigin.y - clipping.y;
                        int width = columns[i].getWidth();
                        int height = rowHeight;

                        if (checkColumn && i == 0) {// check box column
                            Color background = gc.getBackground();
                            Color foreground = gc.getForeground();
                            gc.setBackground(listBackground);
                            gc.setForeground(listForeground);
                            gc.fillRectangle(gc.getClipping());
                            // The 12 by 12 check box is centred horizontally, one pixel below the
                            // top of the row. getCheckboxBounds() must stay in sync with this so
                            // that mouse hits land on the box.
                            Rectangle bounds = new Rectangle(x + (width - 13)
                                    / 2, y + 1, 12, 12);
                            // draw check box
                            gc.drawRectangle(bounds);
                            gc.drawRectangle(bounds.x + 1, bounds.y + 1,
                                    bounds.width - 2, bounds.width - 2);
                            if (checked[row]) {
                                gc.drawLine(bounds.x + 3, bounds.y + 5, bounds.x + 5,
                                        bounds.y + 7);
                                gc.drawLine(bounds.x + 3, bounds.y + 6, bounds.x + 5,
                                        bounds.y + 8);
                                gc.drawLine(bounds.x + 3, bounds.y + 7, bounds.x + 5,
                                        bounds.y + 9);
                                gc.drawLine(bounds.x + 5, bounds.y + 7, bounds.x + 9,
                                        bounds.y + 3);
                                gc.drawLine(bounds.x + 5, bounds.y + 8, bounds.x + 9,
                                        bounds.y + 4);
                                gc.drawLine(bounds.x + 5, bounds.y + 9, bounds.x + 9,
                                        bounds.y + 5);
                            }
                            gc.setBackground(background);
                            gc.setForeground(foreground);
                        } else if (cellText != null) { // text cell
                            FreeTableStringTokenizer tokenizer = new FreeTableStringTokenizer(
                                    cellText, columns[i].getWidth() - 8, gc);
                            // Wrapped lines start one pixel below the top of the row and each
                            // further line moves down by lineHeight, the same numbers that
                            // getTextCellHeight() uses.
                            int h = 1;
                            while (tokenizer.hasMoreTokens()) {
                                drawText(gc, tokenizer.nextToken(), x + 4, y
                                        + h, columns[i].getWidth());
                                h += lineHeight;
                            }
                        } else { // custom drawing
                            int shiftX = 0;
                            int shiftY = 0;
                            // The first shift values give the size of the visible part of the
                            // cell. They are used to clear only that part of the shared cell
                            // buffer before the renderer draws into it.
                            if (clipping.x < left - scrollOrigin.x) 
                                shiftX = clipping.x - (left - scrollOrigin.x);
                            if (clipping.y < top - scrollOrigin.y)
                                shiftY = clipping.y - (top - scrollOrigin.y);
                            shiftX += clipping.width;
                            shiftY += clipping.height;
                            if (shiftX > columns[i].getWidth())
                                shiftX = columns[i].getWidth();
                            if (shiftY > rowHeight)
                                shiftY = rowHeight;

                            // draw a clipped image on offset image first
                            cellGC.setBackground(gc.getBackground());
                            cellGC.setForeground(gc.getForeground());
                            cellGC.setClipping(0, 0, shiftX, shiftY);
                            cellGC.fillRectangle(0, 0, shiftX, shiftY);
                            shiftX = 0;
                            shiftY = 0;
                            // These shift values give the offset into the cell at which the
                            // visible part begins. They are passed to the renderer and also used
                            // to place the cell image.
                            if (clipping.x > left - scrollOrigin.x)
                                shiftX = clipping.x - (left - scrollOrigin.x);
                            if (clipping.y > top - scrollOrigin.y)
                                shiftY = clipping.y - (top - scrollOrigin.y);
                            
                            renderer.renderCell(content[row], i, cellGC,
                                    shiftX, shiftY);
                            gc.drawImage(cellBuffer, x + shiftX, y + shiftY);
                        }
                        left += columns[i].getWidth() + 1;
                        gc.setClipping(newClipping);
                    } else {
                        left += columns[i].getWidth() + 1;
                    }
                }

                // if row is focused, draw a focus
                if (row == selectedRow && isFocusControl()) {
                    // The focus rectangle spans all columns, ending two pixels before the last
                    // grid line.
                    gc.drawRectangle(-clipping.x - scrollOrigin.x, top
                            - scrollOrigin.y - clipping.y, left - 2,
                            rowHeight - 1);
                }
                row++;
                top += rowHeight + 1;
                gc.setForeground(widgetLightShadow);
                gc.drawLine(0, top - 1 - scrollOrigin.y - clipping.y,
                        clipping.width, top - 1 - scrollOrigin.y - clipping.y);
            }
        }

        left = 0;
        // Below the last row each column is filled with the background and its vertical grid line
        // is extended down to the bottom edge.
        for (int i = 0; i < columns.length; i++) {
            gc.setBackground(listBackground);
            gc.fillRectangle(left - scrollOrigin.x - clipping.x, top
                    - scrollOrigin.y - clipping.y, columns[i].getWidth() - 1,
                    size.y);
            left += columns[i].getWidth() + 1;
            gc.setForeground(widgetLightShadow);
            gc.drawLine(left - 1 - scrollOrigin.x - clipping.x, 0, left - 1
                    - scrollOrigin.x - clipping.x, clipping.height);
        }
        gc.setBackground(listBackground);
        gc.fillRectangle(left - scrollOrigin.x - clipping.x, top - scrollOrigin.y
                - clipping.y, size.x, size.y);

        // The buffer is drawn at the clip origin, so that only the damaged area is repainted on
        // screen.
        event.gc.drawImage(frameBuffer, clipping.x, clipping.y);
        gc.dispose();
        cellGC.dispose();
    }

    /**
     * Draws text, shortened with "..." if it doesn't fit.
     * 
     * @param gc  GC in which we are drawing
     * @param text text which will be drawn
     * @param x begining x coordinate.
     * @param y begining y coordinate.
     * @param width max width allowed.
     */
    private void drawText(GC gc, String text, int x, int y, int width) {
        if (text.length() == 0)
            return;
        // Text that would not fit within the column width minus 8 pixels is cut off character by
        // character, keeping the longest prefix that fits together with "...". At least one
        // character is always kept.
        if ( gc.stringExtent(text).x > width - 8) {
            StringBuffer s = new StringBuffer();
            s.append(text.charAt(0));
            int i = 0;
            while (i + 1 < text.length()
                    && gc.stringExtent(s.toString() + text.charAt(i + 1)
                            + "...").x < width - 8) {
                i++;
                s.append(text.charAt(i));
            }
            text = s.toString() + "...";
        }
        gc.drawText(text, x, y);
    }

    /** Whether the resize cursor is currently shown */
    private boolean resizeCursorActive = false;

    /** Column which is being resized */
    private int resizeColumn;

    /**
     * Whether a column is being resized
     */
    private boolean resize = false;

    public void mouseMove(MouseEvent e) {
        if (normalCursor == null)
            normalCursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);
        if (resizeCursor == null)
            resizeCursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEWE);

        // resize
        if (resize) {
            // The column's left side is found by summing the widths of the columns before it, each
            // with its one-pixel grid line. The width follows the mouse and is clamped so that it
            // never goes below 0.
            int pos = 0;
            for (int i = 0; i < resizeColumn; i++)
                pos += columns[i].getWidth() + 1;
            columns[resizeColumn].setWidth(e.x - pos + scrollOrigin.x);
            if (columns[resizeColumn].getWidth() < 0)
                columns[resizeColumn].setWidth(0);
            resetContentsSizeCache();
            redraw();
            fireColumnWidthChanged();
        }

        // handle resizing
        boolean overResize = false;
        if (e.y < headerHeight) {
            int pos = -1;
            for (int i = 0; i < columns.length; i++) {
                // pos is the column's grid line, as paint() draws it
                pos += columns[i].getWidth() + 1;
                // The resize zone is within 4 pixels on either side of a column edge in the
                // header. When edges overlap, the last matching column is the one chosen.
                if (e.x > pos - 4 - scrollOrigin.x
                        && e.x < pos + 4 - scrollOrigin.x) {
                    overResize = true;
                    resizeColumn = i;
                }
            }
        }

        if (overResize && !resizeCursorActive) {
            setCursor(resizeCursor);
            resizeCursorActive = true;
        } else if (!overResize && resizeCursorActive) {
            setCursor(normalCursor);
            resizeCursorActive = false;
        }
    }

    public void mouseDoubleClick(MouseEvent e) {
        // A double click on an edge sets the column to its preferred width. Any other double click
        // is passed on as a default selection.
        if (resizeCursorActive) { // resizeCursorActive is set in mouseMove(). tricky!
            columns[resizeColumn]
                    .setWidth(getPrefferedColumnWidth(content, resizeColumn)); // that's resize column to optiumum using user double click
            resetContentsSizeCache(); // because table is now wider, recalculate width
            redraw();
            fireColumnWidthChanged();
        } else {
            fireWidgetDefaultSelected(e); // fire widgets default selected
        }
    }

    private int selectedRow = -1;

    private int firstShiftSelectedRow = -1;

    private Set selectedRows = new HashSet();

    /**
     * Returns true if the row is selected right now
     * 
     * @param row row to check for
     * @return true if selected
     */
    public boolean isSelected(int row) {
        return selectedRows.contains(new Integer(row));
    }

    /**
     * Getting how many rows are selected right now
     * 
     * @return number of selected rows
     */
    public int getSelectedRows() {
        return selectedRows.size();
    }

    /**
     * Getting a row which is currently focused
     * 
     * @return Row which is focused
     */
    public int getFocusedRow() {
        return selectedRow;
    }

    /**
     * On mouse down event, get a row and manage check boxes
     */
    public void mouseDown(MouseEvent e) {
        if (resizeCursorActive) {
            resize = true; // resize column
        } else {
            int row = getRow(e.y);
            // A click without Ctrl first clears the selection. Shift therefore extends the range
            // from the anchor, and Ctrl toggles a single row while keeping the others.
            if ((e.stateMask & SWT.CTRL) == 0)
                selectedRows.clear();
            if (row != -1) {
                // A click on a check box only toggles that row's check state, and the row is not
                // selected.
                if (checkColumn && getCheckboxBounds(row).contains(e.x, e.y)) {
                    checked[row] = !checked[row]; // toggle
                } else if ((e.stateMask & SWT.SHIFT) != 0) {
                    // firstShiftSelectedRow is the anchor of a Shift range. It is taken from the
                    // focused row at the first Shift click, and it is reset by any plain click or
                    // Ctrl click.
                    if (firstShiftSelectedRow == -1)
                        firstShiftSelectedRow = selectedRow;
                    int min = Math.min(firstShiftSelectedRow, row);
                    int max = Math.max(firstShiftSelectedRow, row);
                    for (int i = min; i <= max; i++)
                        selectedRows.add(new Integer(i));
                    setSelectedRow(row);
                } else if ((e.stateMask & SWT.CTRL) != 0) {
                    if (selectedRows.contains(new Integer(row))) {
                        selectedRows.remove(new Integer(row));
                    } else
                        selectedRows.add(new Integer(row));
                    firstShiftSelectedRow = -1;
                    setSelectedRow(row);
                } else {
                    selectedRows.add(new Integer(row));
                    firstShiftSelectedRow = -1;
                    setSelectedRow(row);
                }
            }
            redraw();
            fireWidgetSelected(e);
        }
        forceFocus(); // force focus
    }

    /**
     * On mouse up event
     */
    public void mouseUp(MouseEvent e) {
        if (resize) {
            resize = false;
        }
    }

    /**
     * On key pressed event (arrows, space, enter, right, left)
     */
    public void keyPressed(KeyEvent e) {
        // Up and down move the focused row, and Shift rebuilds the selection as the whole range
        // from the anchor to the focused row. In a table with no rows they do nothing.
        if (e.keyCode == SWT.ARROW_UP && content.length > 0) {
            //arrow up
            if ((e.stateMask & SWT.SHIFT) != 0) {
                if (firstShiftSelectedRow == -1)
                    firstShiftSelectedRow = selectedRow;
                setSelectedRow(selectedRow - 1);
                int min = Math.min(firstShiftSelectedRow, selectedRow);
                int max = Math.max(firstShiftSelectedRow, selectedRow);
                selectedRows.clear();
                for (int i = min; i <= max; i++)
                    selectedRows.add(new Integer(i));
            } else if ((e.stateMask & SWT.CTRL) != 0) {
                setSelectedRow(selectedRow - 1);
                firstShiftSelectedRow = -1;
            } else {
                setSelectedRow(selectedRow - 1);
                selectedRows.clear();
                selectedRows.add(new Integer(selectedRow));
                firstShiftSelectedRow = -1;
            }
            redraw();
            fireWidgetSelected(e);
        } else if (e.keyCode == SWT.ARROW_DOWN && content.length > 0) {
            //arrow down
            if ((e.stateMask & SWT.SHIFT) != 0) {
                if (firstShiftSelectedRow == -1)
                    firstShiftSelectedRow = selectedRow;
                setSelectedRow(selectedRow + 1);
                int min = Math.min(firstShiftSelectedRow, selectedRow);
                int max = Math.max(firstShiftSelectedRow, selectedRow);
                selectedRows.clear();
                for (int i = min; i <= max; i++)
                    selectedRows.add(new Integer(i));
            } else if ((e.stateMask & SWT.CTRL) != 0) {
                setSelectedRow(selectedRow + 1);
                firstShiftSelectedRow = -1;
            } else {
                setSelectedRow(selectedRow + 1);
                selectedRows.clear();
                selectedRows.add(new Integer(selectedRow));
                firstShiftSelectedRow = -1;
            }
            redraw();
            fireWidgetSelected(e);
        } else if (e.keyCode == SWT.SPACE && selectedRow != -1) {
            // space bar, on the focused row
            selectedRows.add(new Integer(selectedRow));
            if (checkColumn) {
                checked[selectedRow] = !checked[selectedRow];
            }
            redraw();
            fireWidgetSelected(e);
        } else if (e.keyCode == SWT.CR) {
            // enter
            fireWidgetDefaultSelected(e);
        } else if (e.keyCode == SWT.ARROW_LEFT) {
            // arrow left
            scroll(MOUSE_WHEEL_INCREMENT, 0);
        } else if (e.keyCode == SWT.ARROW_RIGHT) {
            // arrow right
            scroll(-MOUSE_WHEEL_INCREMENT, 0);
        }
    }

    /** 
     * Selects the row and scrolls to it
     * 
     * @param row row to scroll to
     */
    public void setSelectedRow(int row) {
        // The row is clamped into range, so arrow keys stop at the first and last rows. With no
        // content the row becomes -1 and rowHeight[-1] throws, so keyPressed moves no row then.
        if (row < 0)
            row = 0;
        if (row > content.length - 1)
            row = content.length - 1;
        selectedRow = row;
        int top = 0;
        for (int i = 0; i < row; i++) {
            // This relies on cached row heights, which are -1 until the row has been painted once,
            // so offsets can be wrong before the first paint.
            top += rowHeight[i] + 1;
        }
        int bottom = top + rowHeight[row] + 1;
        top -= scrollOrigin.y;
        // The bottom edge is moved down by the header height, because the rows start below the
        // header.
        bottom -= scrollOrigin.y - headerHeight;
        Point size = getSizeWithoutScrollbars();
        if (top < 0)
            scroll(0, -top);
        else if (bottom - size.y > 0)
            scroll(0, -bottom + size.y);
    }

    /**
     * Getting selected row (which is highlighted)
     * 
     * @return selected row
     */
    public int getSelectedRow() {
        return this.selectedRow;
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Getting a table row of specified Y coordinate
     * 
     * @param y Y coordinate
     * @return Row under the coordinate
     */
    private int getRow(int y) {
        // Returns -1 when there is no content, when the y coordinate is above the first row, or
        // when it falls below the last row.
        if (content == null || content.length == 0)
            return -1;
        // find the clicked row
        int row = 0;
        int top = headerHeight;
        int rowHeight = getRowHeight(row);
        while (row + 1 < content.length
                && top + rowHeight - scrollOrigin.y < y) {
            top += rowHeight + 1;
            row++;
            rowHeight = getRowHeight(row);
        }
        if (top + rowHeight - scrollOrigin.y < y
                || top - scrollOrigin.y > y) {
            return -1;
        }
        return row;
    }

    private Rectangle getCheckboxBounds(int row) {
        int x = 0 - scrollOrigin.x;
        int y = headerHeight - scrollOrigin.y;
        for (int i = 0; i < row; i++) {
            y += getRowHeight(i) + 1;
        }
        int width = columns[0].getWidth();
        return new Rectangle(x + (width - 13)
                / 2, y + 1, 12, 12);
    }

    public void focusGained(FocusEvent e) {
        redraw();
    }

    public void focusLost(FocusEvent e) {
        redraw();
    }

    // Events, cursors and listeners
    private static Cursor normalCursor;

    private static Cursor resizeCursor;

    private Collection selectionListeners = new Vector();

    /**
     * Adds selection listener to the Free table
     * 
     * @param listener selection listener to add
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * Removes selection listener from the Free table
     * 
     * @param listener selection listener to remove
     */
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Fires selection event to each listener
     * 
     * @param event source event
     */
    private void fireWidgetSelected(TypedEvent event) {
        Event e = new Event();
        e.widget = event.widget;
        Iterator iter = selectionListeners.iterator();
        while (iter.hasNext()) {
            SelectionListener listener = (SelectionListener) iter.next();
            listener.widgetSelected(new SelectionEvent(e));
        }
    }

    /**
     * Fires default selection event to each listener
     * 
     * @param event source event
     */
    private void fireWidgetDefaultSelected(TypedEvent event) {
        Event e = new Event();
        e.widget = event.widget;
        Iterator iter = selectionListeners.iterator();
        while (iter.hasNext()) {
            SelectionListener listener = (SelectionListener) iter.next();
            listener.widgetDefaultSelected(new SelectionEvent(e));
        }
    }

    private Collection freeTableListeners = new Vector();

    /**
     * Adds free table listener to the Free table
     * 
     * @param listener free table listener to add
     */
    public void addFreeTableListener(FreeTableListener listener) {
        freeTableListeners.add(listener);
    }

    /**
     * Removes freetable listener from the Free table
     * 
     * @param listener free table listener to remove
     */
    public void removeFreeTableListener(FreeTableListener listener) {
        freeTableListeners.remove(listener);
    }

    /**
     * Fires column changed to each free table listener
     */
    void fireColumnWidthChanged() {
        Iterator iter = freeTableListeners.iterator();
        while (iter.hasNext()) {
            FreeTableListener listener = (FreeTableListener) iter.next();
            listener.columnWidthChanged();
        }
    }

}
