/*
 * Scores a tally so that strong endorsements outweigh many weak ones, weighting each value's tally
 * entry by its sign times 2 to its absolute value.
 */
package de.obmerex.usf.endorsement.functions;

import de.obmerex.usf.endorsement.EndorsementScheme;
import de.obmerex.usf.endorsement.OverallEndorsementFunction;
import de.obmerex.usf.util.Tally;

public class BigImpressionBias extends OverallEndorsementFunction
{
	public Double calculateOEV ( Tally tally, EndorsementScheme scheme )
	{
		double oev = 0.0;

		if ( tally != null )
		{
			// For example, entries of 2 at +1 and 1 at -2 give 2*2 - 1*4 = 0, and the value 0
			// never counts.
			for ( int ev = scheme.getMinValue ( ); ev <= scheme.getMaxValue ( ); ev++ )
			{
				// TODO: check whether this is correct here...
				oev += tally.getTallyFor ( ev ) * Math.signum ( ev ) * Math.pow ( 2, Math.abs ( ev )  );
			}
		}
		else
		{
			return null;
		}
		
		return oev;
	}
}
