package rs.ac.ni.pmf.newgraph.param;

/**
 * Interface that has to be implemented by objects whose parameters (through setters and getters)
 * may be set using the {@link Parametrizator}.
 *  
 */
public interface Parametrizable
{

  /**
   * Returns the name of the parametrizable.
   *
   * @return name of the parametrizable.
   */
  public String getName();
  
  /**
   * Returns the description of the parametrizable.
   *
   * @return description of the parametrizable.
   */
  public String getDescription();

  
  /**
   * Checks the parameters (real field values should be tested, it is not enough to check them against
   * null) of this parametrizable. It returns an error message, or null if the parameters are valid.
   *
   * @return Null if the parameters are valid, or an error message if they are not.
   */
  public String checkParameters();
}
