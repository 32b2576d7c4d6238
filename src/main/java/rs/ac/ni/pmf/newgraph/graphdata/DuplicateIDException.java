package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Baca izuzetak kada se pokuša kreiranje novog èvora sa ID-jem
 * koji već postoji.
 */
public class DuplicateIDException extends Exception {
	/**
	 * Fixed serial id. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6786585089268503934L;
	
	/**
	 * Pravi objekat koji predstavlja izuzetak.
	 */
	public DuplicateIDException() {
	}

}
