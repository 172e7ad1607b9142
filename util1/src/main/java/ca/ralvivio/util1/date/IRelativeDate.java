package ca.ralvivio.util1.date;

/**
 * Represents a date in its relative context (relative because varies according to the reference temporal location).
 *    
 * Defines actions required for treatments and database storage.
 * 
 */
public interface IRelativeDate {

	/**
	 * Compute today's absolute date
	 * 
	 * @return
	 */
	public LocalDate toAbsoluteDate();
	
	/**
	 * Encode to a String which can be stored in a database.
	 * 
	 * @return
	 */
	public String store();

}
