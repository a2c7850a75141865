/*
 * Holds the settings for knob input: a sensitivity ratio picked by index from a fixed table, and
 * one action code each for click, double click and long click. The static helpers turn the action
 * codes and the ratio table into choices that pair a code with a label.
 */
package org.dranevik.mixingstation.core.settings.model;

import blob.d5.Holder;
import blob.annotations2.FieldBinding;

public class KnobSettings
{
	@FieldBinding("knobRatios")
	public int knobRatioIndex = 4;
	/**
	 * The table runs from 1.4 down to 0.2 in steps of 0.1, so the default index 4 picks 1.0. In
	 * ratioOptions each code is the array index, so code 0 is labeled "1.4".
	 */
	public static final float[] knobRatioValues = new float[]{1.4f, 1.3f, 1.2f, 1.1f, 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f};

	@FieldBinding("knobClick") @ActionBinding
	public int knobClick = 0;

	@FieldBinding("knobDoubleClick") @ActionBinding
	public int knobDoubleClick = 1;

	// marks fields that hold one of the codes from clickActions()
	public @interface ActionBinding
	{

	}

	/**
	 * Field initializers run before this body wherever they are declared, so the three codes
	 * passed in replace the defaults, including knobLongClick's.
	 */
	public KnobSettings(int knobClick, int knobDoubleClick, int knobLongClick)
	{
		this.knobClick = knobClick;
		this.knobDoubleClick = knobDoubleClick;
		this.knobLongClick = knobLongClick;
	}

	@FieldBinding("knobLongClick") @ActionBinding public int knobLongClick = 1;

	public KnobSettings()
	{
	}

	public static Holder<String>[] clickActions()
	{
		return new Holder[]{Holder.withCode(0, "None"), Holder.withCode(1, "Open popup"), Holder.withCode(2, "Reset value")};
	}

	public static Holder<String>[] ratioOptions()
	{
		Holder[] options = new Holder[knobRatioValues.length];

		for(int i = 0; i < knobRatioValues.length; i++)
		{
			options[i] = Holder.withCode(i, String.valueOf(knobRatioValues[i]));
		}

		return options;
	}
}
