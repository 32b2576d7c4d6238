package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.util.MyColor;

/**
 * Public facade over one GraphData. It adds undo/redo history, listener notification, and builders
 * that create a graph from an adjacency matrix.
 */
public final class Graph implements GraphEventProvider {
    
    private GraphData data = new GraphData();

    public Graph() {
        super();
    }
    
    public GraphData getData() {
        return data;
    }
    
    	/*--------------------------------------------------------------------*/
    	/*--------------------------- VERTEX METHODS -------------------------*/
    	/*--------------------------------------------------------------------*/

    
    /*-------------------------- Vertices management ---------------------------*/
	
	/**
	 * Vraæa enumeraciju èvorova u grafu.
	 * 
	 * return enumeracija svih èvorova u grafu.
	 */
	public Enumeration<Vertex> vertices() {
		return data.verticesO();
	}
	
	/**
	 * Vraæa red grafa, tj broj njegovih èvorova.
	 *
	 * @return red grafa
	 */
	public int getOrder() {
		return data.getOrder();
	}
	
	/**
	 * Kreira novi èvor u grafu sa datim koordinatama u ekranskim jedinicama.
	 * Vraæa objekat koji predstavlja èvor.
	 * 
	 * @param x - ekranska koordinata x novog èvora
	 * @param y - ekranska koordinata y novog èvora
	 * @return novi èvor sa tim koordinatama
	 */
	public Vertex createVertex(double x, double y) {
		// Screen coordinates are narrowed to float before they are stored.
		return data.createVertex((float)x, (float)y);
	}
	
	/**
	 * Kreira novi èvor u grafu sa datim ID i koordinatama u ekranskim jedinicama.
	 * Vraæa objekat koji predstavlja èvor.
	 * 
	 * @param id - ID novog èvora
	 * @param x - ekranska koordinata x novog èvora
	 * @param y - ekranska koordinata y novog èvora
	 * @return novi èvor sa tim ID i koordinatama
	 * @throws DuplicateIDException ako postoji èvor sa istim ID-jem
	 */
	public Vertex createVertex(int id, double x, double y) throws DuplicateIDException {
		return data.createVertex(id, (float)x, (float)y);
	}
	
	/**
	 * Vraæa èvor sa zadatim ID-jem, ako postoji u grafu,
	 * a null ako ne postoji èvor sa tim ID-jem.
	 * 
	 * @param id - ID traženog èvora.
	 * @return objekat koji predstavlja èvor sa datim ID-jem.
	 */
	public Vertex getVertex(int id) {
		return data.getVertexO (id);
	}
	
	/**
	 * Vraæa objekat koji predstavlja èvor, i u èijem objektu vrednosti
	 * podataka jednake su vrednostima podataka zadatog objekta.
	 * 
	 * @param vertexData - objekat koji pamti podatke o èvoru.
	 * @return èvor ekvivalentan datom objektu.
	 */
	public Vertex getVertex(VertexData vertexData) {
		return data.getVertex(vertexData);
	}
	
    /**
     * Vraæa indeks zadatog èvora
     * 
     * @param vertexData - èvor èiji indeks treba vratiti.
     * @return indeks datog èvora u okviru datog grafa
     */ 
	public int getIndex(VertexData vertexData) {
	    return data.getIndex(vertexData);
	}
	
    /**
     * Vraæa indeks zadatog èvora
     * 
     * @param vertex - èvor èiji indeks treba vratiti.
     * @return indeks datog èvora u okviru datog grafa
     */ 
    public int getIndex(Vertex vertex) {
        return data.getIndex(vertex);
    }
	
	/**
	 * Pomera èvor sa zadatim ID-jem u graf na zadatu novu lokaciju.
	 * Koordinate se zadaju u ekranskim jedinicama.
	 * 
	 * @param id - ID èvora koga treba maknuti.
	 * @param x - nova ekranska koordinata x ovog èvora.
	 * @param y - nova ekranska koordinata y ovog èvora.
	 */
	public void moveVertex(int id, float x, float y) {
		data.moveVertex(id, x, y);
	}
	
	/**
	 * Pomera èvor sa zadatim ID-jem u graf na zadatu novu lokaciju.
	 * Pomeraj se zadaje u odnosu na trenutnu lokaciju u ekranskim jedinicama.
	 * 
	 * @param id - ID èvora koga treba maknuti.
	 * @param dx - ekranska za koju treba pomeriti ovaj èvor po x-osi.
	 * @param dy - ekranska za koju treba pomeriti ovaj èvor po y-osi.
	 */
	public void moveVertexFor(int id, float dx, float dy) {
		data.moveVertexFor(id, dx, dy);
	}
	
	/**
	 * Bri¹e èvor iz grafa. Ovu metodu treba koristiti i
	 * za brisanje objekta koji predstavlja èvor za koji
	 * se zna da postoji u grafu.
	 * 
	 * @param vertex - èvor koga treba izbaciti.
	 */
	public void deleteVertex(Vertex vertex) {
		data.deleteVertex(vertex);
	}
	
	/**
	 * Bri¹e èvor iz grafa.
	 * 
	 * @param id - ID èvora koga treba izbaciti.
	 */
	public void deleteVertex(int id) {
		data.deleteVertex(id);
	}

	
	/*-------------------------- Edge management -------------------------------*/
	
	/**
	 * Vraæa enumeraciju veza u grafu.
	 * 
	 * @return veze.
	 */
	public Enumeration<Edge> edges() {
		return data.edgesO();
	}
	
	/**
	 * Vraæa broj grana u grafu.
	 * 
	 * @return broj grana u grafu.
	 */
	public int getNumberOfEdges() {
		return data.getNumberOfEdges();
	}
	
	/**
	 * Povezuje dva zadata èvora granom sa zadatom multiplicity.
	 * Veza se pravi samo ako oba èvora postoje.
	 * Vraæa objekat koji predstavlja vezu ili null ako ne postoje dati èvorovi.
	 * 
	 * @param idA - ID prvog èvora
	 * @param idB - ID drugog èvora
	 * @param multiplicity - multiplicity nove grane
	 * @return nova grana sa ovim krajevima ili null
	 */
	public Edge createEdge(int idA, int idB, int multiplicity) {
		return data.createEdge(idA, idB, multiplicity);
	}
	
	/**
	 * Povezuje dva zadata èvora granom.
	 * Veza se pravi samo ako oba èvora postoje.
	 * Vraæa objekat koji predstavlja vezu ili null ako ne postoje dati èvorovi.
	 * 
	 * @param idA - ID prvog èvora
	 * @param idB - ID drugog èvora
	 * @return nova grana sa ovim krajevima ili null
	 */
	public Edge createEdge(int idA, int idB) {
		return data.createEdge(idA, idB);
	}
	
	/**
	 * Povezuje dva zadata èvora granom sa zadatom multiplicity.
	 * Veza se pravi samo ako oba èvora postoje.
	 * Vraæa objekat koji predstavlja vezu ili null ako ne postoje dati èvorovi.
	 * 
	 * @param va - prvi èvor
	 * @param vb - drugi èvor
	 * @param multiplicity - multiplicity nove grane
	 * @return nova grana sa ovim krajevima ili null
	 */
	public Edge createEdge(Vertex va, Vertex vb, int multiplicity) {
		return data.createEdge(va, vb, multiplicity);
	}

	/**
	 * Povezuje dva zadata èvora granom.
	 * Veza se pravi samo ako oba èvora postoje.
	 * Vraæa objekat koji predstavlja vezu ili null ako ne postoje dati èvorovi.
	 * 
	 * @param va - prvi èvor
	 * @param vb - drugi èvor
	 * @return nova grana sa ovim krajevima ili null
	 */
	public Edge createEdge(Vertex va, Vertex vb) {
		return data.createEdge(va, vb);
	}

	/**
	 * Vraæa granu koja povezuje dva zadata èvora.
	 * Vraæa null ako veza ne postoji.
	 * 
	 * @param idA - ID jednog kraja veze.
	 * @param idB - ID drugog kraja veze.
	 * @return grana izmeðu èvorova sa ID-jevima idA i idB
	 */
	public Edge getEdge(int idA, int idB) {
		return data.getEdge(idA, idB);
	}
	
    /**
     * Vraæa indeks zadate grane u okviru datog grafa
     * 
     * @param edgeData - grana data preko svojih podataka
     * @return indeks date grane u okviru datog grafa
     */ 
    public int getIndex(EdgeData edgeData) {
        return data.getIndex(edgeData);
    }
	
    /**
     * Vraæa indeks zadate grane u okviru datog grafa
     * 
     * @param edge - data grana
     * @return indeks date grane u okviru datog grafa
     */ 
    public int getIndex(Edge edge) {
        return data.getIndex(edge);
    }

	/**
	 * Vraæa granu koja odgovara datom objektu koji pamti podatke o grani.
	 * 
	 * @param edgeData - podaci o traženoj grani
	 * @return tražena grana, ako postoji
	 */
	public Edge getEdge(EdgeData edgeData) {
		return data.getEdge(edgeData);
	}

	/**
	 * Vraæa granu koja povezuje dva zadata èvora.
	 * Vraæa null ako veza ne postoji.
	 * 
	 * @param va - prvi èvor veze.
	 * @param vb - drugi èvor veze.
	 * @return grana izmeðu èvorova va i vb
	 */
	public Edge getEdge(Vertex va, Vertex vb) {
		// Direct id lookup. A null argument throws NullPointerException.
		return data.getEdge(va.getID(), vb.getID());
	}

	/**
	 * Odreðuje da li postoji veza sa krajevima ID-jeva idA i idB.
	 * 
	 * @param idA - jedan kraj veze.
	 * @param idB - drugi kraj veze.
	 * @return da li postoji grana sa ovim krajevima. 
	 */
	public boolean isAdjanced(int idA, int idB) {
		return data.isAdjanced(idA, idB);
	}

	/**
	 * Odreðuje da li postoji veza sa datim èvorovima kao krajevima.
	 * 
	 * @param va - jedan kraj veze.
	 * @param vb - drugi kraj veze.
	 * @return da li postoji grana sa ovim krajevima.
	 */
	public boolean isAdjanced(Vertex va, Vertex vb) {
		return data.isAdjanced(va, vb);
	}
	
	/**
	 * Vraæa skup grana sa kojima je dati èvor (odreðen ID-jem) incidentan.
	 * 
	 * @param id - ID datog èvora.
	 * @return skup grana incidentnih sa datim èvorom.
	 */
	public Set getIncident(int id) {
		return data.getIncidentO(id);
	}
	
	/**
	 * Vraæa skup objekata koji predstavljaju grane sa kojima je dati èvor incidentan.
	 * 
	 * @param v - dati èvor.
	 * @return skup grana incidentnih sa datim èvorom.
	 */
	public Set getIncident(Vertex v) {
		return data.getIncident(v);
	}	

	/**
     * Bri¹e iz grafa datu granu
	 * 
     * @param edge - data grana
	 */
	public void deleteEdge(Edge edge) {
		data.deleteEdge(edge);
	}
	
	/**
     * Bri¹e iz grafa grane iz zadatog para èvorova
	 * 
     * @param idA - ID prvog kraja veze.
     * @param idB - ID drugog kraja veze.
	 */
	public void deleteEdge(int idA, int idB) {
		data.deleteEdge(idA, idB);
	}

	/**
     * Bri¹e iz grafa grane iz zadatog para èvorova (datih objektima)
	 * 
     * @param va - objekat koji predstavlja jedan kraj veze
     * @param vb - objekat koji predstavlja drugi kraj veze
     */
	public void deleteEdge(Vertex va, Vertex vb) {
		data.deleteEdge(va, vb);
	}
	
	/*--------------------------------- Selection ------------------------------------*/
	
    /**
     * Vraæa enumeraciju selektovanih èvorova u grafu.
     * 
     * @return enumeracija svih selektovanih èvorova. 
     */
    public Enumeration<Vertex> selectedVertices() {
        return data.selectedVerticesO();
    }
    

	/**
	 * Da li je èvor sa datim ID-jem selektovan.
	 * 
	 * @param id - ID datog èvora.
	 * @return da li je èvor selektovan.
	 */
	public boolean isSelected(int id) {
		return data.isSelected(id);
	}

	/**
	 * Da li je dati èvor selektovan.
	 * 
	 * @param v - dati èvor.
	 * @return da li je èvor selektovan.
	 */
	public boolean isSelected(Vertex v) {
		return data.isSelected(v);
	}

	/**
	 * Vraæa broj selektovanih èvorova grafa.
	 * 
	 * @return broj selektovanih èvorova grafa.
	 */
	public int getSelectedVerticesNo() {
		return data.getSelectedVerticesNo();
	}

	/**
	 * Dodaje èvor sa datim ID-jem u selekciju.
	 * 
	 * @param id - ID dodatog èvora.
	 */
	public void addToSelection(int id) {
		data.addToSelection(id);
	}

	/**
     * Dodaje dati èvor u selekciju.
	 * 
	 * @param v - dodati èvor.
	 */
	public void addToSelection(Vertex v) {
		data.addToSelection(v);
	}

	/**
     * Dodaje èvor opisan datim objektom u selekciju.
	 * 
	 * @param v - objekat opisuju¼i èvor koji treba dodati.
	 */
	public void addToSelection(VertexData v) {
		data.addToSelection(v);
	}

	/**
	 * Postavlja zadate èvorove kao selektovane.
	 * 
	 * @param elements - kolekcija zadatih èvorova. 
	 */
	public void setSelectedVertices(Collection elements) {
		data.setSelectedVertices(elements);
	}

	/**
	 * Bri¹e èvor sa datim ID-jem iz selekcije
	 * 
	 * @param id - ID èvora koga treba skinuti iz selekcije.
	 */
	public void removeFromSelection(int id) {
		data.removeFromSelection(id);
	}

	/**
     * Bri¹e dati èvor iz selekcije
	 * 
     * @param v - èvor koga treba skinuti iz selekcije.
	 */
	public void removeFromSelection(Vertex v) {
		data.removeFromSelection(v);
	}

	/**
     * Bri¹e èvor opisan datim objektom
	 * iz selekcije
	 * 
     * @param v - èvor koga treba skinuti iz selekcije.
	 */
	public void removeFromSelection(VertexData v) {
		data.removeFromSelection(v);
	}

	/**
	 * Deselektuje èvore, tj. briše sve èvorove iz selekcije.
	 */
	public void clearVertexSelection() {
		data.clearVertexSelection();
	}

	/**
	 * Povezuje zadati èvor sa svim èvorovima u selekciji.
	 * 
	 * @param id - ID zadatog èvora koga treba povezati.
	 */
	public void connectToSelection(int id) {
		data.connectToSelection(id);
	}

	/**
	 * Povezuje zadati èvor sa svim èvorovima u selekciji.
	 * 
	 * @param v - èvor koga treba povezati.
	 */
	public void connectToSelection(Vertex v) {
		data.connectToSelection(v);
	}

	/**
	 * Povezuje èvor opisan datim objektom sa svim èvorovima u selekciji.
     * 
	 * @param v - èvor koga treba povezati.
	 */
	public void connectToSelection(VertexData v) {
		data.connectToSelection(v);
	}

	/**
	 * Pomera èvorove u selekciji za zadate relativne vrednosti u ekranskim jedinicama.
	 * 
	 * @param dx - za koliko ekranskih jedinica treba pomeriti èvorove po x osi
	 * @param dy - za koliko ekranskih jedinica treba pomeriti èvorove po y osi
	 */
	public void moveSelection(float dx, float dy) {
        data.moveSelection(dx, dy);		
	}

	/**
     * Bri¹e selektovane èvorove
     */
	public void deleteSelectedVertices() {
        data.deleteSelectedVertices();		
	}
	
	/* --------------------------------------- Selected Edges management ------------------*/

    /**
     * Vraæa enumeraciju selektovanih veza u grafu.
     * 
     * @return enumeracija svih selektovanih veza. 
     */
    public Enumeration<Edge> selectedEdges() {
        return data.selectedEdgesO();
    }
	
	/**
	 * Proverava da li je grana izmeðu èvorova sa zadatim ID-jevima u selekciji.
	 * 
	 * @param idA - ID jednog èvora sa kojim je data grana povezana.
	 * @param idB - ID drugog èvora sa kojim je data grana povezana.
	 * @return da li je data grana u selekciji.
	 */
	public boolean isSelected(int idA, int idB) {
		return data.isSelected(idA, idB);
	}

	/**
	 * Odreðuje da li je data grana u selekciji.
	 * 
	 * @param e - data grana.
	 * @return da li je data grana u selekciji.
	 */
	public boolean isSelected(Edge e) {
		return data.isSelected(e);
	}

	/**
	 * Odreðuje da li je grana izmeðu datih èvorova u selekciji.
	 * 
	 * @param va - jedan kraj grane.
	 * @param vb - drugi kraj grane.
	 * @return da li je grana izmeðu va i vb u selekciji.
	 */
	public boolean isSelected(Vertex va, Vertex vb) {
		// Delegates to the id-pair overload, so it depends on the endpoint ids only.
		return isSelected(va.getID(), vb.getID());
	}

	/**
	 * Vraæa broj selektovanih grana.
	 * 
	 * @return broj selektovanih grana.
	 */
	public int getSelectedEdgesNo() {
		return data.getSelectedEdgesNo();
	}
	
	public boolean isSelectionEmpty() {
	    return data.isSelectionEmpty();
	}
	
	/**
	 * Dodaje u selekciju granu izmeðu zadatih èvorova.
	 * 
	 * @param idA - ID jednog kraja veze.
	 * @param idB - ID drugog kraja veze.
	 */
    public void addToSelection(int idA, int idB) {
		data.addToSelection(idA, idB);
	}	

	/**
     * Dodaje datu granu u selekciju
	 * 
     * @param edge - grana koju treba selektovati
	 */
	public void addToSelection(Edge edge) {
		data.addToSelection(edge);
	}
	
	/**
     * Dodaje datu granu u selekciju
	 * 
     * @param edge - grana koju treba selektovati (data objektom koji o njoj pamti podatke)
	 */
	public void addToSelection(EdgeData edge) {
		data.addToSelection(edge);
	}

	/**
     * Dodaje u selekciju granu izmeðu datih èvorova.
	 * 
     * @param va - jedan kraj veze.
     * @param vb - drugi kraj veze.
	 */
	public void addToSelection(Vertex va, Vertex vb) {
        data.addToSelection(va, vb);		
	}
	
	/**
     * Postavlja zadate grane kao selektovane.
     * 
     * @param elements - kolekcija grana
	 */
	public void setSelectedEdges(Collection elements) {
		data.setSelectedEdges(elements);
	}
	
	/**
	 * Deselektuje granu sa datim ID-jevima krajeva.
	 * 
	 * @param idA - ID jednog èvora sa kojim je data grana povezana.
	 * @param idB - ID drugog èvora sa kojim je data grana povezana.
	 */
	public void removeFromSelection(int idA, int idB) {
		data.removeFromSelection(idA, idB);
	}

	/**
     * Bri¹e zadatu granu iz selekcije
	 * 
     * @param edge - grana koju treba deselektovati
	 */
	public void removeFromSelection(Edge edge) {
		data.removeFromSelection(edge);
	}

	/**
     * Bri¹e zadatu granu iz selekcije
	 * 
     * @param edge - grana koju treba deselektovati (data objektom koji o njoj pamti podatke)
	 */
	public void removeFromSelection(EdgeData edge) {
		data.removeFromSelection(edge);
	}

	/**
	 * Deselektuje granu koja je odreðena zadatim krajevima.
	 * 
	 * @param va - jedan kraj veze.
	 * @param vb - drugi kraj veze.
	 */
	public void removeFromSelection(Vertex va, Vertex vb) {
        data.removeFromSelection(va.getID(), vb.getID());		
	}

	/**
	 * Deselektuje sve grane, odnosno, briše ih iz selekcije.
	 */ 
	public void clearEdgeSelection() {
		data.clearEdgeSelection();
	}

	/**
	 * Bri¹e selektovane grane.
	 */
	public void deleteSelectedEdges() {
		data.deleteSelectedEdges();
	}
	
	/**
	 * Brise oznacene objekte
	 */
	public void deleteSelection() {
        data.deleteSelection();		
	}

	/*--------------------------------- Common methods for vertices and edges --------------*/

	/**
	 * Briše sve elemente iz selekcije
	 */
	public void clearSelection() {
	    data.clearSelection();
	}	

	/**
	 * Selektuje sve elemente grafa
	 */
	public void selectAll() {
	    data.selectAll();
	}
	
	/**
     * Vraæa element datih podataka o elementu
     * 
     * @param elementData - podaci o elementu
     * @return element koji je odreðen datim podacima o njemu
	 */
	public IElement getElement(IElementData elementData) {
	    return data.getElement(elementData);
	}
	
	/**
     * Briše postojeæu selekciju i na njeno mesto postavlja date elemente.
	 * 
     * @param elements - kolekcija datih elemenata
	 */
	public void setSelection(Collection elements) {
	    data.setSelection(elements);
	}
	
	/**
     * Dodaje date elemente u selekciju.
	 * 
     * @param elements - elementi koje treba dodati u selekciju
	 */
	public void addToSelection(Collection elements) {
	    data.addToSelection(elements);
	}
	
	/**
     * Uklanja date elemente iz selekcije.
	 * 
     * @param elements - elementi koje treba ukloniti iz selekcije
	 */
	public void removeFromSelection(Collection elements) {
	    data.removeFromSelection(elements);
	}
	
	/**
     * Dodaje dati element u selekciju.
	 * 
     * @param element - element koga treba dodati u selekciju
	 */
	public void addToSelection(IElement element) {
		data.addToSelection(element);
	}
	
	/**
     * Dodaje u selekciju element opisan datim podacima o njemu.
	 * 
	 * @param element - podaci o elementu koga treba dodati u selekciju.
	 */
	public void addToSelection(IElementData element) {
	    data.addToSelection(element);
	}
	
	/**
     * Bri¹e iz selekcije dati element
	 * 
     * @param element - element koji treba ukloniti iz selekcije
	 */
	public void removeFromSelection(IElement element) {
	    data.removeFromSelection(element);
	}
	
	/**
     * Bri¹e iz selekcije element odreðen datim podacima o njemu.
	 * 
     * @param element - podaci o elementu koji treba iz selekcije ukloniti
	 */
	public void removeFromSelection(IElementData element) {
		data.removeFromSelection(element);
	}

	/**
     * Vraæa da li su elementi sadrzani u datoj kolekciji selektovani
	 * 
     * @param elements - elementi koje treba proveriti da li su sadrzani u selekciji
     * @return da li su sadrzani svi izabrani
	 */
	public boolean isSelected(Collection elements) {
	    return data.isSelected(elements);
	}

	/*---------------- Primary selected vertex ------------------*/
	/**
	 * getPrimarySelected vraca poèetni èvor selekcije
	 */
	
	public Vertex getPrimarySelectedVertex() {
		return data.getPrimarySelectedVertexO();
	}
	/**
	 * isPrimarySelected(id) odreðuje da li je postavljen početni èvor
	 * selekcije sa datim ID-jem
	 */
	
	public boolean isPrimarySelected(int id) {
		return data.isPrimarySelected(id);
	}
	
	/**
	 * isPrimarySelected(vertex) odreðuje da li je postavljen dati vertex
	 * kao poèetni èvor selekcije
	 */
	
	public boolean isPrimarySelected(VertexData vertex) {
		return data.isPrimarySelected(vertex);
	}

	/**
	 * isPrimarySelected(vertex) odreðuje da li je postavljen dati vertex kao
	 * poèetni èvor selekcije
	 */
	
	public boolean isPrimarySelected(Vertex vertex) {
		return data.isPrimarySelected(vertex);
	}
	
	
	/**
	 * setPrimarySelectedVertex(id) proglašava za poèetni èvor selekcije èvor sa datim ID-jem 
	 */
	
	public void setPrimarySelectedVertex(int id) {
		data.setPrimarySelectedVertex(id);
	}
	
	/**
	 * clearPrimarySelected uklanja oznaku poèetnog èvora selekcije.
	 */
	
	public void clearPrimarySelectedVertex() {
		data.clearPrimarySelectedVertex();
	}
	
    /**
    	* setPrimarySelected(vertex) proglašava za poèetni èvor selekcije dati vertex
    */
    public void setPrimarySelectedVertex(Vertex v){
        data.setPrimarySelectedVertex(v);
    }
    
	/*----------------------- Primary selected edges --------------------------*/

    /**
	 * getPrimarySelected vraæa poèetnu granu selekcije
	 */
	
	public Edge getPrimarySelectedEdge() {
		return data.getPrimarySelectedEdgeO();
	}
	/**
	 * isPrimarySelected(idA, idB) odreðuje da li je postavljena data grana
	 * kao poèetna grana selekcije 
	 */
	public boolean isPrimarySelected(int idA, int idB) {
		return data.isPrimarySelected(idA, idB);
	}
	/**
	 * isPrimarySelected(edge) odreðuje da li je postavljena data edge kao poèetna
	 * grana selekcije 
	 */
	public boolean isPrimarySelected(EdgeData edge) {
		return  data.isPrimarySelected(edge);
	}

	/**
	 * isPrimarySelected(edge) odreðuje da li je postavljena data edge kao poèetna
	 * grana selekcije 
	 */
    public boolean isPrimarySelected(Edge edge) {
        return data.isPrimarySelected(edge);
    }
    
	/**
	 * isPrimarySelected(element) odreðuje da li je postavljen dati element kao poèetni
	 * element selekcije 
	 */
    public boolean isPrimarySelected(IElementData element) {
        return data.isPrimarySelected(element);
    }
    
	/**
	 * isPrimarySelected(element) odreðuje da li je postavljen dati element kao poèetni
	 * element selekcije 
	 */
    public boolean isPrimarySelected(IElement element) {
        return data.isPrimarySelected(element);
    } 

	/**
	 * setPrimarySelectedEdge(idA, idB) proglašava datu ivicu za poèetnu granu selekcije
	 */
	public void setPrimarySelectedEdge(int idA, int idB) {
		data.setPrimarySelectedEdge(idA, idB);
	}
    
	/**
	 * setPrimarySelectedEdge(edge) proglašava datu ivicu za poèetnu granu selekcije
	 */
    public void setPrimarySelectedEdge(Edge edge) {
        data.setPrimarySelectedEdge(edge);
    }
    
	/**
	 * clearPrimarySelectedEdge uklanja oznaku poèetne grane selekcije
	 */
    public void clearPrimarySelectedEdge() {
        data.clearPrimarySelectedEdge();
    }

	/*----------------------- File name ---------------------------------------*/

    
    /**
     * Postavlja fajl u kome se pamti data instanca grafa.
     * 
     * @param file referenca na fajl u kome se pamti ovaj graf.
     */
    public void setFile(File file) {
        data.setFile(file);
    }
    
    /**
     * Vraæa instancu fajla u kome se pamti graf.
     * 
     * @return referenca na fajl gde se ova instanca pamti.
     */
    File getFile() {
        return data.getFile();
    }

    /**
     * Vraæa filename u koji se pamti ovaj graf.
     * 
     * @return filename fajla gde se ova instanca pamti.
     */    
    public String getFileName() {
        return data.getFileName();
    }

    /**
     * Vraæa pun naziv fajla u koji se pamti ovaj graf.
     * 
     * @return pun naziv (tj. sa putanjom) fajla gde se ova instanca pamti.
     */    
    public String getAbsolutePath() {
        return data.getAbsolutePath();
    }
    
	/**
	 * Postavlja tip fajla datog grafa
	 * @param fileType - tip fajla koji treba pridruziti
	 */
    
    void setFileType(GraphFileType fileType) {
        data.setFileType(fileType);
    }
	
	/**
	 * Vraca tip fajla za dati graf
	 * @return tip fajla
	 */
	GraphFileType getFileType() {
        return data.getFileType();
    }


    /*---------------------------------------------------------------------------*/
    /*--------------------------- other graph methods ---------------------------*/
	/*---------------------------------------------------------------------------*/
    
    /**
     * Briše sve èvorove iz grafa.
     */
    public void clear() {
        data.clear();
    }
    
    
    /**
     * Vraæa stepen èvora sa zadatim ID-jem iz ovog grafa.
     * Ako èvor ne postoji u grafu, vraæa -1.
     * 
     * @param id - ID èvora koga treba pogledati.
     * @return stepen èvora ako postoji; -1 inaèe
     */
    public int degree(int id) {
        return data.degree(id);
    }
    

    /**
     * Vraæa enumeraciju suseda datog èvora.
     * 
     * @param id - ID èvora èije susede treba izdvojiti.
     * @return enumeraciju èvorova koji su susedni datom.
     */
    public Enumeration neighbors(int id) {
        return data.neighborsO(id);
    }

    
    /**
     * Primenjuje algoritam opruga (spring embedding) na raspored èvorova.
     */
    public void relax() {
        data.springEmbedding();
    }

    /**
     * Vraæa matricu povezanosti ovog grafa.
     * Na primer, za graf: 
     * 0---1
     * | X |
     * 2---3
     * vraæa matricu
     * <pre>
     *     0 1 2 3
     * 0 | 0 1 1 1
     * 1 | 1 0 1 1 
     * 2 | 1 1 0 1
     * 3 | 1 1 1 0
     * </pre> 
     * 
     * @return matricu povezanosti
     */
    public int[][] adjacencyMatrix() {
        return data.adjacencyMatrix();
    }
    
    /**
     * Vraæa matricu rastojanja ovog grafa.
     * 
     * @return matricu rastojanja
     */
    public int[][] distances() {
        return data.distances();
    }


    /**
     * Vraæa komponentu koja sadrzi vertex
     * sa zadatim ID-jem.
     * 
     * @param id - ID datog èvora.
     * @return skup èvorova ove komponente
     */
	public synchronized Set getComponent(int id) {
	    return data.getComponentO(id);
	}


	/**
     * Kreira graf na osnovu date matrice povezanosti.
     * Vrhove postavlja na sluèajne pozicije, a zatim
     * primenjuje relax().
     * 
     * @param m - matrica povezanosti
     */
    public void create(int[][] m) {
        // Rejects an empty matrix before m[0] is read, which would otherwise throw
        // ArrayIndexOutOfBoundsException. Only the first row's length is checked.
        if (m.length == 0)
            throw new IllegalArgumentException("the size of the matrix must be positive");
        if (m.length != m[0].length)
            throw new IllegalArgumentException("the matrix must be quadratic");
        
    	// Locks data so the rebuild happens as one unit for anyone else synchronizing on the same
    	// GraphData. The lock is on the current data object, which undo/redo can replace.
    	synchronized (data) {
		    data.clear();
		    for (int i = 0; i < m.length; i++) {
		        try {
		            // Vertex ids are 1-based: matrix row i becomes vertex i+1. Positions are
		            // random in the range [0,100).
		            data.createVertex(i + 1, (float)(Math.random() * 100), (float)(Math.random() * 100));
		        } catch (DuplicateIDException e) {
		            ExceptionHandler.handleException(e);
		        }
		    }
		    // Only the upper triangle is read, so the matrix is treated as symmetric. One edge is
		    // created per nonzero pair, and the diagonal (loops) is never used.
		    for (int i = 0; i < m.length - 1; i++)
		        for (int j = i + 1; j < m.length; j++) 
		            if (m[i][j] != 0)
		                data.createEdge(i + 1, j + 1);
		    // Runs the spring layout on the random start positions.
		    relax();
    	}
    }
    
    /*------------------------------------------------------------------------*/
	
	private Vector history = new Vector();	
	
	/**
	 * Byte budget for the whole history, measured with getEstimatedMemoryUsage. The oldest states
	 * are dropped until the sum fits.
	 */
	private static final int  MAX_UNDO_SIZE =  65536; // 1 << 16;
	/**
	 * At most 16 states are kept, including the current one.
	 */
	private static final int  MAX_UNDO_STEPS = 16;
	
	// 0 - poslednje stanje; size-1 - prvo stanje.
	// undoStep = 0: redo nije dostupan;
	// undoStep = size - 1: undo nije dostupan;
	// 0 < undoStep < size - 1: redo i undo su dostupni.

	private int    undoStep = 0;
	/**
	 * The first snapshot records the initial or loaded state without marking the graph dirty.
	 */
	private boolean justLoaded = true;
	
    /**
     * Pamti trenutno stanje grafa u istoriji
     * @return false ako je stanje isto kao trenutno zapamæeno, true inaèe
     */ 
    public boolean historySnapshot() {
        // Skips the snapshot when nothing has changed since the state at undoStep. In that case no
        // event fires and dirty stays as it was.
        if (history.size() > undoStep &&
            data.equals((GraphData)history.elementAt(undoStep)))
            return false;
		// A new change after some undos discards the redo branch. Example: with undoStep 2, the
		// two newest states are removed and the current state moves back to index 0.
		for (int i = 0; i < undoStep; i++)
			history.removeElementAt(0);
		undoStep = 0;
        // The state is marked dirty before it is stored, so undo and redo bring back a graph that
        // is marked as changed; only the first (loaded) state is stored clean.
        if (justLoaded) {
            justLoaded = false;
        } else {
          setDirty(true);
        }
        // Index 0 is always the newest state. The stored clone is separate from the live data, so
        // later edits leave it unchanged.
        history.add(0, data.clone());
        if (history.size() > MAX_UNDO_STEPS)
            history.setSize(MAX_UNDO_STEPS);
        int size = 0;
        for (int i = 0; i < history.size(); i++)
        	size += ((GraphData)history.elementAt(i)).getEstimatedMemoryUsage();
        // Always removes from the end, the oldest state. If a single snapshot is larger than the
        // budget, even the new state is removed and history ends up empty.
        while (size > MAX_UNDO_SIZE) {
        	GraphData d = (GraphData)history.remove(history.size() - 1);
        	size -= d.getEstimatedMemoryUsage();
        }
        fireGraphEvent(new GraphEvent(this));
        return true;
    }
    
    /**
     * Vraca u istoriji za jedno stanje nazad
     */
    public void undo() {
        if (!hasUndo()) 
            return;
        // Restores a clone, not the stored state itself, so edits after an undo do not change the
        // history.
        data = (GraphData)((GraphData)history.elementAt(++undoStep)).clone();
    	fireGraphEvent(new GraphEvent(this));
    }
    
    /**
     * Vraca grafu stanje od pre jednog undo-a
     */
    public void redo() {
        if (!hasRedo()) 
            return;
        // Moves toward index 0, the newest state, and replaces data with a copy of it.
        data = (GraphData)((GraphData)history.elementAt(--undoStep)).clone();
    	fireGraphEvent(new GraphEvent(this));
    }
    
    /**
     * Proverava da li ima undo-a
     * @return true ako u istoriji postoji starije stanje
     */
    public boolean hasUndo() {
    	// Undo needs an older entry after undoStep. Example: with size 3 and undoStep 1, index 2
    	// is still available.
    	return history.size() > undoStep + 1;
    }
   
    /**
     * Proverava da li ima redo-a
     * @return da li su uradjeni neki undo-ovi
     */

    public boolean hasRedo() {
    	return undoStep > 0;
    }
    
	/*-------------------------------------------------------------------------*/
    
	private Vector graphListeners = new Vector();
	
	/**
	 * Dodaje novi GraphListener grafu
	 * @param gl novi listener
	 */
	public void addGraphListener(GraphListener gl) {
		graphListeners.add(gl);
	}
	
	/**
	 * Uklanja iz grafa dati listener
	 * @param gl - listener koji treba ukloniti
	 */
	public void removeGraphListener(GraphListener gl) {
		graphListeners.remove(gl);
	}
	
	/**
	 * Baca event svim listener-ima
	 * @param e event koji treba baciti
	 */
	private synchronized void fireGraphEvent(GraphEvent e) {
	    // Iterates the Vector directly. A listener that adds or removes listeners during
	    // graphModified will cause a ConcurrentModificationException.
	    Iterator iter = graphListeners.iterator();
	    while (iter.hasNext()) {
			GraphListener listener = (GraphListener)iter.next();
	        listener.graphModified(e);
	    }
	}
	
	/**
	 * Baca event o promeni grafa svim listener-ima
	 * pozivanjem metode za bacanje graf event-a
	 */
	public void refresh() {
		fireGraphEvent(new GraphEvent(this));
	}
	
	/*--------------------------------------------------------------------------*/

    /**
     * Provera da li je graf dirty
     * @return da li je graf dirty
     */
    public boolean isDirty() {
		return data.isDirty();
	}
		
    /**
     * Postavlja dirty oznaku grafa
     * @param dirty - nova vrednost oznake
     */
	public void setDirty(boolean dirty) {
		data.setDirty(dirty);
	}

	/**
	 * Vraæa stringovni predstavnik ovog objekta.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "rs.ac.ni.pmf.newgraph.graphdata.Graph[Data = " + data + ", History = " + history + "]";
	}
	
	/**
	 * Odreðuje da li je dati objekat jednak sa ovim objektom.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == null ||
			!getClass().equals(o.getClass()))
			return false;
		return data.equals(((Graph)o).data);
	}
	
	/**
	 * Delegira ovaj poziv na data objekat.
	 * 
	 * @see rs.ac.ni.pmf.newgraph.graphdata.GraphData#hashCode()
	 */
	public int hashCode() {
		// Hash comes from the current data, so it changes whenever the graph is edited or undone.
		return data.hashCode();
	}
	
	/*----------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Dodaje èvoru int težinu sa datom vrednošæu.
	 * 
	 * @param v - èvor.
	 * @param weight - težina.
	 * @param value - vrednost težine.
	 */
	public void addWeight(VertexData v, WeightVertexInt weight, int value) {
	    data.addWeight(v, weight, value);
	}

	/**
	 * Dodaje èvoru double težinu sa datom vrednošæu.
	 * 
	 * @param v - èvor.
	 * @param weight - težina.
	 * @param value - vrednost težine.
	 */
	public void addWeight(VertexData v, WeightVertexDouble weight, double value) {
	    data.addWeight(v, weight, value);
	}
	
	/**
	 * Uklanja zadatu težinu sa èvora
	 * 
	 * @param v - èvor.
	 * @param weight - težina.
	 */
	public void removeWeight(VertexData v, Weight weight) {
	    data.removeWeight(v, weight);
	}

	/**
	 * Vraæa vrednost zadate int težine èvora
	 * 
	 * @param v - èvor.
	 * @param weight - težina.
	 * @return vrednost zadate težine
	 */
	public int getWeight(VertexData v, WeightVertexInt weight) {
	    return data.getWeight(v, weight);
	}

	/**
	 * Vraæa vrednost zadate double težine èvora
	 * 
	 * @param v - èvor.
	 * @param weight - težina.
	 * @return vrednost zadate težine
	 */
	public double getWeight(VertexData v, WeightVertexDouble weight) {
	    return data.getWeight(v, weight);
	}
	
	/**
	 * Proverava da li èvor ima zadatu težinu
	 * 
	 * @param v - èvor za koga radimo
	 * @param weight - težina.
	 * @return da li èvor ima datu težinu
	 */
	public boolean hasWeight(VertexData v, Weight weight) {
	    return data.hasWeight(v, weight);
	}

	/**
	 * Vraæa težine zapamæene za èvor.
	 * 
	 * @param v - èvor.
	 * @return težine zapamæene za èvor.
	 */
	public Map getWeights(VertexData v) {
	    return data.getWeights(v);
	}
	
	/**
	 * Dodaje grani int težinu sa datom vrednošæu.
	 * 
	 * @param e - grana.
	 * @param weight - težina.
	 * @param value - vrednost težine.
	 */
	public void addWeight(EdgeData e, WeightEdgeInt weight, int value) {
	    data.addWeight(e, weight, value);
	}

	/**
	 * Dodaje grani double težinu sa datom vrednošæu.
	 * 
	 * @param e - grana.
	 * @param weight - težina.
	 * @param value - vrednost težine.
	 */
	public void addWeight(EdgeData e, WeightEdgeDouble weight, double value) {
	    data.addWeight(e, weight, value);
	}
	
	/**
	 * Uklanja zadatu težinu sa grane
	 * 
	 * @param e - grana.
	 * @param weight - težina.
	 */
	public void removeWeight(EdgeData e, Weight weight) {
	    data.removeWeight(e, weight);
	}

	/**
	 * Vraæa vrednost zadate int težine grane
	 * 
	 * @param e - grana.
	 * @param weight - težina.
	 * @return vrednost zadate težine
	 */
	public int getWeight(EdgeData e, WeightEdgeInt weight) {
	    return data.getWeight(e, weight);
	}

	/**
	 * Vraæa vrednost zadate double težine grane
	 * 
	 * @param e - grana.
	 * @param weight - težina.
	 * @return vrednost zadate težine
	 */
	public double getWeight(EdgeData e, WeightEdgeDouble weight) {
	    return data.getWeight(e, weight);
	}
	
	/**
	 * Proverava da li grana ima zadatu težinu
	 * 
	 * @param e - grana za koju radimo
	 * @param weight - težina.
	 * @return da li grana ima datu težinu
	 */
	public boolean hasWeight(EdgeData e, Weight weight) {
	    return data.hasWeight(e, weight);
	}

	/**
	 * Vraæa težine zapamæene za granu.
	 * 
	 * @param e - grana.
	 * @return težine zapamæene za granu.
	 */
	public Map getWeights(EdgeData e) {
	    return data.getWeights(e);
	}
	
	/**
	 * Uklanja zadatu težinu iz celog Graph objekta
	 * 
	 * @param weight - težina.
	 */
	public void removeWeight(Weight weight) {
		data.removeWeight(weight);
	}

    /**
     * Kreira graf na osnovu date matrice povezanosti,
     * rasporeðujuæi èvorove po krugu polupreènika 100.
     * 
     * @param adjacency - matrica povezanosti
     * @return true
     */
    public synchronized boolean createFromAdjacencyMatrix(int[][] adjacency) {
        // Unlike create, this does no size or shape check. An empty matrix simply clears the
        // graph.
        final int n = adjacency.length;
        synchronized (data) {
            data.clear();
            for (int i = 0; i < n; i++) {
                // Places the vertices evenly on a circle of radius 100 centred at the origin.
                // Example: with n=4, vertex 1 is at (100,0) and vertex 2 is at (0,100).
                double x = 100 * Math.cos(2 * i * Math.PI / n);
                double y = 100 * Math.sin(2 * i * Math.PI / n);
                try {
                    data.createVertex(i + 1, (float) x, (float) y);
                } catch (DuplicateIDException e) {
                    e.printStackTrace();
                }
            }
            // Reads the full matrix, so a symmetric matrix asks for each pair twice and a nonzero
            // diagonal asks for loops. What happens to the repeated calls depends on createEdge.
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (adjacency[i][j] != 0) {
                        data.createEdge(i + 1, j + 1);
                    }
                }
            }
        }
        // Always returns true. A duplicate id is only printed and the build continues.
        return true;
    }
	
    /**
     * Selektuje sve èvorove i grane èija je boja jednaka datoj boji
     * @param color - boja koju je potrebno odabrati
     */
    public void selectElementsByColor(MyColor color){
        
        // Replaces the selection rather than adding to it.
        clearSelection();
        
        //Vertices
        Enumeration<Vertex> en = vertices();
        while (en.hasMoreElements()) {
            Vertex v = en.nextElement();
            // color.equals is called on the argument, so an element with no color (null) is never
            // matched. A null argument throws NullPointerException.
            if (color.equals(v.getData().getColor()))
                addToSelection(v);
        }
        //Edges
        Enumeration<Edge> en1 = edges();
        while(en1.hasMoreElements()){
            Edge e = en1.nextElement();
            if (color.equals(e.getData().getColor()))
                addToSelection(e); 
        }
    }
}
