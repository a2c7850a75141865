/*
 * Choice slider whose device values are decoded and shifted by a fixed offset before SteppedSlider
 * maps them to a choice, and shifted back before encoding.
 */
package blob.levels;

import blob.devson.ValueCodec;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class OffsetChoiceParam extends SteppedSlider {
	public final int offset;

	@Override public final float toLinear(float v) {
		return super.toLinear(ValueCodec.decodeFloat16(Math.round(v)) - offset);
	}
	@Override public final float fromLinear(float v) {
		return ValueCodec.encodeFloat16(Math.round(super.fromLinear(v)) + offset);
	}

	public OffsetChoiceParam(String name, Option[] options, int offset) {
		super(name, options); this.offset = offset;
	}
}
