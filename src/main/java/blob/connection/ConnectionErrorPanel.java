/*
 * Shows a connection-problem panel with an issue label, a labelled fader, a hint label and a
 * nested diagnostics panel that starts a diagnostic run. The outer panel leaves its drawable to
 * subclasses and lays itself out by placing that drawable over its own bounds. When its run button
 * fires, the nested panel registers on the connection state machine and then disconnects the mixer
 * connection. When the machine reaches the idle phase, the nested panel unregisters and navigates
 * to the IP test page, prefilled with its host when that is not null.
 */
package blob.connection;

import blob.strip5.InputView;
import blob.connection2.ConnectionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.fader2.LabeledFader;
import blob.gesture.SimpleActorGroup;
import blob.geom.Vec2;
import blob.host.LauncherDelegate;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.f0.Dimens;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.settings.IpTestPage;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public abstract class ConnectionErrorPanel extends SimpleActorGroup {
	public final TextLabel issueLabel = new TextLabel(context, "");
	public final LabeledFader diagnosticButton = new LabeledFader(context);
	public final TextLabel hintLabel = new TextLabel(context, "");
	public final DiagnosticsPanel diagnosticsPanel;
	public final StyledArea headerSpacer;

	public ConnectionErrorPanel(ActivityNavigator navigator, String host) {
		super(navigator);
		headerSpacer = new StyledArea(navigator);
		addChild(headerSpacer);
		issueLabel.setFontSize(TextureManager.smallFontSize);
		issueLabel.position.y = 40.0f * Dimens.unit;
		addChild(issueLabel);

		// The diagnostic fader starts in the on state.
		diagnosticButton.setOn(true);
		Vec2 ddPos = diagnosticButton.position;
		float unit = Dimens.unit;
		ddPos.y = 20.0f * unit;
		diagnosticButton.position.x = 20.0f * unit;
		addChild(diagnosticButton);

		hintLabel.setFontSize(10);
		addChild(hintLabel);
		// The host is handed on so the diagnostics panel can prefill the IP test page once the run
		// ends.
		this.diagnosticsPanel = new DiagnosticsPanel(navigator, host);
		addChild(diagnosticsPanel);
	}

	/**
	 * Casts whatever the subclass's createDrawable returns to BorderLayout, so a subclass
	 * returning any other Overlay fails here with a ClassCastException; a new drawable is built on
	 * every layout pass.
	 */
	@Override
	public final void updateLayout() {
		((BorderLayout) createDrawable()).setBounds(this.boundsX, this.boundsY,
				this.boundsWidth, this.boundsHeight);
	}

	@Override
	public abstract Overlay createDrawable();

	/**
	 * Receives clicks from its run button and connection transitions from the state machine while a
	 * diagnostic run is active.
	 */
	public static final class DiagnosticsPanel extends SimpleActorGroup implements IntListener, TransitionListener {
		public final TextLabel issueLabel = new TextLabel(context, "Connection issues?");

		public final InputView runButton;
		public final String hostName;

		@Override
		public final Overlay createDrawable() {
			Widget issueLabel = this.issueLabel;
			Widget runButton = this.runButton;
			float unit = Dimens.margin;
			Vec2 runPos = runButton.position;
			// The run button sits 0.7 margins down and two pads in, and the issue label takes the
			// same x so both share a left edge.
			runPos.y = unit * 0.7f;
			runPos.x = Dimens.pad * 2.0f;
			issueLabel.position.x = runPos.x;
			ColumnLayout inner = new ColumnLayout(Dimens.gap, 0);
			inner.addChild(issueLabel);
			inner.addChild(runButton);
			inner.asLayout();
			return inner;
		}

		// Once the diagnostic run is back to idle, open the IP test page
		@Override
		public final void onTransition(Transition transition, Object obj) {
			// Only a transition into IDLE acts; every other phase is ignored while the listener
			// stays registered.
			if (transition.to.phase == ConnectionState.IDLE) {
				// Unregistering first means a later idle transition cannot open the page a second
				// time.
				dispose();
				ActivityNavigator navigator = this.context;
				IpTestPage ipTest = (IpTestPage) navigator.app.getComponent(54);
				String hostName = this.hostName;
				// A null host leaves the page's IP text as it was.
				if (hostName != null) {
					ipTest.ipText.set(hostName, ipTest);
				}
				navigator.navigate(ipTest);
			}
		}

		@Override
		public final void onIntChanged(int arg0) {
			LauncherDelegate launcher = this.context.app;
			AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
			MixService config = launcher.config;
			// Register before dropping the connection attempt, so the transition back to idle is
			// not missed; dispose removes the registration.
			config.stateMachine.addListener(this);
			config.mixerConnection.disconnect();
		}

		@Override
		public final void dispose() {
			LauncherDelegate launcher = this.context.app;
			AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
			launcher.config.stateMachine.removeListener(this);
		}

		public DiagnosticsPanel(ActivityNavigator navigator, String host) {
			super(navigator);
			this.runButton = new InputView(navigator, "Run diagnostic", 0);
			this.hostName = host;
			addChild(this.issueLabel);
			addChild(this.runButton);
			// Clicks on the run button reach onIntChanged through this parent listener.
			runButton.parentListener = this;
		}
	}
}
