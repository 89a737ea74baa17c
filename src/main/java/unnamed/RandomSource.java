/*
 * The game's one source of random numbers: paintFrame uses it to pick the spawn cell and the
 * special characters.
 */
package unnamed;

import java.util.Random;

public class RandomSource {
    private static final Random random = new Random();

    /** Returns a number from 0 to n - 1, each equally likely. */
    public static int nextInt(int n) {
        return random.nextInt(n);
    } //nextInt()

} //class
