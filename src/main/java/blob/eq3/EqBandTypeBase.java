/*
 * Builds parametric bands that bind gain, frequency, Q and type to consecutive entries of
 * holdParam.rawRoutes. Callers must set channelIndex, params, freqParam and holdParam before
 * calling buildSection. Each binding takes the next route through nextRouteIndex, so each call to
 * buildSection moves that cursor on by four. Subclasses override the name list and both slider
 * lists to offer more band types.
 */
package blob.eq3;

import blob.equalizer3.ParametricBand;
import blob.binding4.PropertyFactory;
import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.choices.Choices;
import blob.bindings3.FieldFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.ParamTable;
import blob.param4.Parameter2;
import blob.eq5.BandGuardParams;
import blob.eq5.EqualizerProcessor;

import java.util.ArrayList;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class EqBandTypeBase {
	/**
	 * Route cursor that starts at 0 and only grows, so bands built one after another never share a
	 * route.
	 */
	public int nextRouteIndex;
	public final ArrayList bandNamesList;
	public final int bandCount;
	public ParamTable freqParam;
	public EqualizerProcessor holdParam;
	public BandGuardParams params;
	public int channelIndex;

	public EqBandTypeBase(int bandCount) {
		nextRouteIndex = 0;
		bandNamesList = new ArrayList();
		this.bandCount = bandCount;
	}

	/**
	 * Takes the route at the cursor and then advances it; going past the end of rawRoutes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final PropertyFactory.FloatValueBinding bindParam(Parameter2 _params) {
		FieldFactory routeField = this.holdParam.rawRoutes[this.nextRouteIndex++];
		return new FloatValueBinding(routeField, _params);
	}

	public String[] getBandNames() {
		return new String[] { "PEQ", "SHV" };
	}

	public SteppedSlider createFreqBands() {
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(5, 1) };
		return new SteppedSlider("Type", isMultiband);
	}

	public SteppedSlider createQBands() {
		Option[] isMultiband = { Choices.option(0, 0), Choices.option(4, 1) };
		return new SteppedSlider("Type", isMultiband);
	}

	/**
	 * Routes are taken in a fixed order (gain, frequency, Q, then type), e.g. a second band built
	 * with the cursor at 4 uses routes 4 to 7. The hasQ flag only picks which callback object
	 * drives the type choice; both branches use the same names.
	 */
	public final ParametricBand buildSection(final boolean hasQ) {
		final ParametricBand band = new ParametricBand(this.channelIndex, this.params);
		band.setGain(this.bindParam(this.freqParam.inputCurve));
		band.setFreq(this.bindParam(this.freqParam.outputCurve));
		band.setQ(this.bindParam(this.freqParam.mixCurve));
		String[] names = this.getBandNames();
		if (hasQ) {
			CallbackDispatcher typeList2 = new CallbackDispatcher(19, this);
			FieldFactory typeParams2 = this.holdParam.rawRoutes[this.nextRouteIndex++];
			band.setType(new FieldFactory.CaseInsensitiveChoice(typeParams2, names, typeList2));
			return band;
		} else {
			TaggedCallback typeList = new TaggedCallback(20, this);
			FieldFactory typeParams = this.holdParam.rawRoutes[this.nextRouteIndex++];
			band.setType(new FieldFactory.CaseInsensitiveChoice(typeParams, names, typeList));
			return band;
		}
	}

}
