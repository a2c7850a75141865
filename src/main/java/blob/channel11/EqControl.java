/*
 * Holds the EQ model choice for a processor module, offering PEQ, GEQ and TEQ as a stepped slider
 * whose index slot is modeParam. A change of that slot posts a task carrying the new value to the
 * owner's document.
 */
package blob.channel11;

import blob.param.curve.HasLabel;
import blob.license.TaskRunnable;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class EqControl extends DataModelNode implements IndexedEqualizer, HasLabel, Callback
{
	public GraphicEq graphicEq;
	public EqSection eqSection;
	public Slot<Integer> modeParam;
	public final ProcessorModule owner;

	public EqControl(ProcessorModule owner)
	{
		this.owner = owner;
	}

	@Override
	public final Parameter2 getLabel()
	{
		Option[] options = { new Option("PEQ", 0, 0), new Option("GEQ", 1, 1), new Option("TEQ", 2, 2) };
		return new SteppedSlider("Model", options);
	}

	@Override
	public final Slot<Integer> getIndex()
	{
		return modeParam;
	}

	@Override
	public final void onValueChanged(Object newVal, Object adapter)
	{
		// The new value must be an Integer; any other type throws ClassCastException here.
		final Integer n = (Integer) newVal;
		owner.document.post(new TaskRunnable(8, this, n));
	}
}
