/*
 * Overview screen for the selected channel. One OverviewPanel passes the channel and mixer to its
 * input, gate, compressor, EQ, routing and output sub-panels. Integer events from the panel open
 * the matching detail screen. The panel is built lazily and released on exit or clearHighlight, so
 * the next onEnter builds a fresh one.
 */
package blob.mixer25;

import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;

public final class OverviewModule extends ChannelModuleBase implements blob.listeners.IntListener {
	
	public OverviewModule(AndroidMeterView view, int index) {
		super(view, index);
	}

	@Override
	public final void onEnter() {
		app.setSubtitle("Overview");
		super.onEnter();
		if (panel == null) panel = new OverviewPanel(app, this);
		try {
			// If a feature is unsupported, onEnter returns without setting the content.
			panel.process(selectedChannel, mixer);
		} catch (blob.exception.FeatureNotSupportedException e) {
			return;
		}
		app.setContent(panel);
	}

	public OverviewPanel panel;
	
	@Override
	public final void onExit() {
		super.onExit();
		final blob.effects10.EffectView current = panel;
		if (current != null) {
			current.release();
			panel = null;
		}
	}

	@Override
	public final void clearHighlight() {
		super.clearHighlight();
		final blob.effects10.EffectView current = panel;
		if (current != null) {
			current.release();
			panel = null;
		}
	}

	@Override
	public final void onIntChanged(int index) {
		// Maps events to host component ids: 0 to 3 go to 9 to 12, 5 goes to 14 and 6 goes to 40.
		// Any other value, 4 included, leaves view null, so nothing opens.
		ChannelModuleBase view = null;
		final blob.host.ServiceHost host = this.context;
		switch (index) {
			case 0: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(9); break;
			case 1: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(10); break;
			case 2: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(11); break;
			case 3: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(12); break;
			case 5: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(14); break;
			case 6: view = (ChannelModuleBase) ((blob.mixer28.AbstractMixerScreen) host).createComponent(40); break;
		}
		if (view != null) app.navigate(view);
	}

	public static final class OverviewPanel extends blob.effects10.EffectView {
		
		public final blob.panels.OverviewBody body;
		
		public OverviewPanel(ActivityNavigator navigator, OverviewModule module) {
			super(navigator);
			body = new blob.panels.OverviewBody(navigator, module);
			addChild(body);
		}
		
		@Override
		public final void process(blob.module.ProcessorModule channel, blob.mixsession.MixerBase<?> mixer) throws blob.exception.FeatureNotSupportedException {
			// The base runs first, and a FeatureNotSupportedException from any step skips the
			// remaining sub-panels.
			super.process(channel, mixer);
			final blob.panels.OverviewBody body = this.body;
			body.inputPanel.process(channel, mixer);
			body.gatePanel.process(channel, mixer);
			body.compPanel.process(channel, mixer);
			body.eqPanel.process(channel, mixer);
			// The routing view takes only the channel, not the mixer.
			body.routingPanel.channelView.setChannel(channel);
			body.outputPanel.process(channel, mixer);
		}

		@Override
		public final void layoutContent(float left, float top, float width, float height) {
			body.setBounds(left, top, width, height);
		}
		
	}
	
}
