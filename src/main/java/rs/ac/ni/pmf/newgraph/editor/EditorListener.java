package rs.ac.ni.pmf.newgraph.editor;

/**
 * Listener of the GraphEditor. Notified about changes
 * in graph editor.
 */
public interface EditorListener {
    
   // called whenever a graph has been closed
   void graphClosed(String absolutePath);
   
   // called if an already opened graph is renamed
   void graphRenamed(String oldPath, String newPath);

}
