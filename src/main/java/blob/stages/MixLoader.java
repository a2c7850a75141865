/*
 * Loads a stored mix preset into a mixer. MixLoader is a PresetModel whose settings are its loaded
 * metaData, and Apply drives it. Apply.apply loads the storage and clears earlier errors and
 * warnings. When flag 0x20 is set, it restores the level, pan and on state of each channel's send
 * to the chosen bus, then hands the "bus" object to ChannelStrips for the bus channel. Missing
 * sends or an invalid send entry fail at once with PresetLoadException; any collected warning
 * fails the load at the end.
 */
package blob.stages;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import blob.ju.MixerConnection;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.filetree.FileNode;
import blob.filter3.ResultCollector;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.presets11.CompositeListener;
import blob.presets11.PresetLoadException;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.presets11.TaskQueue;
import blob.routing.ModuleFactory;
import blob.settings7.SettingsException;
import blob.tree.TreeNode;
import blob.binding7.Slot;

public final class MixLoader extends PresetModel
{
	
	/**
	 *  @param m Mixer to load the preset into
	 */
	public MixLoader(MixerBase<?> m)
	{
		super(m, new CompositeListener());
		mixer = m;
	}
	
	public final MixerBase<?> mixer;

	@Override
	public final String getLabel() { return "mix"; }

	@Override
	public final DevsonObject createSettings() { return metaData; }
	
	/**
	 *  Applies the sends and bus settings of a preset to the mixer channels
	 */
	public static final class Apply implements PresetStorage
	{
		
		public Apply(int bus, int mode, MixerBase m)
		{
			mix = new MixLoader(m);
			this.bus = bus;
			// Bit 0x20 enables restoring sends; bits 0x18 are passed on to ChannelStrips.restore.
			flags = mode;
		}

		// --- DATA ---

		public final MixLoader mix;
		public final int bus, flags;
		
		@Override
		public final DevsonObject readPresetMeta(FileNode f) throws FileNotFoundException
		{
			return PresetManager.readMeta(f);
		}
		
		@Override
		public final void reset() { }

		/**
		 *  Loads the preset into the mixer channels
		 *  
		 *  @param storage Preset storage data
		 *  @param task Task to feed with data
		 *  @throws PresetLoadException 
		 */
		@Override
		public final void apply(DevsonObject storage, TaskQueue.UpdateTask task) throws PresetLoadException, SettingsException, InterruptedException, TimeoutException
		{
			MixLoader loader = mix;
			// The "sends" and "bus" objects read below come from metaData as it stands after this
			// load.
			loader.load(storage);
			MixerBase mixer = loader.mixer;
			ArrayList errors = loader.errors, warnings = loader.warnings;
			
			// The same loader and its error lists are reused on every apply, so earlier messages
			// are cleared first.
			errors.clear();
			warnings.clear();
			loader.presetStore.reset();
			
			DevsonValue obs = loader.createSettings().getValues("sends");
			
			if (obs == null) 
			{
				errors.add("No sends in preset");
				throw new PresetLoadException(errors, warnings);
			}
			
			// Only the first min(entries, channels) entries are used; for example, 40 entries on a
			// 32-channel mixer warn and restore entries 0 to 31.
			int obl = obs.values.size();
			
			if (obl > mixer.channels.length) 
				warnings.add("Preset has more channels than the mixer (" + obs.values.size() + ">" + mixer.channels.length + ")");
			
			if ((flags & 0x20) == 0x20)
			{
				for (int i = 0, ii = Math.min(obl, mixer.channels.length); i < ii; ++i)
				{
					DevsonObject send = obs.getObject(i);
					
					if (send == null)
					{
						errors.add("Invalid preset data");
						throw new PresetLoadException(errors, warnings);
					}
					
					// chIdx defaults to the entry's position; an index outside the channel array
					// only warns and skips that entry.
					int chi = send.getInt(i, "chIdx");
					if (chi >= mixer.channels.length || chi < 0)
					{
						warnings.add("Channel " + chi + " is not available");
					} 
					else 
					{
						ProcessorModule target = mixer.channels[chi];
						// Resolves the target channel's send parameters for bus; an empty result
						// skips the channel without a warning.
						Slot sl, pl, enable; ParameterBase sn = mixer.resolveTarget(target, bus, false, true);
						boolean noData = sn.isEmpty();
						
						sl = sn.value;
						pl = sn.intensity;
						enable = sn.enabled;
						
						if (noData)
							continue;
						
						try
						{
							// Each present slot is wrapped in a throwaway leaf and restored from
							// the "lvl", "pan" or "on" key of the send entry. A DevsonException
							// from any of them becomes a warning and skips the remaining slots of
							// that send.
							if (sl != null)
								mix.restoreParameter(new ResultCollector.MatchEntry<>(new DataModelLeaf(new TreeNode(), sl), "lvl"), send, new ModuleFactory(3));
							if (pl != null)
								mix.restoreParameter(new ResultCollector.MatchEntry<>(new DataModelLeaf(new TreeNode(), pl), "pan"), send, new ModuleFactory(3));
							if (enable != null)
								mix.restoreParameter(new ResultCollector.MatchEntry<>(new DataModelLeaf(new TreeNode(), enable), "on"), send, new ModuleFactory(3));
							
						} 
						catch (DevsonException e)
						{
							warnings.add(e.getMessage());
						}
					}
				}
			}
			
			DevsonObject po = loader.createSettings().getObject("bus");
			
			MixerConnection connection = mixer.mixerState;
			// Bus settings are applied only when present, and only if the connection is not valid
			// or its targets are allowed.
			if (po != null && (!connection.valid || connection.targets.allowed))
			{
				// The top-level consoleMeta is copied into the bus object when the bus object has
				// none.
				if (po.getObject("consoleMeta") == null)
					po.putObject(loader.createSettings().getObject("consoleMeta"), "consoleMeta");

				ProcessorModule cc = mixer.getChannel(bus);
				ChannelStrips dr = new ChannelStrips(mixer);
				
				// A SettingsException from loading is ignored, and restore still runs.
				try { dr.load(po); } catch (SettingsException ignored) { }
				
				dr.restore(flags & 0x18, cc);
			}

			// Any warning makes the whole apply end with PresetLoadException, even though all data
			// was already applied.
			if (!warnings.isEmpty())
				throw new PresetLoadException(errors, warnings);
		}
	}
}
