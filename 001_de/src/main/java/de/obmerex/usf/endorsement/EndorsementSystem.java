package de.obmerex.usf.endorsement;

import de.obmerex.usf.memory.Memory;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;

/**
 * A social endorsement process consists of three parts, which are required to
 * calculate the overall social endorsement value <i>v<sub>i</sub></i>  for a given object <i>i</i>.
 * These three parts are:
 * 
 * <ul>
 *   <li>the social endorsement memory which contains all social endorsements</li>
 *   <li>the justified endorsement scheme (or endorsement ontology)</li>
 *   <li>and a function, which calculates an objects social endorsement value on
 *       the basis of all the endorsements in memory and the endorsement scheme
 *       involved</li>
 * </ul>
 */
public class EndorsementSystem
{
	/**
	 * Maps endorsement semantics to its corresponding endorsement memories.
	 */
	HashMap<String, Memory<Endorsement>> memories = 
		new HashMap<String, Memory<Endorsement>>();
	
	/**
	 * Maps endorsement semantics to its corresponding endorsement schemes.
	 */
	HashMap<String, EndorsementScheme> schemes = new HashMap <String, EndorsementScheme> ( );

	/**
	 * Maps endorsement semantics to its corresponding overall endorsement functions.
	 */
	HashMap<String, OverallEndorsementFunction> functions = 
		new HashMap<String, OverallEndorsementFunction> ( );

	/**
	 * Registers the given memory, scheme and function for the given semantics.
	 * 
	 * @param semantics
	 * @param queue
	 * @param scheme
	 * @param function
	 */
	public void add ( String semantics, Memory<Endorsement> queue, EndorsementScheme scheme, OverallEndorsementFunction function )
	{
		// The three maps are kept in step: each semantics has a memory, a scheme and a function,
		// and all three are replaced together.
		memories.put ( semantics, queue );
		schemes.put ( semantics, scheme );
		functions.put ( semantics, function );
	}
	
	/**
	 * Removes everything registered for the given semantics.
	 * 
	 * @param semantics 
	 */
	public void remove ( String semantics )
	{
		memories.remove ( semantics );
		schemes.remove ( semantics );
		functions.remove ( semantics );
	}

	/**
	 * @return the semantics known to this instance.
	 */
	public Set<String> getSemantics ( )
	{
		// This is a live view backed by schemes, not a copy.
		return schemes.keySet ( );
	}

	/**
	 * Returns the endorsement memory {@link Memory} for the given endorsement semantics.
	 * 
	 * @param semantics
	 * 
	 * @return The endorsement memory for the given endorsement semantics
	 */
	public Memory<Endorsement> getEndorsementMemory ( String semantics ) {
		return memories.get ( semantics );
	}

	/**
	 * Returns the endorsement scheme {@link EndorsementScheme} for the given endorsement semantics.
	 * 
	 * @param semantics
	 * 
	 * @return The {@link EndorsementScheme} for the given endorsement semantics
	 */
	public EndorsementScheme getEndorsementScheme ( String semantics ) {
		return schemes.get ( semantics );
	}

	public OverallEndorsementFunction getOverallEndorsementFunction ( String semantics ) {
		return functions.get ( semantics );
	}

	/**
	 * Returns the endorsee with the highest overall value. Returns null when the memory is null or
	 * empty, or when nothing is ranked. If the memory is not empty, the semantics must be
	 * registered.
	 */
	public Object getBestEndorsed ( String semantics, Memory<Endorsement> memory ) 
	{
		if ( memory != null && memory.size ( ) > 0 )
		{
			SortedSet<Object> ranking = functions.get ( semantics ).rankAll ( schemes.get ( semantics ), memory );
			if ( ranking.isEmpty ( ) )
			{
				return null;
			}
			// rankAll sorts in ascending order, so last() is the best endorsed.
			return ranking.last ( );
		}
		return null;
	}
	
	public Object getBestEndorsed ( String semantics )
	{
		// An unregistered semantics gives a null memory and therefore a null result.
		return getBestEndorsed ( semantics, memories.get ( semantics ) );
	}
	
	/**
	 * With PlainRanking and BigImpressionBias, this is null when the endorsee has no endorsement
	 * with a token of the scheme. The semantics must be registered.
	 */
	public Double getOverallEndorsementValue ( String semantics, Object endorsee, Memory<Endorsement> memory )
	{
		return functions.get ( semantics ).getValue ( endorsee, schemes.get ( semantics ), memory );
	}
	
	public Double getOverallEndorsementValue ( String semantics, Object endorsee )
	{
		return getOverallEndorsementValue ( semantics, endorsee, memories.get ( semantics ) );
	}
}
