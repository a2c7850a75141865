package blob.presets11;

import blob.d4.SettingsCodec;
import blob.mixsession.MixerBase;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.channel.ParamFactory;
import blob.library.VersionMismatchException;
import blob.model.RootNode;
import blob.stages.ChannelStrip;
import blob.stages.Stage;
import blob.module.ProcessorModule;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Splits a preset into channel strips picked by a scope bit mask plus the always-enabled ones.
 * applyScope passes metaData to each picked strip's stage and runs process on a module; restore
 * does the same with collect, gathering errors and warnings from every strip and throwing them
 * together at the end. A VersionMismatchException from a stage's applyMeta is ignored per strip.
 */
public abstract class ScopedPresetBase
	extends PresetModel

{

	public int scope;
	
	public ScopedPresetBase(MixerBase<?> mixer, CompositeListener listener)
	{
		super(mixer, listener);
		scope = 0;
	}
	
	@Override
	public final PresetInfo find(String name)
	{
		PresetInfo presetInfo = ParamFactory.findPath(this, name);
		// Stamps the current scope onto the found info.
		presetInfo.scope = scope;
		return presetInfo;
	}
	
	public abstract ArrayList<ChannelStrip> getSteps();
	
	@Override
	public final DevsonObject createSettings()
	{
		// Writes scope into the shared metaData and returns that same object.
		metaData.putInt(scope, "scope");
		return metaData;
	}
	
	@SneakyThrows
	public final void applyScope(int scope, ProcessorModule txGroup)
	{
		this.scope = scope;
		
		
		{
			ArrayList<ChannelStrip> steps = filterSteps(scope);
			for(Iterator<ChannelStrip> it = steps.iterator(); it.hasNext();)
			{
				ChannelStrip step = it.next();
				Stage stage = step.factory.get(this);
				{
					try
					{
						stage.applyMeta(metaData);
					}
					catch (Exception e)
					{
						// only a version mismatch is ignored here
						if (!(e instanceof VersionMismatchException))
							throw e;
					}
				}
				stage.process(txGroup);
			}
		}

	}
	
	@SneakyThrows
	public final void restore(int scope, ProcessorModule inGroup) throws PresetLoadException, InterruptedException
	{
		// Clears any earlier cancellation before the strips are walked.
		loading = false;
		{
			
			errors.clear();
			warnings.clear();
			notifier.onSync();
			try
			{
				Iterator<ChannelStrip> it = filterSteps(scope).iterator();
				while(it.hasNext())
				{
					ChannelStrip strip = it.next();
					
					{
						// cancelled: stop without reporting collected problems
						if (loading)
							return;
						Stage stage = strip.factory.get(this);
						{
							try
							{
								stage.applyMeta(metaData);
							}
							catch (Exception e)
							{
								if (!(e instanceof VersionMismatchException))
									throw e;
							}
							
							try
							{
								stage.collect(inGroup);
							}
							catch (Exception e)
							{
								if (e instanceof PresetLoadException)
								{
									errors.addAll(((PresetLoadException) e).errors);
									warnings.addAll(((PresetLoadException) e).warnings);
								}
								else if (e instanceof DevsonException)
								{
									// A DevsonException costs only this strip; the others are
									// still restored.
									errors.add(strip.label + " restore failed: " + e.getMessage());
								}
								else
								{
									throw e;
								}
							}
						}	
						
						
					}
				}
			} finally
			{
				// Runs even on cancel or exception: resumes a suspended target with one "*" event,
				// as CompositeListener.reset does, but keeps its listeners.
				CompositeListener listener = presetStore;
				if (listener.suspended)
				{
					RootNode rootnode = listener.target;
					String s = "*";
					rootnode.notifyUpdate(listener,s);
					listener.suspended = false;
				}
			}
			
			// Thrown only after every picked strip has run, with all problems together.
			if (!errors.isEmpty() || !warnings.isEmpty())
				throw new PresetLoadException(errors, warnings);
		}
	}
	
	
	
	
	/**
	 * Keeps the strips that are always on (enabled) or whose id bit is set in scope, in their
	 * original order.
	 */
	public final ArrayList<ChannelStrip> filterSteps(int scope)
	{
		ArrayList<ChannelStrip> steps = getSteps();
		ArrayList<ChannelStrip> result = new ArrayList<ChannelStrip>();
		for(Iterator<ChannelStrip> iterator = steps.iterator(); iterator.hasNext();)
		{
			ChannelStrip strip = iterator.next();
			if (strip.enabled || SettingsCodec.testBit(scope, strip.id))
				result.add(strip);
		}

		return result;
	}
	


}
