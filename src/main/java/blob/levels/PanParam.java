package blob.levels;

import blob.devson.ValueCodec;
import blob.param.curve.SteppedCurve;

public class PanParam extends SteppedCurve {
	public final int mode;

	@Override
	public float toLinear(float v) {
		// Mode 0 scales by the span, and mode 1 halves the decoded value. Any other mode passes
		// values through unchanged.
		switch(mode) {
			case 0: return v / super.span;
			case 1: return this.normalize(ValueCodec.decodeFloat16((int)v) / 2f);
			default: return v;
		}
	}
	@Override public float fromLinear(float v) {
		switch(mode) {
			case 0: return v * super.span;
			case 1: return ValueCodec.encodeFloat16((int)(this.denormalize(v) * 2));
			default: return v;
		}
	}
	
	public PanParam(float v0, float v1, float step, int dec, String name) {
		super(v0, v1, step, dec, name);
		this.mode = 1;
	}

	public PanParam(int mode) {
		// Mode 2 spans -100..100. All other modes span -37..37.
		super(mode == 2? -100 : -37, mode == 2? 100 : 37, 1, "", 0, "Pan", 0.5f);
		this.mode = mode;
		this.selectedIndex = 4;
	}
}
