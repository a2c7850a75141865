package blob.dynamics11;

import blob.control2.Toggle;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.pending.ActionFactory;
import blob.binding7.Slot;

public final class GainParam extends DelegatingLabel  implements Toggle {
	public boolean enabled;
	public final ActionFactory controls;

    public GainParam( ActionFactory controls ) {
        this( createGainParam( controls, false ), controls );
    }

    private GainParam( Parameter2 initial, ActionFactory controls ) {
        super(initial.step);
        delegate = initial;
        this.controls = controls;
    }

    // The gain range is centred on the distance between the two slot values.
    public static TextLabel createGainParam(ActionFactory controls, boolean s) {
        // Both slots must hold Integer values, or these casts throw.
        int ceiling = (Integer) ((Slot)controls.context).get();
        int floor = (Integer) ((Slot)controls.delegate).get();
        // For example, slots of 40 and 10 give distance = 30, so the range is 18 to 72 dB, or -2 to 52
        // dB when s is true.
        int distance = Math.abs(ceiling - floor);
        floor = distance - 12;
        ceiling = distance + 42;
        if (s) {
            floor = distance - 32;
            ceiling = distance + 22;
        }
        return new TextLabel(floor, ceiling, 1.0f, " dB", 1, "Gain", 0.2f);
    }

    @Override
    public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean b) {
		this.enabled = b;
		// A new delegate is built from the current slot values, so the range follows the toggle.
		setDelegate( GainParam.createGainParam( controls, b ) );
	}

	@Override
	public float toLinear(float n2) {
		// This uses a fixed 12 to 66 dB span, not the delegate's range.
		return (n2 -= 12.0f) / 54.0f;
	}

	@Override
	public float fromLinear(float n2) {
		return 12.0f + n2 * 54.0f;
	}
}
