package math;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Helper functions for profile formulas. ParseFunctions offers every method declared here to the
 * profiles as math.Misc.name(...), so this class holds nothing else.
 */
public final class Misc {

	/**
	 * Kronecker delta: 1 when k equals r, else 0. The IFS profiles use it to pick one map.
	 */
	public static int Delta(int k, int r)
	{
		return k == r ? 1 : 0;
	}

	/**
	 * A uniform random whole number from 1 to n. Render threads call it at the same time.
	 */
	public static int RndInt(int n)
	{
		return ThreadLocalRandom.current().nextInt(n) + 1;
	}

	public static double Neg(double x)
	{
		return -x;
	}
}
