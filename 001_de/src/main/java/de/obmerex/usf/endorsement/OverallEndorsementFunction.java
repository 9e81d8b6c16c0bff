package de.obmerex.usf.endorsement;

import de.obmerex.usf.memory.Memory;
import de.obmerex.usf.util.Tally;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A function to compute overall endorsement values on the basis of a given 
 * multilevel social endorsement tally and an endorsement scheme.
 */
public abstract class OverallEndorsementFunction
{
	/**
	 * tally is null for an endorsee without any counted endorsement. Returning null in that case
	 * makes rank drop the endorsee.
	 */
	public abstract Double calculateOEV ( Tally tally, EndorsementScheme scheme );
	
	// TODO: add full memory information to the function?
	// memory size, capacity, retention policies, etc...
	
	public Double getValue ( Object endorsee, EndorsementScheme scheme, Memory<Endorsement> memory )
	{
		// The TreeSet needs a Comparable endorsee; otherwise add throws a ClassCastException.
		SortedSet<Object> endorsees = new TreeSet<Object> ( );
		endorsees.add ( endorsee );
		HashMap<Object, Tally> tallies = scheme.generateTallies ( endorsees, memory );
		return calculateOEV ( tallies.get ( endorsee ), scheme );
	}
	
	/**
	 * Every requested endorsee gets a key. Its value is null when it has no counted endorsement.
	 */
	public HashMap<Object, Double> getValues ( Set<Object> endorsees, EndorsementScheme scheme, Memory<Endorsement> memory )
	{
		HashMap<Object, Double> oevs = new HashMap<Object, Double> ( );
		
		HashMap<Object, Tally> tallies = scheme.generateTallies ( endorsees, memory );
		
		for ( Object endorsee : endorsees )
		{
			oevs.put ( endorsee, calculateOEV ( tallies.get ( endorsee ), scheme ) );
		}
					
		return oevs;
	}
	
	public SortedSet<Object> rank ( Set<Object> endorsees, EndorsementScheme scheme, Memory<Endorsement> memory )
	{
		final HashMap<Object, Double> oevs = getValues ( endorsees, scheme, memory );
		
		// Orders in ascending overall value, so the best endorsed endorsee is last().
		TreeSet<Object> ranking = new TreeSet<Object> (
				// orders the endorsees ascending by their overall endorsement values
				new Comparator<Object> (
						)
						{
							public int compare ( Object endorsee1, Object endorsee2 )
							{
								int byValue = Double.compare ( oevs.get ( endorsee1 ), oevs.get ( endorsee2 ) );
								// Equal values fall back to the endorsees' own order, so none is dropped.
								return byValue != 0 ? byValue : ( ( Comparable<Object> ) endorsee1 ).compareTo ( endorsee2 );
							}
						} );
		
		// filter the not endorsed objects
		SortedSet<Object> endorsed = new TreeSet<Object> ( );
		// Endorsees with a null value are left out, because the comparator unboxes both values.
		for ( Object object : endorsees )
		{
			// TODO: is this really safe?
			if ( oevs.get ( object ) != null )
			{
				endorsed.add ( object );
			}
		}
		
		ranking.addAll ( endorsed );
		
		oevs.clear ( );
		
		return ranking;
	}

	public SortedSet<Object> rankAll ( EndorsementScheme scheme, Memory<Endorsement> memory )
	{
		// Endorsees must be mutually comparable, because they are collected in a TreeSet.
		SortedSet<Object> endorsees = new TreeSet<Object> ( );
		
		for ( Endorsement endorsement : memory )
		{
			endorsees.add ( endorsement.getEndorsee ( ) );
		}
		
		return rank ( endorsees, scheme, memory );
	}
	
}
