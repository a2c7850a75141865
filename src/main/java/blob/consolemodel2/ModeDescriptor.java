/*
 * Decides whether a mode index is supported for a console category and band type. It works from
 * the category's ordinal and from the value IntMath.decrement returns for the index.
 */
package blob.consolemodel2;

import blob.profile2.IntMath;

public final class ModeDescriptor {
    public final int index;
    public final ConsoleInfo.BandType bandType;
    public final ConsoleInfo.Category category;

    public ModeDescriptor(int index, ConsoleInfo.BandType bandType, ConsoleInfo.Category category) {
        this.index = index;
        this.bandType = bandType;
        this.category = category;
    }

    /**
     * For ordinal 0, values 1, 3 and 6 to 9 are supported, and value 2 only when the band type is
     * RAB2. Ordinal 1 supports 1, 2, 3 and 6 to 9, so the two categories differ only on value 2.
     * Values 0, 4, 5, any other value, and any category ordinal above 1 all return false.
     */
    public final boolean isSupported() {
        switch (category.ordinal()) {
            case 0:
                switch (IntMath.decrement(index)) {
                    case 1:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        return true;
                    case 2:
                        return (bandType == ConsoleInfo.BandType.RAB2);
                    case 0:
                    case 4:
                    case 5:
                    default:
                        return false;
                }
            case 1:
                switch (IntMath.decrement(index)) {
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        return true;
                    case 0:
                    case 4:
                    case 5:
                    default:
                        return false;
                }
            default:
                return false;
        }
    }
}
