package de.obmerex.usf.statistics;

import cern.jet.random.Uniform;

public class DiscreteNormal
{
	private Uniform rand;
	private double[] limits;
	private int lower;

	/**
	 * Results lie in medium - radius .. medium + radius. The same seed always gives the same
	 * sequence.
	 */
	public DiscreteNormal(int medium, int radius, int seed)
	{
		rand = new Uniform(0, 1, seed);
		limits = determineLimits(2 * radius + 1);
		lower = medium - radius;
	}

	public int nextInt()
	{
		return lower + getIntValue(rand.nextDouble(), limits);
	}

	// cumulative upper limits; the first slot and each following pair get a shrinking share of the rest,
	// and the last pair shares what is left
	private double[] determineLimits(int range)
	{
		double[] limits = new double[range];
		// Example for radius 1: range 3 and divisor 2 give limits 0.5, 0.75 and 1.0.
		int divisor = (range + 1) / 2;
		double rest = 1;
		double limit = rest / divisor;
		rest -= limit;
		limits[0] = limit;

		// The range is always odd, so i + 1 never passes the last slot.
		for (int i = 1; i < range; i = i + 2)
		{
			limit = (i + 2 == range) ? rest / 2 : rest / divisor;
			limits[i] = limits[i - 1] + limit;
			limits[i + 1] = limits[i] + limit;
			rest -= 2 * limit;
		}

		return limits;
	}

	private int getIntValue(double value, double[] limits)
	{

		double lowerBound = 0;
		int[] mapping = new int[limits.length];
		int map = limits.length / 2;

		// slots map to offsets alternating outward from the centre
		for (int i = 0; i < mapping.length; i++)
		{
			mapping[i] = map;
			if (i % 2 == 0)
				map -= i + 1;
			else
				map += i + 1;
		}

		for (int j = 0; j < limits.length; j++)
		{
			if (value >= lowerBound && value <= limits[j])
			{
				return mapping[j];
			}
			lowerBound = limits[j];
		}

		return limits.length - 1;
	}
}
