package blob.parts;

import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.slider2.SliderView;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Raw EQ of a channel whose model slot chooses between the graphic EQ (0) and the parametric EQ
 * with the feedback analyzer (1, "PEQ / FBA").
 */
public final class IndexedEq
	extends DataModelNode
	implements IndexedEqualizer, Callback {
	public Slot<Integer> mode;
	public GraphicEq graphicEq;
	public Equalizer parametricEq;
	public SliderView feedbackAnalyzer;
	public final ProcessorModule owner;

	public IndexedEq(ProcessorModule owner) {
		this.owner = owner;
	}

	@Override
	public final Slot<Integer> getIndex() {
		return mode;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		onChanged(value, source);
	}

	public final void onChanged(Object value, Object source) {
		// Model 0 installs the graphic EQ as eq1; any other model installs the parametric EQ as
		// eq1 and the feedback analyzer as eq2.
		if ((Integer) value == 0) {
			owner.setEq1(graphicEq);
			owner.setEq2(null);
		} else {
			owner.setEq1(parametricEq);
			owner.setEq2(feedbackAnalyzer);
		}
	}
}
