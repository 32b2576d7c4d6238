package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Graph event govori da nekakva promena postoji u datom
 * grafu. Stoga, u bilo kom delu koda u kome
 * se primi ovaj event treba osveziti grafiku koja je
 * pridruzena celom grafu.
 */
public class GraphEvent
{
    /**
     * Graf koji prosledjuje event
     */
    private Graph graph;

    /**
     * Konstruktor koji postavlja
     * instancu grafa
     * 
     * @param source - graf kao izvor eventa
     */
    public GraphEvent(Graph source)
    {
        // The graph is stored as passed, and null is accepted.
        graph = source;
    }

    /**
     * Metoda koja vraca graf kao izvor eventa
     * 
     * @return prethodno postavljeni graf
     */
    
    public Graph getGraph()
    {
        return graph;
    }
    
    public String toString() {
    	// Includes the full Graph string, which holds the data and the whole undo history, so the
    	// output can be very large.
    	return "rs.ac.ni.pmf.newgraph.graphdata.GraphEvent[Graph = " + graph + "]";
    }
}
