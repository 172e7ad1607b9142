package ca.ralvivio.util1.date;

import java.io.Serializable;

/**
 * Allows dates not (needed to be) complete.
 */
public interface IPartialDate extends Serializable, IRelativeDate, Comparable<IPartialDate> {
	public Integer getYear();
	public Integer getMonth();
	public Integer getDay();
	
    public String formatHyphen();
    public String formatSlash();

	/**
	 * Check this on both dates before calling before or after.
	 */
	public boolean isComplete();
	
	/**
	 * Make sure ALL fields (year, month, day) have a value for both instances.
	 */
	public boolean before(IPartialDate otherDate);

	/**
	 * Make sure ALL fields (year, month, day) have a value for both instances.
	 */
	public boolean after(IPartialDate otherDate);

}
