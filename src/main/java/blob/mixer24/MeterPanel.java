/*
 * Shows a grid of level meters for 32 inputs and up to 16 outputs. build() creates a MeterGrid
 * once, then points its first 32 PeakMeters at the session MeterBank's input meters and the
 * following ones at its output meters. The engine's store is kept in timer, which gets
 * setSelection(5) in build and setGroups(5) in onDestroy before the grid is torn down through
 * getRoot. MeterGrid.arrange places labels, strips and framing areas in two rows, with three
 * groups of eight per row.
 */
package blob.mixer24;

import blob.content.ContentLayout;
import blob.control.ControlSink;
import blob.shapes.StyledArea;
import blob.uihints.AndroidMeterView;
import blob.meters2.MeterBank;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;

import java.util.ArrayList;
import java.util.Arrays;

public final class MeterPanel extends Config2
{
	public MeterPanel(AndroidMeterView screen, int kind)
	{
		super(screen, kind);
	}

	public MeterGrid grid;
	/**
	 * Set in build from engine.getStore(); onDestroy skips it while it is null.
	 */
	public ControlSink timer;

	@Override
	public final void build()
	{
		navigator.setSubtitle("Meters");
		navigator.setTitle("I/O");

		MixerBase<?> mixer = this.mixer;
		var engine = mixer.engine;

		timer = engine.getStore();
		timer.setSelection(5);

		// Created only on the first build; later builds reuse it and only rewire the meter
		// sources.
		if (grid == null)
		{
			// Copies the engine's meter specs into a list, which the grid constructor turns back
			// into an array for its tabs.
			ArrayList<TabSpec> children = new ArrayList<>(Arrays.asList(navigator.app.context.engine.getMeterSpecs()));
			grid = new MeterGrid(navigator, children, mixer);
		}

		MeterBank meterData = mixer.dataStore.get(MeterBank.class);

		PeakMeter[] meters = grid.meterStrips;

		{
			int j = 0;
			// Expects inputMeters to hold at least 32 entries; j and i stay equal, so strip i
			// shows input i.
			for (int i = 0; i < 32; i++)
			{
				meters[j++].setSource(meterData.inputMeters[i]);
			}
		}

		// output meters follow the 32 input meters
		{
			int j = 0;
			// With 48 strips and 32 taken by inputs, at most 16 output meters fit; output i goes
			// to strip 32 + i.
			for (int i = 0; i < meterData.outputMeters.length; i++)
				meters[32 + j++].setSource(meterData.outputMeters[i]);
		}

		navigator.setOverlay(grid);
	}

	@Override
	public final void onDestroy()
	{
		// Undoes nothing by itself: it mirrors the setSelection(5) call on the same store made in
		// build.
		if (timer != null)
			timer.setGroups(5);
		if (grid != null)
		{
			grid.getRoot();
			grid = null;
		}
	}

	@Override
	public final int getTabCount()
	{
		return 2;
	}

	public static final class MeterGrid extends ContentLayout
	{
		static final int numInGroups      = 4;
		static final int numOuGroups      = 2;
		static final int channelsPerGroup = 8;
		/**
		 * 4 * 8 + 2 * 8 = 48 strips: indices 0-31 are inputs and 32-47 are outputs.
		 */
		public final PeakMeter[] meterStrips = new PeakMeter[numInGroups * channelsPerGroup + numOuGroups * channelsPerGroup];
		public final TextLabel[] labels = new TextLabel[numInGroups + numOuGroups];
		/**
		 * colCount is a compile-time constant, so using it before its declaration is valid Java;
		 * there is one framing area per group of eight.
		 */
		public final StyledArea[] outputMeters = new StyledArea[colCount];

		public MeterGrid(ActivityNavigator navigator, ArrayList<TabSpec> modules, MixerBase<?> mixer)
		{
			super(navigator, modules.toArray(new TabSpec[0]));
			// Framing areas are added before the strips and labels.
			for (int i = 0; i < outputMeters.length; i++)
			{
				int entry = i;
				outputMeters[entry] = new StyledArea(navigator);
				addActor(outputMeters[entry]);
			}
			for (int i = 0; i < meterStrips.length; i++)
			{
				int observerx = i;
				meterStrips[observerx] = new PeakMeter(mixer, navigator);
				addActor(meterStrips[observerx]);
			}

			labels[0] = new TextLabel(navigator, "Input 1-8");
			labels[1] = new TextLabel(navigator, "Input 9-16");
			labels[2] = new TextLabel(navigator, "Input 17-24");
			labels[3] = new TextLabel(navigator, "Input 25-32");
			labels[4] = new TextLabel(navigator, "Output 1-8");
			labels[5] = new TextLabel(navigator, "Output 9-16");
			for (int i = 0; i < labels.length; i++)
			{
				addActor(labels[i]);
			}
		}

		static final int colCount = 6;

		// three input groups on the top row; the last input group and both output groups below
		@Override
		public final void arrange(float x, float y, float width, float height)
		{
			float pad = Dimens.padding;
			float cs = Dimens.cellSize;
			// A row holds 24 strips of width cs plus 27 spacings: one before the first strip, one
			// after each of the 24, and two extra at the group boundaries. Example: width 1000,
			// gap 10 and cs 30 give spacing (1000 - 20 - 720) / 27 ≈ 9.63.
			float spacing = (width - Dimens.gap * 2 - 24 * cs) / 27;
			// Splits the remaining height into two strip rows.
			float h = (height - pad * 2 - Dimens.gap * 7) / 2;
			float colOffset = x + spacing;
			float xOffset = colOffset;
			float yOffset = y + Dimens.gap * 2;

			// Width of one group of eight strips with their spacings, used as the label width.
			float gw = (cs + spacing) * channelsPerGroup;

			for (int i = 0; i < numInGroups - 1; ++ i)
			{
				final TextLabel label = labels[i];
				label.setBounds
					(
						 xOffset
						,yOffset
						,gw
						,pad
					);
				xOffset += gw + spacing;
			}
			// Second-row labels sit one strip height, one label height and three gaps lower.
			yOffset += h + pad + Dimens.gap * 3;
			xOffset = x + spacing;
			for (int i = numInGroups - 1; i < labels.length; ++ i)
			{
				final TextLabel label = labels[i];
				label.setBounds
					(
						 xOffset
						,yOffset
						,gw
						,pad
					);
				xOffset += gw + spacing;
			}
			xOffset = x + spacing;
			// Strips start one label height below the top label row.
			yOffset = y + Dimens.gap * 3 + pad;
			for (int i = 0; i < (numInGroups - 1) * channelsPerGroup; i++)
			{
				// Adds an extra spacing before strips 8 and 16 so the three groups stand apart.
				if (i != 0 && (i % channelsPerGroup == 0))
					xOffset += spacing;
				final PeakMeter strip = meterStrips[i];
				strip.setBounds
					(
						xOffset
						,yOffset
						,cs
						,h
					);
				xOffset += cs + spacing;
			}
			yOffset += h + pad + Dimens.gap * 2;
			xOffset = x + spacing;
			for (int i = (numInGroups - 1) * channelsPerGroup; i < numInGroups * channelsPerGroup + numOuGroups * channelsPerGroup; i++)
			{
				// Covers input strips 24-31 and all 16 output strips; the extra spacing goes
				// before 32 and 40, but not before the first strip of this row.
				if (i != (numInGroups - 1) * channelsPerGroup && (i % channelsPerGroup == 0))
					xOffset += spacing;
				final PeakMeter meter = meterStrips[i];
				meter.setBounds
					(
						xOffset
						,yOffset
						,cs
						,h
					);
				xOffset += cs + spacing;
			}
			xOffset = x + spacing;
			yOffset = y + Dimens.gap * 2;
			for (int i = 0; i < outputMeters.length; i++)
			{
				// Frames 0-2 sit over the top row and frames 3-5 over the bottom row.
				if (i != 0 && (i % 3 == 0))
				{
					yOffset += h + Dimens.gap * 3 + pad;
					xOffset = x + spacing;
				}
				final StyledArea outputMeter = outputMeters[i];
				float xp = xOffset - Dimens.gap;
				float yp = yOffset - Dimens.gap;
				// Each frame reaches one gap past its group on the left and top; the width works
				// out to 3 * gap + 7 * spacing + 8 * cs and the height to 3 * gap + pad + h,
				// enclosing the label and eight strips.
				float wp = Dimens.gap * 2 + (spacing * (channelsPerGroup - 1) + xOffset + cs * channelsPerGroup) - xp;
				float hp = Dimens.gap * 2 + (yOffset + pad) + h - yp;
				outputMeter.setBounds
					(
						xp
						,yp
						,wp
						,hp
					);

				// Advances by one group plus the extra group spacing, 8 * (cs + spacing) +
				// spacing, matching the strip layout.
				xOffset += spacing * (channelsPerGroup + 1) + cs * channelsPerGroup;
			}
		}
	}
}
