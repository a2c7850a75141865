package blob.consolemodel2;

/**
 * The three kept values of a rack header (MixerSessionDevice.parseHeader): the rack type and the
 * card codes of its two option ports. Each port becomes a ModeDescriptor whose index is the card
 * code made one-based (ModeDescriptor and ModuleFactory.cardName take 1 as "Not Fitted"), so the
 * all-zero default header reads as two empty ports.
 */
public final class ConsoleInfo {
    public final int rackType;
    public final BandType bandType;
    public final ModeDescriptor portA;
    public final ModeDescriptor portB;

    public ConsoleInfo(int rackType, int portACard, int portBCard) {
        this.rackType = rackType;
        this.bandType = BandType.of(rackType);
        this.portA = new ModeDescriptor(portACard + 1, bandType, Category.PORT_A);
        this.portB = new ModeDescriptor(portBCard + 1, bandType, Category.PORT_B);
    }

    /**
     * Rack types that change which cards a port supports.
     */
    public enum BandType {
        RAB2;

        /**
         * The header codes of the rack types stand in no file, so no code is matched yet and
         * every rack reads as an unlisted type (null).
         */
        public static BandType of(int code) {
            return null;
        }
    }

    /**
     * The port a descriptor stands for; ModeDescriptor.isSupported tells them apart by ordinal.
     */
    public enum Category {
        PORT_A,
        PORT_B
    }
}
