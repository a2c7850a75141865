/*
 * Maps a variantId to accepted firmware versions and the matching mixer descriptor. Variants 0 to
 * 3 each name one descriptor class, and any other value shares a MainConsole fallback. Variant 0
 * alone accepts several versions, 3.3 to 3.5.
 */
package blob.profile;

import blob.mixer11.MixerApp;
import blob.console2.ConsoleSession;
import blob.mixers.Mixer;
import blob.engine.MixerEngine;
import blob.avantis2.MainConsole;
import blob.mixsession.MixerBase;
import blob.model.ConsoleModel;
import blob.net.Binding;
import blob.version.Version;
import blob.version.VersionFormat;

public final class ShapeProvider extends Binding
{
    public final int variantId;


    public ShapeProvider(Mixer mixer, int revision, int variantId)
    {
        super(mixer, revision);
        this.variantId = variantId;
    }


    @Override
    public final VersionFormat[] getValidators()
    {
        switch (this.variantId)
        {
            case 1:
            {
                return new VersionFormat[] { new Version(new int[] { 1, 24 }) };
            }
            case 2:
            {
                return new VersionFormat[] { new Version(new int[] { 1, 82 }) };
            }
            case 3:
            {
                return new VersionFormat[] { new Version(new int[] { 1, 1 }) };
            }
            case 0:
            {
                return new VersionFormat[] { new Version(new int[] { 3, 3 }), new Version(new int[] { 3, 4 }), new Version(new int[] { 3, 5 }) };
            }
        }

        // Fallback for any variantId outside 0 to 3; it pairs with the MainConsole returned by
        // getDescriptor.
        return new VersionFormat[] { new Version(new int[] { 1, 11 }), new Version(new int[] { 1, 13 }) };
    }


    @Override
    public final MixerBase getDescriptor()
    {
        switch (this.variantId)
        {
            case 1:
            {
                return new ConsoleModel(this);
            }
            case 2:
            {
                return new ConsoleSession(this);
            }
            case 3:
            {
                return new MixerApp(this);
            }
            case 0:
            {
                return new MixerEngine(this);
            }
        }

        return new MainConsole(this);
    }
}
