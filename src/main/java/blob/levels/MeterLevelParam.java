/*
 * A DecibelRange fixed to -72 to 18 with 0.1 steps.
 */
package blob.levels;

public final class MeterLevelParam extends DecibelRange {
    public MeterLevelParam() {
        super(-72f, 18f, 0.1f, 1, "Level");
    }
}
