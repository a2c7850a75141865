/*
 * Binds a control to one signal generator from the mixer's createFxUnits list, chosen by index,
 * and to one of its values chosen by key2: "on", "lvl" or "freq". Both choices are stored as "idx"
 * and "val", defaulting to 0 and "on". activate builds a boolean or float setting bound to the
 * matching slot and marks the binding active. It sets NullSetting.EMPTY instead when the index is
 * out of range or the slot is missing.
 */
package blob.channel;

import blob.zr.ChannelInfo;
import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.binding7.Slot;
import blob.setting.BooleanSetting;
import blob.setting.FloatSetting;
import blob.setting.NullSetting;
import blob.zr.ChannelInfo;

public final class SigGenChannel extends ChannelBase
{
	/**
	 * Holds the value key, which the "val" entries of the label source and settings fill with
	 * "on", "lvl" or "freq".
	 */
	public String key2;
	public int index;

	@Override
	public final NamedList<ChannelNode> getLabelSource()
	{
		NamedList<ChannelNode> result = super.getLabelSource();

		ChannelNode sigGenRoot = ChannelNode.createWithName("Sig Gen");
		sigGenRoot.path = "idx";
		ChannelInfo[] signals = this.host.getMixer().createFxUnits();

		// Adds one entry per unit, labelled 1-based while key3 holds the 0-based index: unit 0
		// appears as "1".
		for (int a = 0; a < signals.length; a++)
		{
			ChannelNode slot = ChannelNode.createWithName(a + 1 + "");
			slot.key3 = a;
			slot.scope = 0;
			sigGenRoot.addChild(slot);
		}
		result.add(sigGenRoot);

		ChannelNode valueRoot = ChannelNode.createWithName("Value");
		valueRoot.path = "val";
		ChannelNode param = ChannelNode.createWithName("Freq");
		param.key3 = "freq";
		param.scope = 2;
		valueRoot.addChild(param);

		param = ChannelNode.createWithName("Level");
		param.key3 = "lvl";
		param.scope = 2;
		valueRoot.addChild(param);

		param = ChannelNode.createWithName("On");
		param.key3 = "on";
		param.scope = 1;
		valueRoot.addChild(param);

		result.add(valueRoot);

		return result;
	}

	@Override
	public final String getName2()
	{
		StringBuilder builder = new StringBuilder("SigGen ");
		return ParamFactory.appendSum(this.index, 1, builder);
	}

	@Override
	public final void saveSettings(DevsonObject prefs)
	{
		// putInt takes the value before the key, while putString takes the key first.
		prefs.putInt(this.index, "idx");
		prefs.putString("val", this.key2);
	}

	@Override
	public final void loadSettings(DevsonObject prefs, boolean creating)
	{
		this.index = prefs.getInt(0, "idx");
		this.key2 = prefs.getString("val", "on");
	}

	@Override
	public final void activate()
	{
		ChannelInfo[] signals = this.host.getMixer().createFxUnits();

		int index = this.index;

		// For an index out of range, data becomes NullSetting.EMPTY and setActive is not called.
		if (index >= 0 && index < signals.length)
		{
			ChannelInfo signal = signals[index];

			// The three key checks are independent. With an unknown key none of them matches, data
			// keeps its previous value, and setActive(true) still runs.
			if ("on".equals(this.key2))
			{
				Slot<Boolean> on = signal.getMuteState();
				if (on == null)
				{
					// A missing slot sets the empty setting and returns before setActive.
					this.data = NullSetting.EMPTY;
					return;
				}

				BooleanSetting parameter = new BooleanSetting(this);
				parameter.bind(on);

				this.data = parameter;
			}

			if ("lvl".equals(this.key2))
			{
				Slot<Float> param = signal.getLevel();
				if (param == null)
				{
					this.data = NullSetting.EMPTY;
					return;
				}

				FloatSetting parameter = new FloatSetting(this);
				parameter.bind(param);

				this.data = parameter;
			}

			if ("freq".equals(this.key2))
			{
				// The frequency is read from the gain slot of the unit's first send.
				Slot<Float> param = signal.getSends()[0].getGain();
				if (param == null)
				{
					this.data = NullSetting.EMPTY;
					return;
				}

				FloatSetting parameter = new FloatSetting(this);
				parameter.bind(param);

				this.data = parameter;
			}
			this.setActive(true);
			return;
		}

		this.data = NullSetting.EMPTY;
	}

	public SigGenChannel(int id, AppComponents host, String key)
	{
		super(id, host, key);
	}
}
