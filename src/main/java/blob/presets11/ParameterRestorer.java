/*
 * Moves parameter values between live Slot bindings and a DevsonObject preset. restoreParam writes
 * a slot's current value under a key; restoreParameter and restoreValue read one back, validate,
 * convert, clamp and quantize it, and push it through the Syncable notifier. Problems do not stop
 * a restore: they are collected in the shared errors and warnings lists, which callers clear
 * beforehand and read afterwards. Subclasses supply createSettings, the object a save starts from.
 */
package blob.presets11;

import blob.settings7.SettingsException;
import blob.binding4.PropertyFactory;
import blob.convert.ConverterRegistry;
import blob.mixsession.MixerBase;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.exception.AppException;
import blob.filter3.FilterMatcher;
import blob.filter3.ResultCollector;
import blob.format.SerialHelper;
import blob.model.Node2;
import blob.d5.Option;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.scaling.ValueScaling;
import blob.sync.Syncable;
import blob.validate.Validator;
import lombok.SneakyThrows;

import java.util.concurrent.TimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class ParameterRestorer
{
	public final MixerBase<?> owner;
	public final Syncable notifier;
	public final CompositeListener presetStore;
	/**
	 * Values that could not be restored; ScopedPresetBase.restore clears this list first and
	 * throws it in a PresetLoadException.
	 */
	public final ArrayList<String> errors = new ArrayList<String>();
	public final ArrayList<String> warnings = new ArrayList<String>();
	
	
	public final ConverterRegistry converter = new ConverterRegistry();
	/**
	 * Starts empty; applyMeta replaces it, and ScopedPresetBase writes scope into it and hands it
	 * to each stage.
	 */
	public DevsonObject metaData = new DevsonObject();
	
	public void applyMeta(DevsonObject devsonobject) throws SettingsException
	{
		metaData = devsonobject;
	}
	
	/**
	 * Writes nothing when param or its value is null. Numbers with a parameter pass through
	 * ValueScaling and return to the slot's own type, Integer by rounding; any type besides
	 * Boolean, Float, String or Integer throws DevsonException.
	 */
	@SneakyThrows
	public final void restoreParam(DevsonObject jsonobjectstorage, String paramName, Slot param, int skipFlags) throws DevsonException
	{
		if (param != null)
		{
			Object paramVal = param.get();
			Parameter2 lParameter = param.getParameter();
			if (lParameter != null && paramVal != null)
			{
				float lValue = (Float) converter.convert(paramVal, paramVal.getClass(), Float.class);
				lValue = ValueScaling.scale(lValue, lParameter);
				// Stored relative to the default level, which restoreValue adds back for view type
				// 1 nodes: with a default level of 10, a value of 4 is stored as -6.
				if (skipFlags == 1)
					lValue -= owner.model.getDefaultLevel();
				if (paramVal.getClass() == Integer.class)
					paramVal = Math.round(lValue);
				else paramVal = converter.convert(lValue, Float.class, paramVal.getClass());
			}
			if (paramVal != null)
			{
				if (paramVal instanceof Boolean)
					jsonobjectstorage.putBoolean(paramName, (Boolean) paramVal);
				else
					if (paramVal instanceof Float)
						jsonobjectstorage.putFloat((Float) paramVal, paramName);
					else
						if (paramVal instanceof String)
							jsonobjectstorage.putString(paramName, (String) paramVal);
						else
							if (paramVal instanceof Integer)
								jsonobjectstorage.putInt((Integer) paramVal, paramName);
							else
								throw new DevsonException((new StringBuilder()).append("Unknown data type: ").append(paramVal.getClass()).append(" of ").append(paramName).toString());
			}
		}
	}
	
	
	
	public FilterMatcher<Node2> createFilter(String id)
	{
		FilterMatcher<Node2> filter = new FilterMatcher<>();
		filter.addFilter(new PresetTypeFilter(0));
		if (id != null)
			filter.prefix = id;
		return filter;
	}
	
	/**
	 * Skips the write when value equals the slot's current value unless stripLocked forces it;
	 * value must be non-null, since equals is called on it.
	 */
	public final <T> void setValue(Slot<T> param, T value, boolean stripLocked) throws TimeoutException, InterruptedException
	{
		{
			if (stripLocked || !value.equals(param.get()))
				notifier.setValue(param, value);
	
	
		}
	}
	
	public abstract DevsonObject createSettings();


	/**
	 * Rewrites, in place, every key containing '*' to use '.', so "ch*1*on" becomes "ch.1.on"; a
	 * starred key overwrites an existing dotted twin. Keys are gathered first, because removing
	 * from the map while iterating it can throw ConcurrentModificationException.
	 */
	@SuppressWarnings("unchecked")
	public final void restoreParameter(ResultCollector.MatchEntry<Node2> entry, DevsonObject settings, ValueConverter presetController) throws DevsonException, TimeoutException, InterruptedException
	{
		String name = entry.path;
		ArrayList<String> keys = new ArrayList<String>();
		for (Map.Entry<String,DevsonValue> mapEntry : settings.getMap().entrySet())
		{
			if (mapEntry.getKey().contains("*"))
				keys.add(mapEntry.getKey());
		}

		for (Iterator<String> keyIterator = keys.iterator(); keyIterator.hasNext();)
		{

			String skey = keyIterator.next();
			DevsonValue jsonvalue = settings.getMap().remove(skey);
			settings.getMap().put(skey.replace('*', '.'), jsonvalue);
		}

		DevsonValue jsonvalue =  settings.getValues(name);
		if (jsonvalue != null)
			restoreValue(entry.node, jsonvalue, presetController, name);
	}
	
	/**
	 * Only the first element of jsonVal.values is used. With a parameter the value is converted,
	 * option-checked, clamped, quantized and set; without one it is set as is, converted from Long
	 * for PropertyFactory slots, or converted to the class of the slot's current value, which must
	 * be non-null.
	 */
	public final void restoreValue(Node2 node, DevsonValue jsonVal, ValueConverter presetController, String label) throws DevsonException, TimeoutException, InterruptedException
	{
		// Model flag 0x80 makes each set here go through even when the value is unchanged.
		boolean stripLocked = (node.getModel().flags & 0x80) != 0;
		Slot parm = node.getValueBinding();
		if (parm != null)
		{
			Object oVal = jsonVal.values.get(0);
			Object nVal = parm.get();
			Validator validators[] = parm.getValidators();
			if (validators != null && ((oVal instanceof String)))
			{
				String sVal = (String) oVal;
				for (int i = 0; i < validators.length; i++)
					sVal = validators[i].format(sVal);

				oVal = sVal;
			}
			Parameter2 cp = parm.getParameter();
			if (cp != null)
			{
				if ((oVal instanceof Boolean) && cp.getOptions() != null)
				{
					setValue(parm, oVal, stripLocked);
					return;
				}
				if (!(oVal instanceof Number))
				{
					warnings.add((new StringBuilder()).append("'").append(label).append("' has invalid data type").toString());
					return;
				}
				float nVal1 = 0.0F;
				nVal1 = ConverterRegistry.numberConverter.toFloat(oVal);
				float absLvl;
				try
				{
					absLvl = presetController.convert(nVal1, cp);
				}
				catch (AppException me)
				{
					warnings.add(me.getMessage());
					return;
				}
				// View type 1 values (written with skipFlags 1) are stored relative to the model level
				// offset; adding it gives the absolute level.
				if (node.getModel().viewType == 1)
					absLvl += owner.model.getDefaultLevel();
				Option[] options = cp.getOptions();
				// Needs an exact float match with an option's order; a value without a match is
				// dropped with no warning or error.
				if (!cp.allowsAnyValue() && options != null && options.length > 0)
				{
					boolean found = false;
					for (int k = 0; k < options.length; k++)
					{
						if (options[k].order != absLvl)
							continue;
						found = true;
						break;
					}

					if (!found)
						return;
				}
				nVal1 = cp.toNormalized(absLvl);
				// A normalized 1.2 is clamped to 1.0; the warning is added only when the formatted
				// text of the two values differs.
				if (nVal1 < 0.0F || nVal1 > 1.0F)
				{
					String lastValue = (new StringBuilder()).append("").append(cp.formatValue(nVal1)).toString();
					nVal1 = SerialHelper.clamp01(nVal1);
					String newValue = (new StringBuilder()).append("").append(cp.formatValue(nVal1)).toString();
					if (!lastValue.equals(newValue))
						warnings.add((new StringBuilder()).append("'").append(label).append("' is out of bounds, using ").append(cp.formatValue(nVal1)).append(" instead of ").append(lastValue).toString());
				}
				nVal1 = cp.quantize(nVal1);
				absLvl = cp.fromNormalized(nVal1);
				// The current value's class picks the target type: an Integer slot given 3.6
				// receives 4.
				if (nVal.getClass() == Integer.class)
				{
					int rVal1 = Math.round(absLvl);
					setValue(parm, rVal1, stripLocked);
				}
				else
				{
					Object rVal2 = converter.convert(absLvl, Float.class, nVal.getClass());
					setValue(parm, rVal2, stripLocked);
				}
			}
			else if (oVal.getClass() == nVal.getClass())
			{
				setValue(parm, oVal, stripLocked);
			}
			else if (parm instanceof PropertyFactory)
			{
				setValue(parm, oVal.getClass() == Long.class ? converter.convert(oVal, oVal.getClass(), Integer.class) : oVal, stripLocked);
			}
			else
			{
				Class srcClass = oVal.getClass();
				oVal = converter.convert(oVal, srcClass, nVal.getClass());
				if (oVal == null)
				{
					String msg = (new StringBuilder()).append("Could not restore ").append(label).append(":").append(srcClass).append(" != ").append(nVal.getClass()).toString();
					errors.add(msg);
				}
				else
				{
					setValue(parm, oVal, stripLocked);
				}
			}
		}
		else
		{
			warnings.add((new StringBuilder()).append("'").append(label).append("' not available").toString());
		}
	}
	
	public ParameterRestorer(MixerBase<?> owner, Syncable notifier, CompositeListener presetStore)
	{
		this.owner = owner;
		this.notifier = notifier;
		this.presetStore = presetStore;
	}
	
	/**
	 * Shares owner, notifier and presetStore with the given restorer but gets its own empty
	 * errors, warnings, converter and metaData from the field initializers.
	 */
	public ParameterRestorer(ParameterRestorer stripFactory)
	{
		presetStore = stripFactory.presetStore;
		owner = stripFactory.owner;
		notifier = stripFactory.notifier;
	}
	
	
	
	/**
	 * Maps a stored number to an absolute level for one parameter; an AppException makes
	 * restoreValue skip that value with a warning.
	 */
	public interface ValueConverter
	{
		float convert(float value, Parameter2 cp) throws AppException;
	}
}
