package blob.dm7settings;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus layout and I/O counts of one DM7 or DM5 model. MixerDevice.createModel sets the counts for
 * the model found, adds the routes and then calls build.
 */
public final class SettingsModel extends MixerModel {
    /** The model name, such as "yamaha-dm7". */
    public String label;
    public int omniInputs;
    public int omniOutputs;
    public int aesInputs;
    public int aesOutputs;
    /** Dante channels. */
    public int mode;
    public int usbPorts;
    public int pyPorts;
    public int premiumRackSize;
    public int sizeClass;
    /** Set on models with the Bluetooth input. */
    public boolean enabled;

    /**
     * Assigns the bus offsets from the counts and routes set so far.
     */
    public final void build() {
        rebuildOffsets();
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new PresetProvider(1);
    }

    @Override
    public final String getModelName() {
        return label;
    }

    @Override
    public final List<Bus> getBuses() {
        List<Bus> buses = new ArrayList<>();
        buses.add(inputBus);
        buses.add(mixBus);
        buses.add(mainBus);
        buses.add(matrixBus);
        buses.add(dcaBus);
        return buses;
    }
}
