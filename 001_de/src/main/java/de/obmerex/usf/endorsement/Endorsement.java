package de.obmerex.usf.endorsement;

/**
 * Represents an endorsement. That is, it is a positive or negative social
 * judgement. An endorsement can only be valid ar application time, that is,
 * two agents agree on their ontology and semantics to which the social
 * endorsement token used in the endorsement refers.
 */
public class Endorsement implements Comparable<Endorsement>
{
	private String token;
	
	private Object endorsee; // the endorsee
	private int timeStamp; // when came this endorsement into existence?

	/**
	 * Creates a new endorsement instance for the given endorsement token and
	 * endorsee.
	 * 
	 * @param token
	 */
	public Endorsement (String token, Object endorsee, int timeStamp) 
	{
		this.token = token;
		this.endorsee = endorsee;
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Returns the endorsed object.
	 * 
	 * @return The endorsed object
	 */
	public Object getEndorsee()
	{
		return endorsee;
	}
	
	/**
	 * Returns the token for this {@link Endorsement} instance.
	 * 
	 * @return The token
	 */
	public String getToken()
	{
		return token;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Only the token is printed. The endorsee and the time stamp are left out.
		return token;
	}

  /**
   * Compares two endorsement instances with natural ordering
   * ascending by their timestamps.
   * 
   * @param other the object to be compared.
   *
   * @return a negative integer, zero, or a positive integer as this object
   *		 is less than, equal to, or greater than the specified object.
   */
  public int compareTo(Endorsement other) 
  {
		// Endorsements compare by time stamp only, so two endorsements from the same step compare
		// as equal even when their tokens or endorsees differ.
		return timeStamp - other.timeStamp; // sort in ascending order
	}

	/**
	 * @return the timeStamp
	 */
	public int getTimeStamp()
	{
		return timeStamp;
	}
}
