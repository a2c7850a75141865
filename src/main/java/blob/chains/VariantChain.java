/*
 * Base of the chain bindings: a variant number chooses both the session descriptor and the
 * accepted firmware versions. The two-argument constructor fixes variant 0 and sets frEq. Every
 * subclass reaches it through its super call, so each chain below carries that flag.
 */
package blob.chains;

import blob.console7.MixerSession;
import blob.console2.ConsoleSessionV1;
import blob.mixsession.MixerBase;
import blob.mixers.Mixer;
import blob.net.Binding;
import blob.x322.ExtendedMixerSession;
import blob.version.Version;
import blob.version.VersionFormat;

public class VariantChain extends Binding {
	
	/**
	 * Variant:
	 * 0 - default
	 *
	 */
	public final int variant;
	
	public VariantChain(Mixer client, int target, int variant) {
		super(client, target);
		this.variant = variant;
	}
	
	public VariantChain(Mixer client, int target) {
		// The three-argument constructor does not set frEq; only this path does.
		this(client, target, 0);
		settings.putBoolean("frEq", true);
	}
	
	@Override
	public MixerBase getDescriptor() {
		// Any variant other than 0 or 1, including negative values, falls through to
		// ConsoleSessionV1.
		switch (variant) {
			case 0:  return new ExtendedMixerSession(this);
			case 1:  return new MixerSession(this);
			default: return new ConsoleSessionV1(this);
		}
	}
	
	@Override
	public VersionFormat[] getValidators() {
		// Uses the same split as getDescriptor: 0 accepts only 2.4, 1 only 26.9.3, and any other
		// value the 1.90–1.99 list, which leaves out 1.91 and 1.96.
		switch (variant) {
			case 0: return new VersionFormat[] { new Version(2, 4) };
			case 1: return new VersionFormat[] { new Version(26, 9, 3) };
			default: return new VersionFormat[] {
				new Version(1, 90),
				new Version(1, 92),
				new Version(1, 93),
				new Version(1, 94),
				new Version(1, 95),
				new Version(1, 97),
				new Version(1, 98),
				new Version(1, 99),
			};
		}
	}
}
