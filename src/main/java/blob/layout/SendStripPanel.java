/*
 * Shows four peak meters for a module's sends in two labelled columns, with a scale between them,
 * all padded over a background area. "Pre" holds the first two meters and "Post" the last two. The
 * constructor builds the meters from the app config's current session, and createDrawable
 * positions and arranges them. bindStrip points the meters at the module's buses and hides the
 * panel when the input or output bus is missing.
 */
package blob.layout;

import blob.overlay.Overlay;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.meter4.PeakMeter;
import blob.meter4.ScaleLabels;
import blob.f0.Dimens;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class SendStripPanel extends SimpleActorGroup {

	public final StyledArea input;
	public final PeakMeter sendA, sendB, sendC, sendD;
	public final ScaleLabels meter;
	public final TextLabel preBus;
	public final TextLabel postBus;

	public SendStripPanel(ActivityNavigator navigator) {
		super(navigator);

		this.input = new StyledArea(context);
		this.preBus = new TextLabel(context, "Pre");
		this.postBus = new TextLabel(context, "Post");

		LauncherDelegate app = navigator.app;
		AbstractMixerScreen mixerScreen = (AbstractMixerScreen) app.context;
		// All four meters are created against the session current when the panel is constructed.
		MixerBase mixer = app.config.currentSession;
		this.sendA = new PeakMeter(mixer, navigator);
		this.sendB = new PeakMeter(mixer, navigator);
		this.sendC = new PeakMeter(mixer, navigator);
		this.sendD = new PeakMeter(mixer, navigator);
		// The scale labels are built against the first meter.
		this.meter = new ScaleLabels(navigator, sendA);


		this.addChild(input);
		this.addChild(preBus);
		this.addChild(postBus);
		this.addChild(sendA);
		this.addChild(sendB);
		this.addChild(sendC);
		this.addChild(sendD);
		this.addChild(meter);
	}

	@Override
	public final Overlay createDrawable() {

		// Before layout, each meter's x position is set to 0.7 meter units and each label's to
		// half a label unit.
		float w = Dimens.meterUnit * 0.7f;
		sendA.position.x = w;
		sendB.position.x = w;
		sendC.position.x = w;
		sendD.position.x = w;
		float w2 = Dimens.labelUnit * 0.5f;
		preBus.position.x = w2;
		postBus.position.x = w2;

		ColumnLayout group0 = new ColumnLayout(Dimens.spacing, 0);
		group0.alignment = 0;
		group0.add(preBus);

		ExpandLayout row0 = new ExpandLayout(Dimens.spacing, 4);
		row0.add(sendA);
		// The second meter of each column is added only when visible, while the first is always
		// added.
		if (sendB.visible)
			row0.add(sendB);
		row0.asLayout();

		group0.add(row0);

		ColumnLayout group1 = new ColumnLayout(Dimens.spacing, 0);
		group1.alignment = 0;
		group1.add(postBus);

		ExpandLayout row1 = new ExpandLayout(Dimens.spacing, 4);
		row1.add(sendC);
		if (sendD.visible)
			row1.add(sendD);

		row1.asLayout();

		group1.add(row1);


		// The pre column, scale and post column sit in one row with no spacing between them.
		ExpandLayout container = new ExpandLayout(0.0f, 0);

		group0.asLayout();
		container.add(group0);
		container.add(meter);
		group1.asLayout();
		container.add(group1);

		// The first entry of finishLayout's list is what gets padded and set over the input
		// background, inside the column from addAndCreateEntry.
		ArrayList items = ObjectFactory.finishLayout(container);

		float p = Dimens.spacing;

		ColumnLayout c = MultiFactory.addAndCreateEntry(items, container, 0, 0.0f);
		c.alignment = 2;
		c.alignment = 0;

		PaddingLayout e = new PaddingLayout((Overlay) items.get(0));
		e.setPadding(p);
		e.asLayout();
		SplitLayout layout = new SplitLayout(e, input);
		c.add(layout);
		c.asLayout();

		float width = c.size.x;

		return c;
	}

	public final void bindStrip(ProcessorModule descriptor) {
		// Both the input and output buses are required, but the send and return buses are passed
		// on as they are.
		if(descriptor.outputBus == null || descriptor.inputBus == null) {
			this.visible = false;
			return;
		}
		this.sendA.setSource(descriptor.inputBus);
		this.sendB.setSource(descriptor.sendBus);
		this.sendC.setSource(descriptor.outputBus);
		this.sendD.setSource(descriptor.returnBus);

		this.visible = true;
		// reset is called only once the panel already has a positive width.
		if(boundsWidth > 0.0f) this.reset();
	}
}
