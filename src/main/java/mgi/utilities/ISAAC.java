package mgi.utilities;

import org.apache.commons.math3.random.ISAACRandom;

/**
 * ISAAC generator seeded once; each readKey gives its next int.
 */
public class ISAAC {
	private ISAACRandom Random;

	public ISAAC(int[] seed) {
		this.Random = new ISAACRandom(seed);
	}

	/**
	 * Equal seeds always give equal key sequences.
	 */
	public int readKey() {
		return Random.nextInt();
	}
}
