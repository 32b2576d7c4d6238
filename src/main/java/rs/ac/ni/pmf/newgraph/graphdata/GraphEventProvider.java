package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Objekat koji obavestava listener-e o modifikaciji grafa
 * treba da implementira interfejs GraphEventProvider
 */
public interface GraphEventProvider
{
    /**
     * Metoda za dodavanje objekata koji ¼e reagovati na bacanje eventa
     * modifikacije
     * 
     * @param gl - objekat koji treba da radi
     * metodu graphModified
     */
    public void addGraphListener(GraphListener gl);

    /**
     * Metoda za skidanje objekata sa objekata koji reaguju na promene
     * 
     * @param gl - graf listener koji treba da bude
     * skinut iz liste listenera
     */
    public void removeGraphListener(GraphListener gl);
}
