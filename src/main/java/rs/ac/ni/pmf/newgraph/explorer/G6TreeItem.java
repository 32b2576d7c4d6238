package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

/**
 * Used to expand g6 files in graphExplorerViewer.
 */
public class G6TreeItem {
    /**
     * The .g6 file this entry belongs to; g6format holds the entry's text shown as its label.
     */
    public File parent;
    public String g6format;

    public G6TreeItem(File parent, String g6format) {
        this.parent = parent;
        this.g6format = g6format;
    }
}
