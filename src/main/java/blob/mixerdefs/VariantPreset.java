/*
 * Picks the mixer descriptor and the accepted versions according to the variant number. Variants
 * 0, 1 and 3 map to ready-made descriptor classes. Variant 2 builds a bus layout on the spot and
 * wraps it in a MixerModule. Any other number falls back to SmallMixer. getDescriptor and
 * getValidators create new objects on every call.
 */
package blob.mixerdefs;

import blob.mixerapp.MixerApplication;
import blob.compressorconsole.CompressorDeviceFactory;
import blob.console4.SmallMixer;
import blob.mixer20.Bus;
import blob.mixers.Mixer;
import blob.mixsession.MixerBase;
import blob.layout.MixerModule;
import blob.net.Binding;
import blob.routing15.RoutingModel;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.wg.Dl16AltPreset;

public final class VariantPreset extends Binding
{
	/**
	 * Set once in the constructor; 0 to 3 are handled explicitly, and any other value takes the
	 * default path in both methods.
	 */
	public final int variant;

	public VariantPreset( Mixer mixer, int channelCount, int variant )
	{
		super( mixer, channelCount );
		this.variant = variant;
	}

	@Override
	public final MixerBase getDescriptor()
	{
		switch (this.variant)
		{
			case 3:
				return new RoutingModel( this );
			case 1:
				return new MixerApplication( this );
			case 0:
				return new CompressorDeviceFactory( this );
			case 2:
				// Variant 2 builds its layout here: bus counts first, then routes, and rebuildOffsets
				// only after all of them are in place.
				Dl16AltPreset alt = new Dl16AltPreset();
				alt.revision = 6;
				// Despite its name, this local holds the input bus, not alt.mainBus; sendBus
				// likewise holds the aux bus.
				Bus mainBus = alt.inputBus;
				// The counts set here are 16 inputs, 2 aux, 4 FX returns, 6 groups, 6 mixes, 4 FX
				// sends, 6 DCAs and 1 main.
				mainBus.count = 16;
				Bus sendBus = alt.auxBus;
				sendBus.count = 2;
				alt.fxReturnBus.count = 4;
				alt.groupBus.count = 6;
				alt.mixBus.count = 6;
				alt.fxSendBus.count = 4;
				alt.dcaBus.count = 6;
				alt.mainBus.count = 1;
				mainBus.addRoute( alt.mixBus );
				mainBus.addRoute( alt.groupBus );
				mainBus.addRoute( alt.fxSendBus );
				// Aux takes the input bus's routes value, so it reaches the mix, group and FX send
				// buses too.
				sendBus.routes = mainBus.routes;
				// FX returns route only to the mix and group buses, not to the FX sends.
				alt.fxReturnBus.addRoute( alt.mixBus );
				alt.fxReturnBus.addRoute( alt.groupBus );
				alt.rebuildOffsets();
				return new MixerModule( this, alt );
		}

		return new SmallMixer( this );
	}

	@Override
	public final VersionFormat[] getValidators()
	{
		switch (this.variant)
		{
			case 3:
				return new VersionFormat[]{ new Version( new int[]{ 5, 80 } ),
					new Version( new int[]{ 5, 81 } ),
					new Version( new int[]{ 5, 90 } ),
					new Version( new int[]{ 5, 91 } ),
					new Version( new int[]{ 5, 92 } ),
					new Version( new int[]{ 5, 93 } ) };
			case 1:
				Version v = new Version( new int[]{ 2, 0 } );
				// The version numbers are 2.0, but its cached field is set to 1.8.
				v.cached = "1.8";
				return new VersionFormat[]{ v };
			case 0:
				return new VersionFormat[]{ new Version( new int[]{ 2, 0 } ) };
			case 2:
				return new VersionFormat[]{ new Version( new int[]{ 1, 1, 6 } ) };
		}

		// Unknown variants accept versions 1.12 and 1.13.
		return new VersionFormat []{ new Version( new int[]{ 1, 12 } ),
			new Version( new int [] { 1, 13 } ) };
	}
}
