/*
 * Shows a screen of theme buttons and channel color buttons. Every buildContent makes a fresh
 * LayoutPanel, and nothing is released. For each theme from ButtonControl it adds a main button
 * and a side button with state applied. It then gathers strip colors from the first option of
 * every model in the first 13 catalog series into a map keyed by colorKey and adds one button per
 * distinct key. updateLayout stacks the layout label, the two theme rows inside a padded left
 * backdrop, the channel label, and the channel buttons wrapped to the panel width inside a padded
 * right backdrop.
 */
package blob.screens;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton;
import blob.config.Config2;
import blob.f0.Dimens;
import blob.handlers.ConsoleSettingsFactory;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.uihints.AndroidMeterView;
import blob.mixer6.MixerColor;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.widgets2.ButtonControl;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class LayoutScreen extends Config2 {
	public LayoutScreen(AndroidMeterView actor, int idx) { super(actor, idx); }

	@Override
	public final boolean isCacheable() {
		// Returns false, and buildContent makes a new panel on each call, so releaseContent holds
		// no reference to drop.
		return false;
	}

	@Override
	public final void buildContent() {
		this.navigator.setContent(new LayoutPanel(this.navigator));
	}

	@Override
	public final void releaseContent() {
	}

	public static final class LayoutPanel extends SimpleActorGroup {
		public final ArrayList<SoloButton> mainButtons = new ArrayList<>();
		public final ArrayList<SoloButton> sideButtons = new ArrayList<>();
		public final ArrayList<SoloButton> channelButtons = new ArrayList<>();

		public final StyledArea leftBackdrop = new StyledArea(context);
		public final StyledArea rightBackdrop = new StyledArea(context);
		public final TextLabel layoutLabel = new TextLabel(context, "Layout buttons");
		public final TextLabel channelLabel = new TextLabel(context, "Channel buttons");

		public LayoutPanel(ActivityNavigator ui) {
			super(ui);

			this.addChild(this.leftBackdrop);
			this.addChild(this.rightBackdrop);
			this.addChild(this.layoutLabel);
			this.addChild(this.channelLabel);

			for (Object item : ButtonControl.getThemes()) {
				LayoutTheme theme = (LayoutTheme) item;
				SoloButton mainButton = new SoloButton(ui, theme.name, theme.classSelector);
				this.mainButtons.add(mainButton);
				this.addChild(mainButton);

				// The side button has the same name and selector as the main one and differs only
				// by applyState(true).
				SoloButton sideButton = new SoloButton(ui, theme.name, theme.classSelector);
				sideButton.applyState(true);
				this.sideButtons.add(sideButton);
				this.addChild(sideButton);
			}

			HashMap<String, MixerColor> colors = new HashMap<>();
			SeriesInfo[] seriesList = MixerModel.buildCatalog().series;
			// Reads exactly 13 series: a catalog with fewer throws ArrayIndexOutOfBoundsException,
			// and series after the 13th are skipped.
			for (int i = 0; i < 13; i++) {
				SeriesInfo family = seriesList[i];
				for (MixerModel entry : family.handlers) {
					// Only the first option's value selects the handler whose strip colors are
					// read.
					Option model = entry.getOptions().get(0);
					MixerColor[] theme = entry.getHandler(model.value).getDescriptor().model.strips;
					// Models with no strip color array add nothing.
					if (theme == null) continue;

					for (MixerColor color : theme) {
						// A later color with the same key replaces an earlier one, so each key
						// yields one button; HashMap gives the buttons no fixed order.
						colors.put(color.colorKey, color);
					}
				}
			}

			for (Map.Entry<String, MixerColor> entry : colors.entrySet()) {
				// Button text is the color's value, and the key goes where theme buttons pass
				// classSelector.
				SoloButton btn = new SoloButton(ui, entry.getValue().value, entry.getKey());
				btn.applyState(true);
				this.channelButtons.add(btn);
				this.addChild(btn);
			}
		}

		@Override
		public final void updateLayout() {
			// layout widgets
			float btnSpacing = Dimens.spacing;
			ExpandLayout mainBtnLayout = new ExpandLayout(btnSpacing, 0);
			for (SoloButton button : this.mainButtons) {
				mainBtnLayout.add(button);
			}

			float sideSpace = Dimens.spacing;
			ExpandLayout sidelineLayout = new ExpandLayout(sideSpace, 0);
			for (SoloButton button : this.sideButtons) {
				sidelineLayout.add(button);
			}

			btnSpacing = Dimens.spacing;
			// Theme rows are spaced twice Dimens.spacing apart, so a spacing of 8 gives 16.
			float contentGap = btnSpacing * 2.0f;
			ColumnLayout rowLayout = new ColumnLayout(contentGap, 0);
			{
				mainBtnLayout.asLayout();
				rowLayout.add(mainBtnLayout);

				sidelineLayout.asLayout();
				rowLayout.add(sidelineLayout);
			}

			float layoutBounds = this.boundsWidth;
			FlowLayout channelLayout = new FlowLayout(2);
			{
				for (SoloButton btn : this.channelButtons) {
					channelLayout.addChild(btn);
				}
			}
			// Channel buttons wrap at the full panel width, and size.x is then forced to that
			// width whatever the lines measured.
			channelLayout.layoutLines(layoutBounds);
			channelLayout.size.x = layoutBounds;


			float gapAxis = Dimens.spacing;
			ColumnLayout boundsLayouts = new ColumnLayout(gapAxis, 0);
			{
				// set the primary axis
				boundsLayouts.mode = 2;
				{
					// add the label
					boundsLayouts.add(this.layoutLabel);

					// add the bounds layout
					ArrayList<Overlay> leftList = blob.fxpanel.ObjectFactory.finishLayout(rowLayout);
					float boundsMargin = Dimens.spacing;

					float leftGap = 0.0f;
					ColumnLayout boundsLayout = MultiFactory.addAndCreateEntry(leftList, rowLayout, 0, leftGap);
					boundsLayout.mode = 2;
					boundsLayout.alignment = 0;
					{
						// Only the first overlay of leftList is padded and framed with the left
						// backdrop.
						Overlay overlay = leftList.get(0);
						PaddingLayout boundsLayout1 = new PaddingLayout(overlay);
						{
							boundsLayout1.setPadding(boundsMargin);
						}
						boundsLayout1.asLayout();
						SplitLayout boundsWidget = new SplitLayout(boundsLayout1, this.leftBackdrop);
						boundsLayout.add(boundsWidget);
					}
					boundsLayout.asLayout();


					boundsLayouts.add(boundsLayout);
					boundsLayouts.add(this.channelLabel);

					ArrayList<Overlay> rightList = new ArrayList<>();
					float columnGap = Dimens.spacing;
					rightList.add(channelLayout);
					{
						// add the bounds layout
						float channelGap = 0.0f;
						ColumnLayout rcl = new ColumnLayout(channelGap, 0);
						{
							// set the primary axis
							rcl.mode = 2;
							rcl.alignment = 0;

							{
								// add the bounds layout
								Overlay overlay = rightList.get(0);
								PaddingLayout boundsLayout2 = new PaddingLayout(overlay);
								{
									boundsLayout2.setPadding(columnGap);
								}
								boundsLayout2.asLayout();
								SplitLayout boundsWidget = new SplitLayout(boundsLayout2, this.rightBackdrop);
								rcl.add(boundsWidget);
							}
						}
						rcl.asLayout();
						boundsLayouts.add(rcl);
					}
					boundsLayouts.asLayout();
				}
			}

			// Bounds are applied once, to the outer column that holds every label and framed
			// section.
			boundsLayouts.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		}
	}
}
