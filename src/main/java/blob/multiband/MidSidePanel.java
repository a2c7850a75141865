/*
 * Edits a two-band de-esser through two BandPanel rows, labelled A and B, with a mid/side toggle
 * between them. populate checks which of two de-esser effect types it got, binds knobs, phase
 * toggles and filter graphs by parameter name, and points the four peak meters at the channel's
 * slots. For the stereo type the panel also listens to the mid/side parameter, and onValueChanged
 * relabels the rows and shows or hides row B's knobs. getRoot removes that listener again.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.compressor5.DefaultLevels;
import blob.compressor5.OffsetFilter;
import blob.effects5.DualDeEsserEffect;
import blob.effects5.StereoDeEsserEffect;
import blob.netheader.MultiFactory;
import blob.surface.PaflFactory;
import blob.meter4.BarGraph;
import blob.meter4.PeakMeter;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.tabs.FixedBox;

import java.util.ArrayList;
import java.util.List;

public class MidSidePanel extends BaseMenuPanel implements Callback<Boolean>
{
	public final BandPanel bandA;
	public final BandPanel bandB;
	public final SoloButton midSideToggle;
	/**
	 * Set only when a StereoDeEsserEffect is populated and null otherwise, which getRoot checks
	 * before removing the listener.
	 */
	public Slot<Boolean> midSideParam;
	
	@Override
	public final void onValueChanged(Boolean b, Object s)
	{
		BandPanel p = bandA;
		BandPanel lf = bandB;
		if (b)
		{
			p.labelDisplay.setText("Mid");
			lf.labelDisplay.setText("Side");
		}
		else
		{
			p.labelDisplay.setText("L");
			lf.labelDisplay.setText("R");
		}
		lf.loBand.visible = b;
		lf.hiBand.visible = b;
	}
	public BandPanel createBand(String s)
	{
		return new BandPanel(context, s);
	}
	
	

	@Override
	public final void populate(Effect<?> effect, ChannelState params, int chanNum, MixerBase<?> mixerView)
	{
		BandPanel rowA = bandA;
		BandPanel rowB = bandB;
		SoloButton midSideToggle = this.midSideToggle;
		if (effect instanceof DualDeEsserEffect)
		{
			BarKnob knob = rowA.loBand;
			BarGraph[] rowAFilters = rowA.filters;
			knob.bindByName(effect, "loBandA");
			knob = rowA.hiBand;
			knob.bindByName(effect, "hiBandA");
			knob = rowB.loBand;
			BarGraph[] rowBFilters = rowB.filters;
			knob.bindByName(effect, "loBandB");
			knob = rowB.hiBand;
			knob.bindByName(effect, "hiBandB");
			// Each row's phase toggle follows its own mode parameter, modeA or modeB, and the
			// mid/side toggle is hidden for this effect type.
			IntEqualityBinding eq = new IntEqualityBinding(effect.bindByName("modeA"), 1, 0);
			SoloButton toggle = rowA.phaseToggle;
			toggle.bindStateAndShow(eq, true);
			eq = new IntEqualityBinding(effect.bindByName("modeB"), 1, 0);
			toggle = rowB.phaseToggle;
			toggle.bindStateAndShow(eq, true);
			midSideToggle.visible = false;
			DualDeEsserEffect d = (DualDeEsserEffect) effect;
			// Row A's graphs take the loBandA and loBandB filters and row B's take the two hiBand
			// filters. This grouping differs from the knob binding above, where each row takes its
			// own A or B pair.
			rowAFilters[0].setSource(d.loBandAFilter);
			rowAFilters[1].setSource(d.loBandBFilter);
			rowBFilters[0].setSource(d.hiBandAFilter);
			rowBFilters[1].setSource(d.hiBandBFilter);
		}
		else if (effect instanceof StereoDeEsserEffect)
		{
			BarKnob knob = rowA.loBand;
			BarGraph[] rowAFilters = rowA.filters;
			knob.bindByName(effect, "loBandA");
			knob = rowA.hiBand;
			knob.bindByName(effect, "hiBandA");
			knob = rowB.loBand;
			BarGraph[] rowBFilters = rowB.filters;
			knob.bindByName(effect, "loBandB");
			knob = rowB.hiBand;
			knob.bindByName(effect, "hiBandB");
			IntEqualityBinding eq = new IntEqualityBinding(effect.bindByName("a"), 1, 0);
			SoloButton toggle = rowA.phaseToggle;
			toggle.bindStateAndShow(eq, true);
			// Only parameter a drives a phase toggle here, so row B's toggle is hidden.
			rowB.phaseToggle.visible = false;
			midSideParam = effect.bindByName("midSide");
			midSideParam.addListener(this);
			// The direct call applies the current value to the labels and to row B's knob
			// visibility right away.
			onValueChanged(midSideParam.get(), null);
			midSideToggle.bindStateAndShow(midSideParam, true);
			StereoDeEsserEffect d = (StereoDeEsserEffect) effect;
			rowAFilters[0].setSource(d.loBandAFilter);
			rowAFilters[1].setSource(d.loBandBFilter);
			rowBFilters[0].setSource(d.hiBandAFilter);
			rowBFilters[1].setSource(d.hiBandBFilter);
		}
		// Runs for every effect, even one that matches neither branch. Slots A and B feed the low
		// meters of rows A and B, and slots C and D feed their high meters.
		rowA.lowCompressor.setSource(params.slotA);
		rowB.lowCompressor.setSource(params.slotB);
		rowA.highCompressor.setSource(params.slotC);
		rowB.highCompressor.setSource(params.slotD);
	}
	
	@Override
	public final Overlay createLayout()
	{
		ColumnLayout col = new ColumnLayout(Dimens.unit * 5.0f, 0);
		col.addChild(bandA);
		col.addChild(midSideToggle);
		col.addChild(bandB);
		col.asLayout();
		return col;
	}

	@Override
	public final void getRoot()
	{
		super.getRoot();
		Slot<Boolean> p = midSideParam;
		if (p != null)
		{
			p.removeListener(this);
		}
	}

	/**
	 * One band row: compressor meters at both ends, two filter graphs, two band knobs and a phase
	 * toggle, placed in a column with the row's label and an output area.
	 */
	public static class BandPanel extends SimpleActorGroup
	{
		public final BarKnob loBand; 
		public final BarKnob hiBand; 
		public final TextLabel labelDisplay;
		public final StyledArea outGain;
		public final SoloButton phaseToggle;
		public final PeakMeter lowCompressor;
		public final PeakMeter highCompressor;
		public final BarGraph[] filters = new BarGraph[2];
		
		@Override
		public final Overlay createDrawable()
		{
			ExpandLayout root = new ExpandLayout(Dimens.unit * 5.0f, 0);
			root.addChild(lowCompressor);
			BarGraph[] f = filters;
			root.addChild(f[0]);
			root.addChild(new FixedBox(context, Dimens.unit * 5.0f));
			root.addChild(loBand);
			root.addChild(hiBand);
			root.addChild(new FixedBox(context, Dimens.unit * 5.0f));
			root.addChild(f[1]);
			root.addChild(phaseToggle);
			root.addChild(highCompressor);
			root.asLayout();
			// The preferred height is overridden after asLayout, fixing the row at 1.1 line units.
			root.preferredSize.y = Dimens.lineUnit * 1.1f;
			List<Overlay> mixBar = new ArrayList<Overlay>();
			float pad = Dimens.unit;
			// addAndCreateEntry must put at least one overlay into mixBar, because entry 0 is read
			// and padded below; an empty list would make get(0) throw IndexOutOfBoundsException.
			ColumnLayout col = MultiFactory.addAndCreateEntry(mixBar, root, 0, 0.0f);
			col.alignment = 2;
			col.fill = 0;
			TextLabel name = labelDisplay;
			if (name != null)
			{
				PaddingLayout p = PaflFactory.createFader(name, 0.0f);
				p.bottom = 0.0f;
				p.asLayout();
				col.addChild(p);
			}
			Overlay v = mixBar.get(0);
			PaddingLayout p2 = new PaddingLayout(v);
			p2.setPadding(pad);
			p2.asLayout();
			StyledArea mouthName = outGain;
			col.addChild(new SplitLayout(p2, mouthName));
			col.asLayout();
			float l = col.preferredSize.x;
			return col;
		}

		/**
		 * Each graph gets its own new DefaultLevels model, so the two graphs of a row share no
		 * model.
		 */
		public BarGraph createFilter() 
		{
			DefaultLevels model = new DefaultLevels();
			ActivityNavigator context = this.context;
			return new OffsetFilter(context, model, false);
		}

		
		public BandPanel(ActivityNavigator navigator, String label)
		{
			super(navigator);
			loBand = new BarKnob(context);
			hiBand = new BarKnob(context);
			SoloButton phaseToggle = (this.phaseToggle = new SoloButton(context, "Male"));
			labelDisplay = new TextLabel(navigator, label);
			outGain = new StyledArea(context);
			addChild(outGain);
			// The filters array comes from its field initializer, which runs before this
			// constructor body, so both slots exist when they are filled here.
			for (int i = 0; i < filters.length; i++)
			{
				filters[i] = createFilter();
				addChild(filters[i]);
			}
			AbstractMixerScreen as = navigator.app.context;
			MixerBase<?> av = navigator.app.config.currentSession;
			lowCompressor = new PeakMeter(av, navigator);
			addChild(lowCompressor);
			highCompressor = new PeakMeter(av, navigator);
			addChild(highCompressor);
			addChild(labelDisplay);
			addChild(loBand);
			addChild(hiBand);
			addChild(phaseToggle);
			
		}
	}
	
	public MidSidePanel(ActivityNavigator b)
	{
		super(b);
		SoloButton midSideToggle = (this.midSideToggle = new SoloButton(context, "M/S"));
		lock();
		bandA = createBand("A");
		bandB = createBand("B");
		addChild(bandA);
		addChild(bandB);
		addChild(midSideToggle);
	}
}
