/*
 * Lists the modules a sidechain can take its key from, and fixes the filter type its bands report.
 * getParameterDescriptors puts the host module first with code -1. It then walks the input, aux,
 * group, mix, main and matrix buses of the descriptor's model in that order, adding each enabled
 * module other than the host, tagged with its channel index. getFilterType returns 15 for every
 * index and band.
 */
package blob.channel6;

import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.d5.Holder;
import blob.mixer19.ParameterOption;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;

import java.util.ArrayList;

public final class SidechainModule extends SidechainRouter
{
	public final ProcessorModule host;
	public final MixerBase<?> descriptor;

	public SidechainModule( GainCalculator calculator, ProcessorModule host,
		MixerBase<?> descriptor )
	{
		super( calculator );
		this.host = host;
		this.descriptor = descriptor;
	}

	@Override
	public final Holder<ParameterOption>[] getParameterDescriptors()
	{
		MixerBase<?> request = this.descriptor;
		MixerModel model = request.model;
		Bus[] buses = new Bus[]{ model.inputBus, model.auxBus,
			model.groupBus, model.mixBus, model.mainBus,
			model.matrixBus };
		// The channel count only sets the starting capacity, and the list grows if the buses hold
		// more modules.
		ArrayList data = new ArrayList<>(
			request.channels.length );
		ProcessorModule host = this.host;
		// The module itself always comes first, tagged -1
		data.add( Holder.withCode( -1, host ) );

		// 6 is the length of the buses array, so adding a bus to that array means raising this
		// bound too.
		for (int i = 0; i < 6; i++)
		{
			java.util.List<ProcessorModule> channels = request.getChannelsOf( buses[i] );

			for (ProcessorModule module : channels)
			{
				// For example, if the host sits on input channel 3, it is skipped here because it
				// is already entry -1; a disabled aux module is also left out.
				if(module != host && module.enabled)
					data.add( Holder.withCode( module.channelState.index, module ) );
			}
		}

		return (Holder[]) data.toArray( new Holder[0] );
	}

	@Override
	public final int getFilterType( int index, Band band )
	{
		return 15;
	}
}
