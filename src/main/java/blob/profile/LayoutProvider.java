/*
 * Maps a variantId to accepted firmware versions and a mixer descriptor. Variants 0 and 1 each
 * name a fixed descriptor class with a single accepted version. Any other variantId builds a
 * layout in code on a Dl32RPreset that accepts version 4.1.6. Compared with the variant-4 layout
 * in ChannelProvider, this one has four aux inputs, fourteen mix buses, stereo effects returns and
 * main, and six matrix buses fed by the group, main and mix buses.
 */
package blob.profile;

import blob.mixer20.ChannelSlot;
import blob.mixer10.MixerConsole;
import blob.mixers.Mixer;
import blob.engine.StandardMixerEngine;
import blob.layout.MixerModule;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.wg.Dl32RPreset;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.List;

public class LayoutProvider extends Binding
{
    public final int variantId;


    public LayoutProvider(Mixer mixer, int revision, int variantId)
    {
        super(mixer, revision);
        this.variantId = variantId;
    }


    @Override
    public VersionFormat[] getValidators()
    {
        switch (this.variantId)
        {
            case 0:
            {
                return new VersionFormat[] { new Version(new int[] { 1, 0 }) };
            }
            case 1:
            {
                return new VersionFormat[] { new Version(new int[] { 1, 1 }) };
            }
            // Every variantId other than 0 and 1, negatives included, lands here and in the
            // matching default branch of getDescriptor.
            default:
            {
                return new VersionFormat[] { new Version(new int[] { 4, 1, 6 }) };
            }
        }
    }


    @Override
    public MixerBase getDescriptor()
    {
        switch (this.variantId)
        {
            case 0:
            {
                return new StandardMixerEngine(this);
            }
            case 1:
            {
                return new MixerConsole(this);
            }
            default:
            {
                Dl32RPreset preset = new Dl32RPreset();

                preset.revision = 6;

                preset.inputBus.count           = 32;
                preset.auxBus.count             = 4;
                preset.fxReturnBus.count        = 4;

                // Only the effects return and main buses are marked stereo here; the other buses
                // keep whatever setting the preset starts with.
                preset.fxReturnBus.stereo = true;

                preset.groupBus.count           = 6;
                // 0xE gives fourteen mix buses.
                preset.mixBus.count             = 0xE;
                preset.fxSendBus.count          = 4;
                preset.dcaBus.count             = 6;
                preset.mainBus.count            = 1;
                preset.mainBus.stereo           = true;

                preset.matrixBus.count          = 6;

                preset.inputBus.addRoute(preset.mixBus);
                preset.inputBus.addRoute(preset.groupBus);
                preset.inputBus.addRoute(preset.fxSendBus);

                // aux bus shares the input bus routes
                List<ChannelSlot> routes = preset.inputBus.routes;
                preset.auxBus.routes = routes;

                preset.fxReturnBus.addRoute(preset.mixBus);
                preset.fxReturnBus.addRoute(preset.groupBus);

                // The group, main and mix buses all feed the matrix, while the input channels are
                // not routed to it directly.
                preset.groupBus.addRoute(preset.matrixBus);
                preset.mainBus.addRoute(preset.matrixBus);
                preset.mixBus.addRoute(preset.matrixBus);

                // rebuildOffsets() runs only after every slot count and route is set, so it works from the
                // final values.
                preset.rebuildOffsets();

                // The module is built from the preset only after rebuildOffsets has run.
                return new MixerModule(this, preset);
            }
        }
    }
}
