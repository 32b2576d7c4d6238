package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.Serializable;

import rs.ac.ni.pmf.newgraph.util.MyColor;

/**
 * Engl. Edge - grana: veza izmeðu dva èvora
 * Objekat ove klase predstavlja vezu izmeðu dva èvora. Za jedan par èvorova
 * izmeðu kojih postoji veza može postojati više grana, što se pamti
 * kao višestrukost grane.
 */
public class Edge implements IElement, Cloneable, Serializable {
	
	private static final long serialVersionUID = -280571396482404651L;
	
	/**
	 * Objekat koji se u grafu pamti.
	 */
    EdgeData data;
    
    /**
     * Pravi objekat koji predstavlja granu do koga se dolazi preko
     * Graph objekta.
     * 
     * @param idA - ID èvora sa jedne strane grane.
     * @param idB - ID èvora sa druge strane grane.
     * @param multiplicity - višestrukost grane.
     * @param graphData - objekat koji sadrži podatke grafa.
     */
    Edge(int idA, int idB, int multiplicity, GraphData graphData) {
        // An Edge holds no state of its own. Everything lives in EdgeData, including the back
        // reference to GraphData that the mutating methods use.
        data = new EdgeData(idA, idB, multiplicity, graphData);
    }
    
    public String toString() {
    	return "rs.ac.ni.pmf.newgraph.widget.Edge[Data = " + data + "]";
    }
    
    public boolean equals(Object obj) {
    	if (obj == null)
    		return false;
    	// Exact class match, not instanceof, so a subclass instance is never equal to an Edge.
    	if (!obj.getClass().equals(getClass()))
    		return false;
    	Edge e = (Edge) obj;
    	return data.equals(e.data);
    }
    
    public int hashCode() {
        // Consistent with equals: both use data. The fallback to identity hash only matters while
        // data is null.
        return data != null ? data.hashCode() : super.hashCode();
    }

    protected Edge clone() throws CloneNotSupportedException {
    	Edge clone = (Edge) super.clone();
    	// Deep-copies data so the clone can change its endpoints without touching this Edge. The
    	// GraphData reference inside is still shared.
    	clone.data = (EdgeData) data.clone();
    	return clone;
    }

    
    /**
     * Vraæa EdgeData objekat koji pamti sve podatke o grani.
     * 
     * @return EdgeData objekat koji pamti podatke o grani.
     */
    public EdgeData getData() {
        return data;
    }
    
    /**
     * Vraæa ID èvora A, koji je sa jedne strane grane.
     * 
     * @return ID èvora A
     */
    public int getIDA() {
        return data.getIDA();
    }

    /**
     * Vraæa ID èvora B, koji je sa druge strane grane.
     * 
     * @return ID èvora B
     */
    public int getIDB() {
        return data.getIDB();
    }

    /**
     * Vraæa multiplicity grane, tj. koliko puta se javlja u grafu.
     * 
     * @return multiplicity grane
     */
    public int getMultiplicity() {
        return data.getMultiplicity();
    }

    /**
     * Odreðuje da li je dati èvor povezan sa ovom granom,
     * tj. da li èvor sa datim ID-jem predstavlja kraj grane.
     * 
     * @param id - ID èvora
     * @return true, ako je dati èvor povezan sa ovom granom;
     *         false, inaèe
     */ 
    public boolean isIncident(int id) {
        return data.isIncident(id);
    }
    
    /**
     * Odreðuje da li je dati èvor povezan sa ovom granom,
     * tj. da li èvor sa njegovim ID-jem predstavlja kraj grane.
     * 
     * @param v - dati èvor
     * @return true, ako je dati èvor povezan sa ovom granom;
     *         false, inaèe
     */ 
    public boolean isIncident(Vertex v) {
        return data.isIncident(v.getID());
    }
    	
    /**
     * Vraæa objekat prvog èvora ove grane.
     * 
     * @return èvor A
     */
    public Vertex getVertexA() {
        // Looks up the vertex through the owning graph on every call. If the vertex has been
        // deleted, the result depends on getVertexO.
        return data.data.getVertexO(data.idA);
    }

    /**
     * Vraæa objekat drugog èvora ove grane.
     * 
     * @return èvor B
     */
    public Vertex getVertexB() {
        return data.data.getVertexO(data.idB);
    }

    /*-----------------------------------------------------------------------*/

    /**
     * Bri¹e ovu granu iz objekta Graph.
     */
    public void delete() {
        // Deletion, multiplicity and selection all go through the owning GraphData. This Edge is
        // only a handle and changes nothing locally.
        data.data.deleteEdge(this);
    }

    /**
     * Postavlja novu vi¹estrukost ove grane.
     * 
     * @param multiplicity - nova vi¹estrukost grane
     */
    public void setMultiplicity(int multiplicity) {
        // The graph finds the edge by its endpoint ids, not by this object.
        data.data.setEdgeMultiplicity(data.idA, data.idB, multiplicity);
    }
    
    /**
     *  Dodaje ovu granu u selekciju.
     */
    public void select() {
        data.data.addToSelection(this);
    }
    
    /**
     * Skida ovu granu iz selekcije.
     */
    public void deselect() {
        data.data.removeFromSelection(this);
    }
    
    /**
     * Postavlja ovu granu prvu u selekciji.
     */
    public void setPrimarySelected() {
        data.data.setPrimarySelectedEdge(this);
    }

    /**
     * Odreðuje da li je ova grana u selekciji
     * @return true ako je u selekciji, false ako nije
     */
    public boolean isSelected() {
        return data.isSelected();
    }
    
    /**
     * Odreðuje da li je ova grana poèetak selekcije
     * @return true ako jeste, false ako nije
     */
    
    public boolean isPrimarySelected() {
        return data.isPrimarySelected();
    }
    public void setColor(MyColor color) {
    	data.setColor(color);
    }
}
