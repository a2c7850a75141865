/*
 * Saves the model, name and parameter values of one effect unit and its module into a
 * DevsonObject, and later restores them onto a slot in an effect rack. saveState fills metaData
 * with the model type, the name, a schema version of 2, and two sub-objects gathered by filters:
 * fxValues from the effect unit and fxCfg from the module. loadState first switches the module to
 * the stored model, then restores values from fxValues, or from indexed "val-" keys when that
 * object is absent, and then applies fxCfg. FxFactory offers this as a PresetStorage for one rack
 * index.
 */
package blob.fx2;

import blob.settings7.SettingsException;
import blob.callbacks.CueComparator;
import blob.remote2.ActionHandler;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.handlers.DataFactory;
import blob.handlers2.ConnectionSettingsCallback;
import blob.d5.Holder;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.filter3.FilterMatcher;
import blob.filter3.NodeIndexer;
import blob.filter3.ResultCollector;
import blob.presets11.CompositeListener;
import blob.presets11.ParameterRestorer;
import blob.presets11.PresetLoadException;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.presets11.TaskQueue;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.filetree.FileNode;
import blob.routing.ModuleFactory;
import blob.binding7.Slot;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeoutException;

public final class FxPlugin extends PresetModel
{

	public FxPlugin(MixerBase<?> mixer)
	{
		super(mixer, new CompositeListener());
	}
	
	@Override
	public final String getLabel()
	{
		return "fx";
	}
	
	@Override
	public final DevsonObject createSettings()
	{
		return metaData;
	}
	
	/**
	 * Replaces metaData entirely, so nothing from an earlier save or applied meta remains; the
	 * current model code is read from the module's modSource slot.
	 */
	public final void saveState(EffectModule module, Effect<?> fxUnit)
	{
		final int fxType = module.modSource.get();
		final String fxName = fxUnit.getName();
		
		metaData = new DevsonObject();
		
		metaData.putInt(fxType, "fxType");
		metaData.putString("fxName", fxName);
		metaData.putInt(2, "schemaVersion");
		
		final DevsonObject fxValues = new DevsonObject();
		createFilter(null).start(fxUnit, new ConnectionSettingsCallback(5,this, fxValues));
		metaData.putObject(fxValues, "fxValues");
		
		final DevsonObject fxCfg = new DevsonObject();
		createFilter(null).start(module, new ConnectionSettingsCallback(5,this, fxCfg));
		metaData.putObject(fxCfg, "fxCfg");
	}

	/**
	 * Errors from restoring single values are collected and thrown together at the end as one
	 * PresetLoadException; only a failure to select the model aborts at once.
	 */
	public final void loadState(EffectRack<?> effects, int index) throws PresetLoadException, TimeoutException, DevsonException, InterruptedException
	{
		// Clears the flag that FxFactory.reset sets, so a reset made before this call does not
		// stop the new load.
		loading = false;
		errors.clear();
		warnings.clear();
		presetStore.reset();
		
		final EffectModule module = effects.modules[index];
		
		final int targetId = metaData.getObject("consoleMeta").getInt(-1, "id");
		final int contextId = owner.context.nameTable.getConsoleId();
		
		final String fxName = metaData.getString("fxName", null);
		final int fxType = metaData.getInt(-1, "fxType");
		final int schemaVersion = metaData.getInt(0, "schemaVersion");
		

		try
		{
			// When the preset's consoleMeta id (read as -1 if absent) differs from this console's
			// id, the model is picked by case-insensitive name; when they match, by the stored
			// type code.
			if (targetId != contextId)
			{
				// The labeled block lets a name match leave both the loop and the block, so the
				// throw below runs only when no info matches.
				search:
				{
					for (Holder<String> info : module.getInfos())
					{
						if (info.value.equalsIgnoreCase(fxName))
						{
							setFxModel(info.code, module);
							break search;
						}
					}
					throw new DevsonException("No FX model found: " + fxName);
				}
			}
			else applyFxModel(fxType, module);
		}
		catch (DevsonException e)
		{
			errors.add(e.getMessage());
			throw new PresetLoadException(errors, warnings);
		}
		
		final Effect fxUnit = (Effect) effects.effects.get(index);
		
		DevsonObject fxValues = metaData.getObject("fxValues");
		if (fxValues == null)
		{
			// Values stored one by one under indexed "val-" keys
			final ArrayList<Node2> list = new ArrayList<Node2>();
			// Position i in the gathered list is paired with key "val-" + i, so the third node
			// reads "val-2"; a key with no stored value leaves its node as it is.
			blob.filter3.NodeIndexer.assignIndices(fxUnit, new ActionHandler(8, list));
			
			for (int i=0; i<list.size(); i++)
			{
				// Returns without throwing, even if errors were already collected, once
				// FxFactory.reset has set loading during this loop.
				if (loading)
					return;
				
				Node2 node = list.get(i);
				String key = "val-" + i;
				DevsonValue value = metaData.getValues(key);
				if (value != null)
				try
				{
					ParameterRestorer.ValueConverter valueConverter;

					// A missing schemaVersion reads as 0 and selects DataFactory(22); any other
					// version, such as the 2 that saveState writes, selects ModuleFactory(3).
					if (schemaVersion == 0)
						valueConverter = new DataFactory(22);
					else valueConverter = new ModuleFactory(3);

					restoreValue(node, value, valueConverter, key);
				}
				catch (DevsonException e)
				{
					// A failed value is recorded and the loop moves on to the next key.
					errors.add(e.getMessage());
				}
			}
		}
		else
		{
			// Each match from filtering the effect unit is restored from the fxValues object.
			final FilterMatcher filter = createFilter(null);
			final ResultCollector result = new ResultCollector<Node2>();
			filter.start(fxUnit, result);

			for (Object o : result.results)
			{
				ParameterRestorer.ValueConverter valueConverter = new ModuleFactory(3);
				restoreParameter((ResultCollector.MatchEntry) o, fxValues, valueConverter);
			}
		}
		
		final DevsonObject fxCfg = metaData.getObject("fxCfg");
		if (fxCfg != null)
		try
		{
			FilterMatcher filter = createFilter(null);
			ResultCollector result = new ResultCollector<Node2>();
			filter.start(module, result);
	
			final ArrayList list = result.results;
			// The module's matches are restored in the order CueComparator(1) gives them, not in
			// the order the filter found them.
			Collections.sort(list, new CueComparator(1));
			
			for (Object o : list)
			{
				ParameterRestorer.ValueConverter valueConverter = new ModuleFactory(3);
				restoreParameter((ResultCollector.MatchEntry) o, fxCfg, valueConverter);
			}
		}
		catch (DevsonException e)
		{
			// A failure here is recorded rather than thrown, and surfaces through the check below
			// together with any value errors.
			errors.add(e.getMessage());
		}
		if (!errors.isEmpty())
			throw new PresetLoadException(errors, warnings);
	}

	/**
	 * Does nothing if the module already runs fxType. Otherwise it looks for the info with that
	 * code: on a module whose isFixed is false it returns without change, else it switches through
	 * setFxModel. A code absent from the infos throws DevsonException.
	 */
	public final void applyFxModel(final int fxType, final EffectModule module)
			throws DevsonException, TimeoutException
	{
		if (module.modSource.get() != fxType)
		{
			for (Holder<String> info : module.getInfos())
			{
				if (info.code == fxType)
				{
					if (!module.isFixed())
						return;

					setFxModel(info.code, module);
					return;
				}
			}
			throw new DevsonException("No FX model found: " + fxType);
		}
	}

	// Switches the module's FX model and waits until the module reports it
	public final void setFxModel(final int modelType, final EffectModule module) throws TimeoutException
	{
		final boolean supportsFxModels = module.isFixed();
		Slot<Integer> holder = module.modSource;
		if (supportsFxModels)
		{
			holder.set(modelType, this);
			
			// Polls up to 110 times with 100 ms sleeps, about 11 seconds, and checks before each
			// sleep, so a change seen right after the set returns at once.
			for (int i=0; i<110; i++)
			{
				if (holder.get() == modelType)
					return;

				try {Thread.sleep(100);}
				catch (InterruptedException e)
				{
					// Restores the thread's interrupt flag before turning the interrupt into a
					// TimeoutException, so callers can still see it.
					Thread.currentThread().interrupt();
					throw new TimeoutException("FX model change interrupted: " + holder.get() + "!=" + modelType);
				}
			}
			
			throw new TimeoutException("FX model didn't change in time: " + holder.get() + "!=" + modelType);
		}
		else
		{
			// When isFixed is false the model is never set; a differing model only logs a warning
			// and the call returns normally.
			if (holder.get() != modelType)
			{
				Log2.warn("Can't change FX model");
			}
		}
	}
	
	/**
	 * Binds one FxPlugin, created once per factory, to a fixed effect index in the mixer's rack.
	 */
	public static final class FxFactory implements PresetStorage
	{
		public final MixerBase<?> context;
		public final FxPlugin plugin;
		public final int index;

		public FxFactory(MixerBase<?> context, int index)
		{
			this.context = context;
			this.index = index;
			this.plugin = new FxPlugin(context);
		}

		@Override
		public final void reset()
		{
			// Setting loading makes a loadState running its indexed loop return at the next node;
			// loadState clears the flag again when it starts.
			plugin.loading = true;
		}

		@Override
		public final void apply(DevsonObject meta, TaskQueue.UpdateTask t)
				throws PresetLoadException, TimeoutException, DevsonException, InterruptedException, SettingsException
		{
			FxPlugin plugin = this.plugin;
			plugin.applyMeta(meta);
			plugin.loadState(context.effects, index);
		}

		@Override
		public final DevsonObject readPresetMeta(FileNode dir)
				throws FileNotFoundException
		{
			return PresetManager.readMeta(dir);
		}
	}
}
