package blob.session9;

import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.dungeon.state.DungeonState;
import blob.strip.StripContext;
import blob.style.StripStyle;

public final class FullMixerSession extends MixerSessionBase {

    public FullMixerSession(StripContext context, Bus group, StripStyle style) {
        super(context, group, style);
    }

    @Override
    public final ProcessorModule build() {
        int i = channelIndex;
        int j = subIndex;
        DungeonState mainState = addresses.findMainState(group, i, j);
        // The state is stored on the session before the module is created.
        this.state = mainState;
        ProcessorModule createOutput = createOutput();
        // The module field is set here because every setter below goes through it.
        this.module = createOutput;
        createOutput.setName(createName());
        this.module.stereoLink = createStereoLink();
        this.module.setMute(createMute());
        this.module.setLevel(getOutput().getLevel());
        this.module.pan = createPan();
        // Runs last, once name, link, mute, level and pan are all in place.
        finish();
        return this.module;
    }

    @Override
    public final ProcessorModule createOutput() {
        // Always the extended module, built from the mixer session's profile.
        return new ProcessorModule.ExtendedModule(mixer.sessionContext.profile);
    }
}
