/*
 * Channel strip base that recomputes cachedLevel from the subclass's computeLevel after each
 * advance and setPosition, and before handing off to the parent build, so the field matches the
 * strip's current position.
 */
package blob.pipeline;

import blob.mixer20.Bus;
import blob.dispatch2.Element;
import blob.module.ProcessorModule;
import blob.routing21.Dispatcher;
import blob.mixsession.MixerBase;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

/**
 * Channel strip that keeps its console level up to date whenever it is
 * advanced, moved or built.
 */
public abstract class BasePipeline<T extends MixerBase<?>, P extends Element> extends ChannelStrip<T> {

	public P session2;

	public int cachedLevel;

	public BasePipeline(StripBuilder<T> strips, Bus user, Dispatcher compute) {
		super(strips, user, compute);
		cachedLevel = 0;
	}

	@Override
	public final void advance() {
		super.advance();
		cachedLevel = computeLevel();
	}

	@Override
	public final void setPosition(int remap, int offset) {
		// The remap argument is not forwarded: the parent always receives 0.
		super.setPosition(0, offset);
		cachedLevel = computeLevel();
	}

	@Override
	public ProcessorModule build() {

		// Computed before super.build() so the level is current for the whole build.
		cachedLevel = computeLevel();

		return super.build();
	}

	public abstract int computeLevel();
}
