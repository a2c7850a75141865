/*
 * Saves the current input routing as the preset "before-virtual-soundcheck", then plans a
 * virtual-soundcheck routing from the source groups, the routing range and the selected channels.
 * loadFile reads that preset back and applies its routing. Both steps pass presetIndex as the rule
 * index.
 */
package blob.soundcheck;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.file.FileException;
import blob.filetree.FileNode;
import blob.label.Label;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routeplan.RoutePlanner;
import blob.routeplan.RouteState;
import blob.presets11.PresetInfo;
import blob.presets11.PresetLoadException;
import blob.presets11.PresetManager;
import blob.routing13.ValueSourceFactory;
import blob.routing13.GroupList;
import blob.settings7.SettingsException;
import blob.binding7.Slot;
import blob.storage2.Storage;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.data.show.presets.routing.MsInputRoutingPreset;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class SoundcheckRouting extends VirtualSoundcheck
{
	public final int presetIndex;

	public SoundcheckRouting( MixerBase<?> session, MixerSessionSettings settings, int ruleIndex )
	{
		super( session, settings );
		this.presetIndex = ruleIndex;
	}

	@Override
	public final void loadChannels( Storage storage, boolean removePrevious ) throws Label, FileException, DevsonException, FileNotFoundException, InterruptedException, TimeoutException, IOException
	{
		// With fewer than three channel refs nothing is saved or changed; only a warning is
		// logged.
		if ( channelRefs.size() >= 3 )
		{
			final MixerBase<?> session = this.session;
			final int ruleIndex = presetIndex;
			final MsInputRoutingPreset preset = new MsInputRoutingPreset( session );
			preset.captureRoutingFor( ruleIndex, channelRefs );
			
			final PresetManager pm = PresetManager.getInstance( storage );

			// An existing inRouting preset of that name is deleted before the new one is created,
			// but only when removePrevious is set.
			if ( removePrevious )
			{
				final FileNode<PresetInfo> p = pm.findPreset( "before-virtual-soundcheck", "inRouting" );
				if ( p != null ) pm.deletePreset( p );
			}

			pm.createPreset( preset, "before-virtual-soundcheck", null );

			final GroupList groupList = sourceGroups;
			// Empty source groups throw here after the preset is already written; the same holds
			// for the channel-count Label below.
			if ( groupList.groups.size() == 0 ) throw new DevsonException();

			final RoutePlanner plan = new RoutePlanner( session, tapTypes, groupList );
			final RouteState st = new RouteState( plan );
			{
				final ValueSourceFactory sourceRange = st.sourceRange;
				sourceRange.first.set( routing.first.get(), this );
				sourceRange.second.set( routing.second.get(), this );
			}

			ArrayList<Slot<Boolean>> states = channelStates;
			int min = -1, max = -1;
			// Walks channelStates by position and reads channelRefs at the same position. The
			// first selected channel's state index sets min, and each later selected one
			// overwrites max; unselected channels join the plan's entries. Example: selections
			// false, true, true, false, true over indices 0 to 4 give min 1, max 4 and entries 0
			// and 3.
			for ( int k=0; k < states.size(); k++ )
			{
				ProcessorModule ch = channelRefs.get( k );
				if ( states.get( k ).get())
				{
					if ( min == -1 ) min = ch.channelState.index;
					else max = ch.channelState.index;
				}
				else
				{
					plan.entries.add( ch );
				}
			}
			// max stays -1 unless at least two channels are selected.
			if (( min == -1 ) || ( max == -1 ))
				throw new Label( "Not enough channels selected" );

			st.indexSignal.transfer( min, this, st.indexSignal );
			st.limitSignal.transfer( max, this, st.limitSignal );

			plan.applyPlan( st, ruleIndex );
		}
		else Log2.warn( "At least 3 channels should be selected" );
	}
	@Override
	public final void loadFile( Storage storage ) throws PresetLoadException, FileNotFoundException, IOException
	{
		final PresetManager pm = PresetManager.getInstance( storage );

		FileNode<PresetInfo> p = pm.findPreset( "before-virtual-soundcheck", "inRouting" );
		if ( p != null )
		{
			MsInputRoutingPreset preset = new MsInputRoutingPreset( session );
			DevsonObject data = PresetManager.readMeta( p );
			try
			{
				preset.load( data );
			}
			catch ( SettingsException ex )
			{
				// When the stored data fails to load, it is saved back over the preset and the
				// routing is still applied below.
				pm.savePreset( data, p );
			}
			preset.applyRouting( presetIndex, true );
		}
		else
			Log2.error( "Did not find preset before-virtual-soundcheck" );
	}
}
