package mx.com.jalmetra.dadt.jsf.components;

import java.security.SecureRandom;

/**
 * Fuente de números aleatorios del captcha: el texto no debe poder adivinarse.
 */
public class CustomRandom
{
	/**
	 * One SecureRandom is shared by every caller.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static long nextLong()
	{
		return RANDOM.nextLong();
	}

	/**
	 * Un double en [0,1), como Math.random().
	 */
	public static double mathRandom()
	{
		return RANDOM.nextDouble();
	}

	/**
	 * Un entero en [0,n).
	 */
	public static int nextInt(int n)
	{
		// n must be positive, or SecureRandom throws IllegalArgumentException.
		return RANDOM.nextInt(n);
	}
}
