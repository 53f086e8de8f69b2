package unnamed;

/** The exp each level needs, read at the hero's level. */
public final class ExpTable {

    public static final int[] levelExp = new int[100];

    static {
        for (int level = 0; level < levelExp.length; ++level) {
            // Level n needs 50 (n + 1)²: index 0 is 50, index 9 is 5000.
            levelExp[level] = 50 * (level + 1) * (level + 1);
        }
    }
}
