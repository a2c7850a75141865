/*
 * A property factory that turns parameter descriptions into float or integer binding slots.
 * bindInfo and createRangedParam both return FloatValueBinding over this factory.
 * createRangedParam chooses FormattedLabel when dB is true and TextLabel otherwise, passing the
 * same arguments, then stores spin as selectedIndex. getCodec returns the sidechain field, which
 * stays null until assigned.
 */
package blob.filter2;

import blob.binding4.PropertyFactory;
import blob.codecs.ValueCodec;
import blob.dispatch2.Registry;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.parameter.ParameterHolder;
import blob.binding7.Slot;

public final class FilterEffect
extends PropertyFactory implements ParameterHolder<Object> {

	public ValueCodec<?> sidechain;

	@Override
	public final FloatValueBinding bindInfo(Parameter2 parameter) {
		return new FloatValueBinding(this, parameter);
	}

	@Override
	public final FloatValueBinding createRangedParam(String name, float start, float end, float offset, boolean dB, String units, int precision, float defRatio, int spin) {
		ScaledParameter info = dB ? new FormattedLabel(start, end, offset,
			units, precision, name, defRatio) : new TextLabel(start, end,
			offset, units, precision, name, defRatio);
		info.selectedIndex = spin;
		return new FloatValueBinding(this, info);
	}

	@Override
	public final Slot<Integer> bindInteger(Parameter2 param) {
		return new IntValueBinding(this, param);
	}

	@Override
	public final ValueCodec<?> getCodec() {
		return sidechain;
	}

	public FilterEffect(Registry x, String y, Number z) {
		super(x, y, z);
	}
}
