/*
 * Setup page for routing. It builds a two-column panel of source lists, follow toggles, level
 * areas and labels, binds them to the document's routing node and shows the panel as the app
 * overlay. setup creates the panel only the first time and rebinds it on every call, while release
 * disposes it so a later setup starts fresh. The panel rebuilds its whole layout tree each time
 * arrange is called, so nothing from an earlier layout carries over.
 */
package blob.routing2;

import blob.netheader.MultiFactory;
import blob.handlers.RoutingTargets;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.content.ContentLayout;
import blob.pref.ValueHolder;
import blob.model.DataModelNode;
import blob.tabs.TabSpec;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.shapes.StyledArea;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.textlabel.TextLabel;

import java.util.ArrayList;
import java.util.List;

public final class RoutingPage extends Config2
{
	/**
	 * This field hides the inherited mixer, so the page code reaches the inherited model through
	 * super.mixer.
	 */
	public RoutingMixer mixer;
	/**
	 * Starts true and is passed to the route-list builder when the panel is first made.
	 */
	public final ValueHolder routingEnabled = new ValueHolder<Boolean>(Boolean.TRUE);

	public RoutingPage(AndroidMeterView project)
	{
		super(project, 211);
	}

	public static final class RoutingMixer extends ContentLayout
	{
		public final TextLabel usbSource = new TextLabel(context, "USB source");
		public final BaseListView inputA = new BaseListView(context);
		public final StyledArea levelA = new StyledArea(context);
		public final BaseListView inputB = new BaseListView(context);
		public final SoloButton followMute = new SoloButton(context, "Follow mute");
		public final SoloButton followFader = new SoloButton(context, "Follow fader");
		public final StyledArea levelB = new StyledArea(context);
		public final TextLabel globalDirectOut =
			new TextLabel(context, "Global direct out", 0, 2);
		
		public RoutingMixer(ActivityNavigator in, List<TabSpec> out)
		{
			// The route list becomes the tab array handed to the content layout.
			super(in, out.toArray(new TabSpec[0]));
			addChild(levelA);
			addChild(levelB);
			addChild(globalDirectOut);
			addChild(usbSource);
			addChild(inputA);
			addChild(inputB);
			addChild(followFader);
			addChild(followMute);
		}

		@Override
		public final void arrange(float left, float top, float width, float height)
		{
			// Places two columns side by side in an expanding row spaced by the margin. Column A
			// stacks the USB source label above a padded inputA split with levelA. Column B does
			// the same with the direct out label and levelB.
			float margin = Dimens.margin;
			ExpandLayout expandLayout = new ExpandLayout(margin, 0);
			expandLayout.mode = 1;
				
			{
				ArrayList tabs = new ArrayList();
				tabs.add(inputA);
				ColumnLayout boxA = new ColumnLayout(0, 0);
				boxA.mode = 2;
				boxA.fill = 0;
				if (usbSource != null)
				{
					PaddingLayout usbSourceBox = PaflFactory.createFader(usbSource, 0f);
					usbSourceBox.bottom = 0f;
					usbSourceBox.asLayout();
					boxA.addChild(usbSourceBox);
				}
				PaddingLayout top2 = new PaddingLayout((Overlay) tabs.get(0));
				top2.setPadding(margin);
				top2.asLayout();
				boxA.addChild(new SplitLayout(top2, levelA));
				boxA.asLayout();
				float topMargin = boxA.preferredSize.x;
				expandLayout.addChild(boxA);
			}
			{
				ColumnLayout boxB = new ColumnLayout(margin, 0);
				boxB.addChild(inputB);
				boxB.addChild(followMute);
				boxB.addChild(followFader);
				// Unlike column A, column B first lays out inputB and both follow buttons, then
				// pads the first item of the list that finishLayout returns instead of using
				// inputB directly.
				ArrayList tabs = ObjectFactory.finishLayout(boxB);
				// The box is replaced by the one addAndCreateEntry returns, so the mode and fill
				// settings below apply to that new box.
				boxB = MultiFactory.addAndCreateEntry(tabs, boxB, 0, 0f);
				boxB.mode = 2;
				boxB.fill = 0;
				if (globalDirectOut != null)
				{
					PaddingLayout globalDirectOutBox = PaflFactory.createFader(globalDirectOut, 0f);
					globalDirectOutBox.bottom = 0f;
					globalDirectOutBox.asLayout();
					boxB.addChild(globalDirectOutBox);
				}
				PaddingLayout top2 = new PaddingLayout((Overlay) tabs.get(0));
				top2.setPadding(margin);
				top2.asLayout();
				boxB.addChild(new SplitLayout(top2, levelB));
				boxB.asLayout();
				float topMargin = boxB.preferredSize.x;
				expandLayout.addChild(boxB);
			}
			expandLayout.asLayout();
			// Bounds are set only after the whole tree has been laid out.
			expandLayout.setBounds(left, top, width, height);
		}
	}

	@Override
	public final void setup()
	{
		app.setSubtitle("Routing");
		app.setTitle("Setup");

		RoutingMixer mixer = this.mixer;
		MixerBase model = super.mixer;
		// The panel and its route list are built once and reused until release clears the field.
		if (mixer == null)
		{
			ArrayList tabs =
				project.engine.buildRouteList
					(model.createBridge(), model, routingEnabled);
			this.mixer = mixer = new RoutingMixer(app, tabs);
		}
		
		DataModelNode root = model.document;
		DataModelNode node = root.findChildContainer("routing");
		// The cast assumes the routing container is a RoutingTargets; any other type throws
		// ClassCastException here.
		RoutingTargets param = (RoutingTargets) node;
		// The bindings are redone on every setup, so a reused panel follows the current document.
		mixer.inputA.bindValueSource(param.usbAudioTap);
		mixer.inputB.bindValueSource(param.directOutTap);
		mixer.followFader.bindStateAndShow(param.followFader, true);
		mixer.followMute.bindStateAndShow(param.followMute, true);

		// Reads the field, which by now holds the panel that was built or kept above.
		app.setOverlay(this.mixer);
	}

	@Override
	public final void release()
	{
		// Disposes the mixer and clears the field, so the next setup builds a new one.
		RoutingMixer mixer = this.mixer;
		if (mixer != null)
		{
			mixer.dispose();
			this.mixer = null;
		}
	}
}
