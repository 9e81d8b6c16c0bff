package de.obmerex.usf.endorsement;

import de.obmerex.usf.memory.Memory;
import de.obmerex.usf.util.Tally;

import java.util.HashMap;
import java.util.Set;

/**
 * A social endorsement scheme represents an ontology of endorsement tokens and
 * related endorsement values. It can be used to support a certain social
 * endorsement model (or ontology), which can then be used in the process of
 * social learning.
 */
public class EndorsementScheme extends HashMap<String, Integer> 
{
	private static final long serialVersionUID = 4947304667212618242L;
	
	/**
	 * Both start at 0, so the range always includes 0. For example, values +3 and -2 give min -2
	 * and max 3. put only widens the range; overwriting or removing entries never narrows it.
	 */
	private int maxValue = 0;
	private int minValue = 0;

	String name;

	/**
	 * Constructor for a new endorsement scheme instance. It will be labeled with
	 * the name &lt;noname&gt;.
	 */
	public EndorsementScheme ( ) 
	{
		this.name = "<noname> endorsement scheme";
	}
	  
	/**
	 * A standard constructor for a social endorsement scheme.
	 * 
	 * @param name
	 * 			A name for displaying this social endorsement scheme.
	 */
	public EndorsementScheme ( String name ) 
	{
		this.name = name + " endorsement scheme";
	}
	
	/**
	 * Returns whether the given endorsement token is part of this scheme.
	 */
	public boolean containsEndorsementToken ( String endorsementToken )
	{
		return super.containsKey ( endorsementToken );
	}
	
	/**
	 * Returns whether the given endorsement value is part of this scheme.
	 */
	public boolean containsEndorsementValue ( Integer endorsementValue )
	{
		return super.containsValue ( endorsementValue );
	}
	
	/* (non-Javadoc)
	 * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
	 */
	public Integer put ( String endorsementToken, Integer endorsementValue )
	{
		// this should be done differently
		// this info and the EV might be precalculated
		if ( endorsementValue > maxValue )
		{
			maxValue = endorsementValue;
		}
		else if ( endorsementValue < minValue )
		{
			minValue = endorsementValue;
		}
		
		// The value is unboxed for the range check before it reaches the map, so a null value
		// fails before the map changes.
		return super.put ( endorsementToken, endorsementValue );
	}
	
	/**
	 * @return the maxValue
	 */
	public int getMaxValue ( ) 
	{
		return maxValue; 
	}

	/**
	 * @return the minValue
	 */
	public int getMinValue ( ) 
	{
		return minValue; 
	}

	/**
	 * Returns a mapping of the given endorsees to a {@link Tally} instance for
	 * the given social endorsement memory.
	 * 
	 * @param endorsees The endorsees to generate tallies for
	 * @param memory The social endorsement memory
	 * 
	 * @return A map with the endorsees as key object and a tally as value.
	 */
	public HashMap<Object, Tally> generateTallies ( Set<Object> endorsees, Memory<Endorsement> memory )
	{
		HashMap<Object, Tally> tallies = new HashMap<Object, Tally>();
		Tally tally;
		Object endorsee;
		
		for ( Endorsement endorsement : memory )
		{
			// A null result means the token is not part of this scheme, and the endorsement is
			// ignored.
			if ( get ( endorsement.getToken ( ) ) != null )
			{
				endorsee = endorsement.getEndorsee ( );
				// Endorsees without any counted endorsement get no entry, so tallies.get returns
				// null for them.
				if ( endorsees.contains ( endorsee ) )
				{
					tally = tallies.get ( endorsee );
					if ( tally == null )
					{
						// Each tally takes the scheme's range as it is at the time of this call.
						tally = new Tally ( getMinValue ( ), getMaxValue ( ) );
						tallies.put ( endorsee, tally );
					}
					tally.setMark ( get ( endorsement.getToken() ) );
				}
			}
		}
		
		return tallies;
	}

	/**
	 * Returns a mapping of endorsees to a {@link Tally} instance for the given social
	 * endorsement memory.
	 * 
	 * @param memory The social endorsement memory
	 * 
	 * @return A map with the endorsees as key object and a tally as value.
	 */
	public HashMap<Object, Tally> generateAllTallies ( Memory<Endorsement> memory )
	{
		HashMap<Object, Tally> tallies = new HashMap<Object, Tally>();
		Tally tally;
		Object endorsee;
		
		for ( Endorsement endorsement : memory )
		{
			if ( get ( endorsement.getToken ( ) ) != null )
			{
				// Same as generateTallies, but every endorsee with a known token gets a tally.
				endorsee = endorsement.getEndorsee ( );
				tally = tallies.get ( endorsee );
				if ( tally == null )
				{
					tally = new Tally ( getMinValue ( ), getMaxValue ( ) );
					tallies.put ( endorsee, tally );
				}
				tally.setMark ( get ( endorsement.getToken() ) );
			}
		}
		
		return tallies;
	}

  /**
   * Lists the tokens grouped by their values, highest value first.
   * 
   * @return the scheme as a string representation
   */
  public String toString() 
  {  	
  	StringBuffer str = new StringBuffer ( name + ":\n" );
  	// One slot per value from min to max. For example, min -2 and max 3 give 6 slots, with value
  	// -2 at index 0 and +3 at index 5.
  	StringBuffer[] sorted = new StringBuffer[maxValue - minValue + 1];
  	for ( String key : keySet() ) 
  	{
  		int value = get ( key );
			if ( sorted[value - minValue] == null )
			{ 
				// Positive values get a leading +; 0 and negative values print as they are.
				sorted[value -minValue] = new StringBuffer ( ( value > 0 ? "+" + value : value ) + "\t" ); 
			}
			sorted[value - minValue].append ( key + " " );
		}
  	// Walks from the highest value down. Levels without a token still print their value on its
  	// own.
  	for ( int i = sorted.length - 1; i >= 0; i-- ) 
  	{
			if ( sorted[i] == null ) 
			{
				str.append ( ( i + minValue > 0 ? "+" + ( i + minValue ) : ( i + minValue ) ) + " " + "\n" );
			} 
			else 
			{
				str.append ( sorted[i].toString() + "\n" );
			}
		}
  	return str.toString();
  }
}
