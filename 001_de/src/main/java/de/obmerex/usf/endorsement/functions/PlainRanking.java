/*
 * Scores a tally as the sum, over each endorsement value from the scheme's minimum to maximum, of
 * that value times its tally entry.
 */
package de.obmerex.usf.endorsement.functions;

import de.obmerex.usf.endorsement.EndorsementScheme;
import de.obmerex.usf.endorsement.OverallEndorsementFunction;
import de.obmerex.usf.util.Tally;

public class PlainRanking extends OverallEndorsementFunction
{
	public Double calculateOEV( Tally tally, EndorsementScheme scheme )
	{
		double oev = 0.0;

		if ( tally != null )
		{
			for ( int ev = scheme.getMinValue(); ev <= scheme.getMaxValue ( ); ev++ )
			{
				// TODO: check whether this is correct here...
				oev += tally.getTallyFor( ev ) * ev;
			}
		}
		else
		{
			// A null score marks an endorsee without endorsements, which rank leaves out.
			return null;
		}
		
		return oev;
	}

}
