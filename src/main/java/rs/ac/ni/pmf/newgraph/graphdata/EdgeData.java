package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.Serializable;

/**
 * Klasa èiji objekti pamte podatke o jednoj grani.
 * Podaci sastoje se samo od ID-eva èvorova izmeðu
 * kojih je grana koju modeluje i njene multiplicity.
 * U grafu jedan par èvorova može da bude povezan vi¹e
 * puta. Koliko puta je povezan uvek stoji u multiplicity.
 * Ako je multiplicity 5 to znaèi da postoji 5 grana
 * sa istim krajevima. 
 */
public final class EdgeData extends AbstractElementData 
                            implements IElementData, Serializable, Cloneable, Comparable<EdgeData> {
	private static final long serialVersionUID = -6325679833678710252L;

	/**
	 * ID jednog kraja grane.
	 */
	int idA;
	
	/**
	 * ID drugog kraja grane.
	 */
	int idB;
	
	/**
	 * Vi¹estrukost grane - broj koliko puta postoji grana sa istim krajevima.
	 */
	int multiplicity;
	
	/**
	 * Podaci celog grafa
	 */
	GraphData data;
	
	/**
	 * Konstruktor. Višestrukost manja od 1 postavlja se na 1.
	 * 
	 * @param idA - ID jednog kraja grane.
	 * @param idB - ID drugog kraja grane.
	 * @param multiplicity - vi¹estrukost grane.
	 * @param data - podaci celog grafa.
	 */
	EdgeData(int idA, int idB, int multiplicity, GraphData data) {
		// A multiplicity of zero or below is stored as 1, so every EdgeData has multiplicity of at
		// least 1.
		super();
		this.data = data;
		this.idA = idA;
		this.idB = idB;
		this.multiplicity = multiplicity;
		if (multiplicity <= 0)
			this.multiplicity = 1;
	}
	
	/**
	 * Vraæa stringovni predstavnik ovog objekta.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "rs.ac.ni.pmf.newgraph.widget.EdgeData[IDA = " + idA + ", IDB = " + idB +
			", Multiplicity = " + multiplicity + "]";
	}
	
	/**
	 * Odreðuje da li je dati objekat jednak sa ovim objektom. Objekti su
	 * jednaki ako su iste klase i ako su im jednake vrednosti svih atributa,
	 * odnosno, istinito vraæa kada je ispunjen sleæi predikat:
	 * <code>(o != null && 
	 * o.getClass == this.getClass && 
	 * (o.idA == this.idA && o.idB == this.idB || o.idA == this.idB && o.idB == this.idA) && 
	 * o.multiplicity == this.multiplicity)</code>
	 *  
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
	    if (obj == null)
	        return false;
	    if (!obj.getClass().equals(getClass()))
	        return false;
	    EdgeData ed = (EdgeData)obj;
	    // Equality ignores direction: (2,5) equals (5,2) when the multiplicities match. A
	    // different multiplicity makes the objects unequal.
	    return ((ed.idA == idA && ed.idB == idB) ||
	            (ed.idA == idB && ed.idB == idA)) && 
	            multiplicity == ed.multiplicity;
	}
	
	/**
	 * Vraæa hashCode ovog objekta.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// XOR is symmetric, which keeps the hash in line with the direction-free equals. Example:
		// 2^5 == 5^2 == 7.
		return idA ^ idB;
	}
	
	/**
	 * Pravi kopiju ovog objekta.
	 * 
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() throws 
	CloneNotSupportedException {
		// super.clone already copies idA, idB, multiplicity, the color and the shared GraphData
		// reference.
		EdgeData clone = (EdgeData) super.clone();
		clone.idB = idA;
		clone.idB = idB;
		return clone;
	}
	
	/**
	 * Poreðenje grana:
	 * a i b su krajevi ove grane, c i d krajevi druge grane.
	 * Razmatraju se ID-jevi od a,b,c i d, neka su to i, j, k, l, redom.
	 * Najpre se postave i < j i k < l.
	 * Ako je i > k, onda je druga grana manja
	 * Ako je i < k, onda je ova grana manja
	 * Ako je i = k, onda:
	 *    Ako je j < l, onda je ova grana manja
	 *    Ako je j > l, onda je druga grana manja.
	 *    Ako je j = l, grane su jednake.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(EdgeData e) {
	    // A null argument sorts after this edge.
	    if (e == null)
	        return -1;
	        
	    // Looks up both edges' endpoints in this edge's graph. It assumes all four vertices exist
	    // there.
	    VertexData a = data.getVertex(idA);
	    VertexData b = data.getVertex(idB);
	    VertexData c = data.getVertex(e.getIDA());
	    VertexData d = data.getVertex(e.getIDB());
	    int ida, idb, idc, idd;
	    // Orders each edge's ids low to high, so direction does not affect the order. Multiplicity
	    // is ignored, so compareTo can return 0 for objects that equals treats as different.
	    if (a.getID() < b.getID()) {
	        ida = a.getID();
	        idb = b.getID();
	    } else {
	        ida = b.getID();
	        idb = a.getID();
	    }
	    if (c.getID() < d.getID()) {
	        idc = c.getID();
	        idd = d.getID();
	    } else {
	        idc = d.getID();
	        idd = c.getID();
	    }
	    if (ida > idc)
	        return 1;
	    if (idc > ida)
	        return -1;
	    if (idb > idd)
	        return 1;
	    if (idb < idd)
	        return -1;
	    return 0;
	}
	
	/**
	 * Vraæa ID jednog kraja grane.
	 * 
	 * @return ID jednog kraja grane.
	 */
	public int getIDA() {
		return idA;
	}
	
	/**
	 * Vraæa ID drugog kraja grane.
	 * 
	 * @return ID drugog kraja grane.
	 */
	public int getIDB() {
		return idB;
	}

	/**
	 * Vraæa vi¹estrukost grane.
	 * 
	 * @return vi¹estrukost.
	 */
	public int getMultiplicity() {
		return multiplicity;
	}
	
	/**
	 * Proverava da li je èvor sa zadatim ID-jem incidentan sa ovom granom.
	 * 
	 * @param id - ID èvora koga treba naæi.
	 * @return da li je èvor sa ID-jem id kraj ove grane.
	 */
	public boolean isIncident(int id) {
		return idA == id || idB == id;
	}
	
	/**
	 * Proverava da li je èvor v incidentan sa ovom granom.
	 * 
	 * @param v - èvor koga treba naæi.
	 * @return da li je v kraj ove grane.
	 */
	public boolean isIncident(VertexData v) {
		return idA == v.getID() || idB == v.getID();
	}

	/**
	 * Vraæa èvor A, za koji je idA zadao ID.
	 * 
	 * @return èvor èiji ID je idA.
	 */
	public VertexData getVertexA() {
		return data.getVertex(idA);
	}

	/**
	 * Vraæa èvor B, za koji je idB zadao ID.
	 * 
	 * @return èvor èiji ID je idB.
	 */
	public VertexData getVertexB() {
		return data.getVertex(idB);
	}
	
    /**
     * Utvrðuje pripadnost ove grane selekciji
     * 
     * @return true ako jeste, false ako nije
     */
    public boolean isSelected() {
        // Selection state is kept in GraphData under the endpoint id pair, not in this object.
        return data.isSelected(idA, idB);
    }
    
    /**
     * Utvrðuje da li je ubaèen kao prva, odnosno startna, grana u selekciju
     * 
     * @return true ako jeste, false ako nije
     */
    public boolean isPrimarySelected() {
        return data.isPrimarySelected(idA, idB);
    }
}
