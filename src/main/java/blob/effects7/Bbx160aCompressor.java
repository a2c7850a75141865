/*
 * Declares the parameters of a four-channel compressor effect. reset builds one ChannelSlot for
 * each of control sets 0 to 3 and binds its on, external sidechain, threshold, easy, ratio, output
 * gain and mix controls. It then adds the four slots as one container under PAGES. RatioParam maps
 * the ratio control between its stored position and the displayed ratio.
 */
package blob.effects7;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding.ParamItem.IndexedItem;
import blob.dynamics2.ParamKeys;
import blob.format.SerialHelper;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.param4.Parameter2;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class Bbx160aCompressor extends ModuleBase
{
	public static final class ChannelSlot extends IndexedItem
	{
		public ChannelSlot(int index)
		{
			super(index);
		}
	}
	
	public static final class RatioParam extends Parameter2
	{
		public String formatNumber(float value)
		{
			value = denormalize(value);
			
			// Ratios of 30 or more show as inf, including the 100 that denormalize returns when
			// the slope is exactly 1.
			if(value >= 30)
				return "inf";
			
			return SerialHelper.formatFixed(value, 1, false);
		}
		
		public String formatValue(float value)
		{
			return formatNumber(value).concat(":1");
		}
		
		public RatioParam(float value)
		{
			super(value);
		}
		
		/**
		 * Maps the position to a slope in four straight pieces, one per quarter of the range, then
		 * returns 1/(1 - slope). For example, 0.25 gives slope 0.5 and ratio 2, and 0.5 gives
		 * slope 0.7435897 and ratio about 3.9. Above 0.75 the slope passes 1, so 0.875 gives slope
		 * 1.5 and ratio -2.
		 */
		public float denormalize(float value)
		{
			if(value == 0)
				return 1;
			
			//piecewise mapping onto the slope (1 - 1/ratio), then back to the ratio
			float offset = 0.5f;
			float scaled;
			float linear;
			
			if(value < 0.5f)
			{
				float v = value * 2;
				
				if(v > 0.5f)
				{
					scaled = (v * 2 - 1) * 0.2435897f;
				}
				else
				{
					scaled = v * 2 * 0.4090909f;
					offset = 0.09090909f;
				}
				
				linear = scaled + offset;
			}
			else
			{
				float v = (value - 0.5f) * 2;
				
				if(v > 0.5f)
				{
					linear = (v * 2 - 1) * 1.0f + 1.0f;
				}
				else
				{
					scaled = v * 2 * 0.2564103f;
					offset = 0.7435897f;
					linear = scaled + offset;
				}
			}
			
			if(linear != 1)
				return 1 / (1 - linear);
			
			return 100;
		}
		
		/**
		 * Inverts denormalize through the slope 1 - 1/ratio: ratio 2 gives 0.25 and ratio -2 gives
		 * 0.875. A ratio of 0 gives 0.75, and slopes above 2 fall through to 0.
		 */
		public float normalize(float value)
		{
			if(value == 0)
				return 0.75f;
				
			float linear = 1 - 1 / value;
			
			if(linear <= 0.5f)
				return (linear - 0.09090909f) / 0.4090909f * 0.5f * 0.5f;
			
			if(linear > 0.5f && linear <= 0.744f)
				return ((linear - 0.5f) / 0.2435897f + 1.0f) * 0.5f * 0.5f;
			
			if(linear > 0.744f && linear <= 1.0f)
				return (linear - 0.7435897f) / 0.2564103f * 0.5f * 0.5f + 0.5f;
			
			if(linear > 1.0f && linear <= 2.0f)
				return ((linear - 1.0f) / 1.0f + 1.0f) * 0.5f * 0.5f + 0.5f;
			
			return 0;
		}
	
		public String getUnit()
		{
			return "Ratio";
		}
		
		public float fromLinear(float value)
		{
			// 0.75 is the position where denormalize reaches slope 1; it is moved to 0.751, which
			// falls into the top quarter.
			if(value == 0.75f)
				value += 0.001f;
			
			return value;
		}
	}
	
	@Override
	public final int getPortCount()
	{
		return 1;
	}
	
	@Override
	public final EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}
	
	@Override
	public final void reset()
	{
		{
			TypedContainer channels = new TypedContainer(ParamItem.class);

			for(int i=0;i<4;i++)
			{
				// Slot i takes all of its controls from control set i.
				DataModelNode d = new ChannelSlot(i);

				EffectBank.ControlSet ps1 = paramSets.getSet(i);

				d.bindTyped(ParamKeys.ON, ps1.getControl("active").toggle(1, "On"));
				d.bindValue("ectSc", ps1.getControl("extSCSelect").toggle(1, "Ext SC"));
				d.bindTyped(ParamKeys.CompressorKeys.THRESHOLD, ps1.getControl("threshold").createRangedParam("Threshold", -40, 20, 0.1f, false, " dB", 1, 1.0f, 0));
				d.bindValue("easy", ps1.getControl("overEasy").toggle(1, "Easy"));

				d.bindTyped(ParamKeys.CompressorKeys.RATIO, new FloatValueBinding(ps1.getControl("ratio"), new RatioParam(0.01f)));
				d.bindTyped(ParamKeys.GAIN, ps1.getControl("outputGain").createRangedParam("Output Gain", -20, 20, 0.1f, false, " dB", 1, 0.5f, 0));
				d.bindTyped(ParamKeys.MIX, ps1.getControl("mix").createRangedParam("Mix", 0, 100, 1, false, " %", 0, 1.0f, 0));

				channels.addContainerChild(d, false);
			}

			addNamed(channels, PAGES);
		}
	}
	
	@Override
	public final String getName()
	{
		return "bbx 160a";
	}

	public Bbx160aCompressor(EffectModule eb)
	{
		super(eb);
	}
}
