package blob.netconstraints;

// State of a tracked constraint as reported to listeners
public abstract class ConstraintState {

    // Reported when constraints are met
    public static final class ConstraintsMet extends ConstraintState {
        /**
         * Shared instance. This class keeps identity equals, so code comparing states should use
         * this instance rather than new ones.
         */
        public static final ConstraintsMet INSTANCE = new ConstraintsMet();
    }

    /**
     * Reported when constraints are not met
     * @param reason an integer code telling which constraints have not been met
     */
    public static final class ConstraintsNotMet extends ConstraintState {
        public final int reason;

        public ConstraintsNotMet(int reason) {
            this.reason = reason;
        }

        @Override
        public final String toString() {
            return "ConstraintsNotMet(reason=" + this.reason + ")";
        }

        @Override
        public final int hashCode() {
            // The reason code alone is the hash, which fits equals comparing only reason.
            return this.reason;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ConstraintsNotMet) {
                    ConstraintsNotMet other = (ConstraintsNotMet)o;
                    if (this.reason == other.reason) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
