/*
 * Supplies, for one numbered variant, the firmware versions a binding accepts and the mixer
 * descriptor built for it. Both methods switch on the same variantId fixed at construction, so a
 * variant's version list and its descriptor stay paired. Variants 0 to 4 each have their own
 * branch, and any other value falls to a shared fallback in both methods. Variant 4 is the only
 * one that assembles its layout inline: it sets bus counts and routes on a preset before handing
 * the preset to a MixerModule.
 */
package blob.profile;

import blob.mixer20.ChannelSlot;
import blob.console2.ConsoleSession;
import blob.mixers.Mixer;
import blob.dm7.MixerDevice;
import blob.engine.ExtendedMixerEngine;
import blob.layout.MixerModule;
import blob.console4.MidMixer;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.wg.Dl32Preset;
import blob.session12.MixerSessionBase;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.List;

public class ChannelProvider extends Binding
{
    /**
     * Set once in the constructor and read by every switch below; being final, a provider keeps
     * its variant for its whole life.
     */
    public final int variantId;


    public ChannelProvider(Mixer mixer, int revision, int variantId)
    {
        super(mixer, revision);
        this.variantId = variantId;
    }


    @Override
    public VersionFormat[] getValidators()
    {
        // Each call builds new Version objects. Variant 3, for example, accepts seven versions
        // from 1.90 to 1.99, leaving out 1.91, 1.92 and 1.96.
        switch (this.variantId)
        {
            case 1:
            {
                return new VersionFormat[]{ new Version(new int[]{ 1, 2 }), new Version(new int[]{ 1, 3 }), new Version(new int[]{ 1, 4 }), new Version(new int[]{ 1, 5 }) };
            }
            case 2:
            {
                return new VersionFormat[]{ new Version(new int[]{ 1, 70 }), new Version(new int[]{ 1, 71 }), new Version(new int[]{ 1, 72 }), new Version(new int[]{ 1, 73 }), new Version(new int[]{ 1, 74 }), new Version(new int[]{ 1, 75 }), new Version(new int[]{ 1, 76 }), new Version(new int[]{ 1, 78 }), new Version(new int[]{ 2, 0 }) };
            }
            case 3:
            {
                return new VersionFormat[]{ new Version(new int[]{ 1, 90 }), new Version(new int[]{ 1, 93 }), new Version(new int[]{ 1, 94 }), new Version(new int[]{ 1, 95 }), new Version(new int[]{ 1, 97 }), new Version(new int[]{ 1, 98 }), new Version(new int[]{ 1, 99 }) };
            }
            case 4:
            {
                return new VersionFormat[]{ new Version(new int[]{ 1, 1, 6 }) };
            }
            case 0:
            {
                return new VersionFormat[]{ new Version(new int[]{ 1, 0 }) };
            }
        }

        // Reached for any variantId outside 0 to 4, including negatives; it pairs with the
        // MidMixer default in getDescriptor.
        return new VersionFormat[]{ new Version(new int[]{ 1, 12 }), new Version(new int[]{ 1, 13 }) };
    }


    @Override
    public MixerBase getDescriptor()
    {
        switch (this.variantId)
        {
            case 1:
            {
                return new MixerSessionBase(this);
            }
            case 2:
            {
                return new MixerDevice(this);
            }
            case 3:
            {
                return new ConsoleSession(this);
            }
            case 4:
            {
                Dl32Preset preset = new Dl32Preset();

                preset.revision = 6;

                preset.inputBus.count           = 32;
                preset.auxBus.count             = 2;
                preset.fxReturnBus.count        = 4;

                preset.groupBus.count           = 6;
                preset.mixBus.count             = 8;
                preset.fxSendBus.count          = 4;
                preset.dcaBus.count             = 6;
                preset.mainBus.count            = 1;

                // Input channels route to the mix, group and effects send buses; the DCA and main
                // buses get no route from the inputs in this preset.
                preset.inputBus.addRoute(preset.mixBus);
                preset.inputBus.addRoute(preset.groupBus);
                preset.inputBus.addRoute(preset.fxSendBus);

                // aux bus shares the input bus routes
                List<ChannelSlot> routes = preset.inputBus.routes;
                // The same list object is assigned, not a copy, so any change made through either
                // bus's routes field is seen by both.
                preset.auxBus.routes = routes;

                // Effects returns feed only the mix and group buses, not the effects sends.
                preset.fxReturnBus.addRoute(preset.mixBus);
                preset.fxReturnBus.addRoute(preset.groupBus);

                // rebuildOffsets() runs last, after all counts and routes are set.
                preset.rebuildOffsets();

                // The MixerModule receives the preset only after its offsets have been rebuilt
                // from the final counts.
                return new MixerModule(this, preset);
            }
            case 0:
            {
                return new ExtendedMixerEngine(this);
            }
            default:
            {
                return new MidMixer(this);
            }
        }
    }
}
