/*
 * Sidechain filter panel with knobs for the first two band frequencies, an on/off button for the
 * filter set, a "More" button that opens a KeyFilterPanel, and a signal-source selector.
 * applySettings binds these to a SidechainSource and sets each control's visibility.
 * createDrawable then builds the layout from those flags, so applySettings must run before layout
 * for the flags to be current.
 */
package blob.dynamicspanel;

import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.dynamics2.SidechainSource;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.batchedit.KeyFilterPanel;
import blob.dial.BarKnob;
import blob.host.LauncherDelegate;
import blob.layout.DestinationPage;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.mixer19.ParameterOption;
import blob.mixer28.AbstractMixerScreen;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.f0.Dimens;

public final class EqualizerPanel extends SimpleActorGroup implements IntListener
{
	public final BarKnob filterLow = new BarKnob(context);
	public final BarKnob filterHigh = new BarKnob(context);
	public final SoloButton.OnOffSoloButton filterGain =new SoloButton.OnOffSoloButton(context);
	public final DestinationPage signalLabel =new DestinationPage(context, "Signal source");
	public final InputView moreButton = new InputView(context, "More", 0);
	public final StyledArea outputMix = new StyledArea(context);
	
	/**
	 * Kept from the last applySettings call so the More button can hand the same module and source
	 * to the KeyFilterPanel.
	 */
	public ProcessorModule signalSource;
	public SidechainSource params;
	
	
	public EqualizerPanel(ActivityNavigator context)
	{
		super(context);
		// The More button's int events arrive in onIntChanged through this link.
		moreButton.parentListener = this;
		moreButton.position.y = Dimens.unit * .4f;
		filterGain.position.y = Dimens.unit * .4f;
		addChild(outputMix);
		addChild(filterLow);
		addChild(filterHigh);
		addChild(filterGain);
		addChild(moreButton);
		addChild(signalLabel);
	}
	
	
	@Override
	public final void updateLayout()
	{
		// createDrawable always returns a SplitLayout, so this cast holds.
		Overlay d = createDrawable();
		((SplitLayout) d).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	@Override
	public final Overlay createDrawable()
	{
		ExpandLayout hMixer = new ExpandLayout(Dimens.gap, 4);
		
		ColumnLayout vMixer = new ColumnLayout(Dimens.gap, 4);
		if(filterGain.visible)
			vMixer.addChild(filterGain);
		
		// The gain-and-More column is added only when the low knob is visible, so when the bands
		// are null the column and the knob are both left out.
		if(filterLow.visible)
		{
			vMixer.addChild(moreButton);
			// The column's preferred height reuses filterGain's vertical offset from the
			// constructor, Dimens.unit * .4.
			vMixer.preferredSize.y = filterGain.position.y;
			vMixer.asLayout();
			
			hMixer.addChild(vMixer);
			hMixer.addChild(filterLow);
		}
		if(filterHigh.visible)
			hMixer.addChild(filterHigh);
		
		if(signalLabel.delegate.isVisible())
		{
			float scale;
			// Without the low knob the source label gets twice the ratio, for example 2 ×
			// Dimens.lineWidth instead of 1 × Dimens.lineWidth.
			if(filterLow.visible)
				scale = 1;
			else
				scale = 2;
			signalLabel.setRatio(Dimens.lineWidth * scale);
			hMixer.addChild(signalLabel);
		}
		hMixer.finish();
		PaddingLayout padding = new PaddingLayout(hMixer);
		padding.asLayout();

		return new SplitLayout(padding, outputMix);
	}
	
	
	public final void applySettings(ProcessorModule src, SidechainSource value)
	{
		signalSource = src;
		params = value;
		// A null source hides the whole panel and returns, leaving the child controls bound as
		// they were.
		if(value == null)
		{
			visible = false;
			return;
		}
		
		EqualizerSettings eq = value.getFilters();
		
		// With no bands, both knobs, the on/off button and More are hidden; the source label is
		// still bound below.
		if(eq.bands == null)
		{
			filterLow.visible = false; 
			filterHigh.visible = false;
			filterGain.visible = false;
			moreButton.visible = false;
		}
		else
		{
			Band band = eq.bands[0];
			Slot<Float> freq = band.getFreq();
			filterLow.bindModelNamed(band.getName(), freq);
			
			// With a single band only the low knob is bound and the high one is hidden; bands past
			// index 1 are not shown.
			if(eq.bands.length > 1)
			{
				band = eq.bands[1];
				freq = band.getFreq();
				filterHigh.bindModelNamed(band.getName(), freq);
			}
			else
			{
				filterHigh.visible = false;
			}
			
			filterGain.bindStateAndShow(eq.enabled, true);
			moreButton.visible = true;
		}
		
		Slot<Integer> sourceSlot = value.getSource();
		Holder<ParameterOption>[] descriptors=value.getParameterDescriptors();
		signalLabel.setDestinations(sourceSlot, descriptors);
		visible = true;
	}
	
	@Override
	public final void onIntChanged(int button)
	{
		// The button index is ignored; every press opens a new KeyFilterPanel for the current
		// session, loaded with the module and source stored by applySettings.
		LauncherDelegate launcher = context.launcher;
		AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
		MixService service = launcher.config;
		KeyFilterPanel panel = new KeyFilterPanel(service.currentSession, context);
		panel.loadChannel(signalSource, params);
		panel.show();
	}
}
