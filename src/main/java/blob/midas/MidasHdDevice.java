package blob.midas;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

public final class MidasHdDevice extends MixerModel {

    /**
     * This bus is not part of the base model, so getTotalChannels and getBuses add it explicitly.
     */
    public final Bus popGroup = new Bus("PopGrp", 101, 8, "POP");

    /**
     * The surface's talk, shout, tape and direct out sources (SurfaceInputPage lists their
     * channels). Like popGroup they stand outside the base model; getBuses leaves them out, so
     * they keep count 0 and hold no channels until the model gives them some.
     */
    public final Bus talkBus = new Bus("Talk", 102, 0, "TB");
    public final Bus shoutBus = new Bus("Shout", 103, 0, "Shout");
    public final Bus tapeBus = new Bus("Tape", 104, 0, "Tape");
    public final Bus directOutBus = new Bus("Direct Out", 105, 0, "DO");

    public MidasHdDevice() {
        this.inputBus.count = 144;
        this.mixBus.count = 96;
        this.matrixBus.count = 24;
        this.mainBus.count = 3;
        this.dcaBus.count = 24;
        this.popGroup.count = 24;

        this.inputBus.addRoute(this.mixBus);
        this.inputBus.addRoute(this.matrixBus);
        // Mix buses may route into other mix buses.
        this.mixBus.addRoute(this.mixBus);
        this.mixBus.addRoute(this.matrixBus);
        this.mainBus.addRoute(this.matrixBus);

        // Called after all counts and routes are set, so they see their final values (as the
        // other models, it then lays out the bus offsets and groups).
        init();
        rebuildOffsets();
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new PresetProvider(0);
    }

    @Override
    public final String getModelName() {
        return "midas-hd";
    }

    @Override
    public final float getDefaultLevel() {
        return 20.0f;
    }

    @Override
    public final int getTotalChannels() {
        // With the counts above, this adds the 24 pop groups to the base total.
        return super.getTotalChannels() + this.popGroup.count;
    }

    @Override
    public final List<Bus> getBuses() {
        List<Bus> buses = new ArrayList<>();
        buses.add(this.inputBus);
        buses.add(this.mixBus);
        buses.add(this.matrixBus);
        buses.add(this.mainBus);
        buses.add(this.dcaBus);
        buses.add(this.popGroup);
        return buses;
    }
}
