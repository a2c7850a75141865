/*
 * Lays out the bus counts shared by the console family: the given input, mix and DCA counts, no
 * matrix buses and three mains, with inputs routed to mixes. Each nested subclass differs only in
 * the model name it reports. getBuses lists input, mix, main and DCA, so the empty matrix bus is
 * left out.
 */
package blob.vi;

import blob.menu4.MenuItemFactory;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public abstract class ConsoleConfig extends MixerModel {
    public final boolean stereoBus;

    /**
     * inputCount, mixCount and dcaCount set the bus sizes. stereoBus is stored as is and not used
     * in this class.
     */
    public ConsoleConfig(int inputCount, int mixCount, int dcaCount, boolean stereoBus) {
        Bus inputs = this.inputBus;
        inputs.count = inputCount;
        Bus mixes = this.mixBus;
        mixes.count = mixCount;
        this.matrixBus.count = 0;
        this.mainBus.count = 3;
        this.dcaBus.count = dcaCount;
        // The route is added and offsets are rebuilt only after every count is set, so offsets
        // reflect the final sizes.
        inputs.addRoute(mixes);
        rebuildOffsets();
        this.stereoBus = stereoBus;
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MenuItemFactory(2);
    }

    @Override
    public final float getDefaultLevel() {
        return 18.0f;
    }

    @Override
    public final List<Bus> getBuses() {
        ArrayList<Bus> buses = new ArrayList<>();
        buses.add(this.inputBus);
        buses.add(this.mixBus);
        buses.add(this.mainBus);
        buses.add(this.dcaBus);
        return buses;
    }

    public static final class Vi5kConfig extends ConsoleConfig {
        public Vi5kConfig(int inputCount, int mixCount, int dcaCount, boolean stereoBus) {
            super(inputCount, mixCount, dcaCount, stereoBus);
        }

        @Override
        public final String getModelName() {
            return "vi5k";
        }
    }

    public static final class Vi1kConfig extends ConsoleConfig {
        public Vi1kConfig(int inputCount, int mixCount, int dcaCount, boolean stereoBus) {
            super(inputCount, mixCount, dcaCount, stereoBus);
        }

        @Override
        public final String getModelName() {
            return "vi1k";
        }
    }

    public static final class Vi4Config extends ConsoleConfig {
        public Vi4Config(int inputCount, int mixCount, int dcaCount, boolean stereoBus) {
            super(inputCount, mixCount, dcaCount, stereoBus);
        }

        @Override
        public final String getModelName() {
            return "vi4";
        }
    }

    public static final class Vi1Config extends ConsoleConfig {
        public Vi1Config(int inputCount, int mixCount, int dcaCount, boolean stereoBus) {
            super(inputCount, mixCount, dcaCount, stereoBus);
        }

        @Override
        public final String getModelName() {
            return "vi1";
        }
    }
}
