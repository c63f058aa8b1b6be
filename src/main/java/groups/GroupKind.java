package groups;

/** The diagnostics groups of the features, in the order the diagnostics screen lists them. */
public abstract class GroupKind {
    public static final int AD = 0;
    public static final int UI = 1;
    public static final int PV = 2;
    public static final int EN = 3;
    public static final int EX = 4;
    /**
     * The array order is the diagnostics screen's order, and kindIndex returns positions in it.
     */
    public static final int[] KINDS = {AD, UI, PV, EN, EX};

    /** The position of kind in KINDS, or -1 for an unknown kind. */
    public static int kindIndex(int kind) {
        // Each kind equals its own index, so kindIndex(PV) is 2; any other value, such as 5, gives
        // -1.
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i] == kind) return i;
        }
        return -1;
    }
}
