package rs.ac.ni.pmf.newgraph.widget;

/**
* Free table listener interface.
*/
public interface FreeTableListener {

/**
* Method receives notification about column width change.
*/
public void columnWidthChanged();

}
