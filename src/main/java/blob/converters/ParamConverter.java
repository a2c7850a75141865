package blob.converters;

import blob.param4.Parameter2;

/**
 * A delay parameter seen in milliseconds: every mapping goes to the wrapped parameter. The
 * distance converters read the delay through it, so all editors share one underlying value.
 */
public final class ParamConverter extends Parameter2 {
	public final Parameter2 parameter;

	public ParamConverter(Parameter2 parameter) {
		super(parameter.step);
		this.parameter = parameter;
	}

	@Override
	public final String getUnit() {
		return parameter.getUnit();
	}

	@Override
	public final float normalize(float value) {
		return parameter.normalize(value);
	}

	@Override
	public final float denormalize(float value) {
		return parameter.denormalize(value);
	}

	@Override
	public final float toLinear(float value) {
		return parameter.toLinear(value);
	}

	@Override
	public final float fromLinear(float value) {
		return parameter.fromLinear(value);
	}

	@Override
	public final String formatValue(float value) {
		return parameter.formatValue(value);
	}

	@Override
	public final String formatNumber(float value) {
		return parameter.formatNumber(value);
	}
}
