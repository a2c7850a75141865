/*
 * Describes one mixer model to the rest of the program: its tabs, icon, type, sort order, profile,
 * parameter keys, options, version parsing and id. createController wraps a ControlClient over a
 * RequestFactory, together with a RelayClient built with 51330, inside a ModeSelector. getHandlers
 * returns a single VariantPreset in variant 0, and that class decides the descriptor and the
 * accepted versions. Text values are obtained through StringDecoder.
 */
package blob.mixerdefs;

import blob.ju.MixerConnection;
import blob.devson.DevsonObject;
import blob.udp.ControlClient;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.presets9.FollowPreset;
import blob.d5.Holder;
import blob.meters.MeterBankSource;
import blob.meters.MeterInputSource;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.modelvariant.ModeSelector;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.relay.RelayClient;
import blob.digico.RequestFactory;
import blob.strings.StringDecoder;
import blob.notify.MixService;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MixerDefinition extends MixerModel
{
	static
	{
		StringDecoder.decode( -23796331718864L );
		StringDecoder.decode( -23817806555344L );
		StringDecoder.decode( -23839281391824L );
	}

	public MixerDefinition()
	{
		super( StringDecoder.decode( -23671777667280L ) );
	}

	@Override
	public final List getTabs( MixService channelStrip )
	{
		// The base list is cast to ArrayList before the bank source and then the input source are
		// appended, so this throws ClassCastException unless the base method returns an ArrayList.
		List list = super.getTabs( channelStrip );
		MeterBankSource bank = new MeterBankSource( channelStrip );
		ArrayList list2 = (ArrayList)list;
		list2.add( bank );
		list2.add( new MeterInputSource( channelStrip ) );
		return list;
	}

	@Override
	public final int getSortOrder()
	{
		return 28;
	}

	@Override
	public final String getIcon()
	{
		return StringDecoder.decode( -23688957536464L );
	}

	@Override
	public final Descriptor getProfile()
	{
		return new FollowPreset();
	}

	@Override
	public final String getType()
	{
		return StringDecoder.decode( -23783446816976L );
	}

	@Override
	public final Holder<String>[] getParamKeys()
	{
		// Creates the keys for twelve mix channels.
		return DataFactory.createMixChannels( 12 );
	}

	@Override
	public final NetworkMixerClient createController( DevsonObject context,
		MixerConnection connection )
	{
		return new ModeSelector( context, new ControlClient(
			new RequestFactory( 6 ) ),
			new RelayClient( 51330 ) );
	}

	@Override
	public final Binding[] getHandlers( int channelCount )
	{
		// Variant 0 selects CompressorDeviceFactory as the descriptor and accepts only version
		// 2.0; the sqd flag is set to true before the binding is returned.
		Binding result = new VariantPreset( this.owner, channelCount, 0 );
		result.settings.putBoolean( "sqd", true );

		return new Binding[]
			{ result };
	}

	@Override
	public final List<Option> getOptions()
	{
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove options; the
		// codes run from 0 to 2.
		return Arrays.asList( new Option[]
			{ new Option( StringDecoder.decode( -23719022307536L ), 0 ),
			new Option( StringDecoder.decode( -23740497144016L ), 1 ),
			new Option( StringDecoder.decode( -23761971980496L ), 2 ) } );
	}

	@Override
	public final VersionFormat parseValue( String text )
	{
		return Version.parse( 2, 10, text );
	}

	@Override
	public final int getId()
	{
		return 1;
	}
}
