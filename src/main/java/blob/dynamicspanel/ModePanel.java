/*
 * Strip panel whose main view is a gauge panel: three gauges bound to threshold, ratio and gain,
 * and three buttons that each select a mode number 0, 1 or 2 in modeValue. Each mode change
 * re-points the dial at the node's state, its settings, or a DifferenceValue of the two.
 */
package blob.dynamicspanel;

import blob.send.ChannelSend;
import blob.pref.ValueHolder;
import blob.binding4.IntEqualityBinding;
import blob.sections.ChannelCopy;
import blob.model.ContainerNode;
import blob.fxpanel.Ah16vuPanel;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;

public final class ModePanel extends BasePanel implements Callback<Integer>
{
	public ChannelCopy settings;
	public final Ah16vuPanel ratioPanel = new Ah16vuPanel(context);
	public final ValueHolder<Integer> modeValue = new ValueHolder<>(0);
	
	
	public ModePanel(ActivityNavigator context)
	{
		super(context);
		addChild(ratioPanel);
		// onValueChanged reads settings, so bindState must run before any mode change reaches this
		// listener.
		modeValue.addListener(this);
	}
	
	
	@Override
	public final void bindState(ContainerNode settings, ProcessorModule lproc, MixerBase info)
	{
		this.settings = (ChannelCopy) settings;
		ChannelCopy binder;
		binder = this.settings;
		bindSettings(binder, lproc);
		
		Ah16vuPanel ratio = ratioPanel;
		ratio.ahGauge1.bindModel(binder.threshold);
		ratio.ahGauge2.bindModel(binder.ratio);
		ratio.ahGauge3.bindModel(binder.gain);
		final ValueHolder<Integer> modeValue = this.modeValue;
		// Each button is tied to one mode number: button 3 selects 0, button 1 selects 1, button 2
		// selects 2.
		ratio.ahButton3.bindState(new IntEqualityBinding(0,modeValue));
		ratio.ahButton1.bindState(new IntEqualityBinding(1, modeValue));
		ratio.ahButton2.bindState(new IntEqualityBinding(2, modeValue));

		// Every bind points the dial at the state value (mode 0) without changing modeValue.
		onValueChanged(0, null);
	}
	
	
	@Override
	public final Overlay getNode() {return ratioPanel;}


	@Override
	public final void onValueChanged(Integer newValue, Object source)
	{
		// Values other than 0, 1 and 2 leave the dial's source unchanged.
		if(newValue == 0)
		{
			ratioPanel.ahDial.source = settings.state;
		}
		else if(newValue == 1)
		{
			ratioPanel.ahDial.source = settings.settings;
		}
		else if(newValue == 2)
		{
			ratioPanel.ahDial.source = new DifferenceValue(settings);
		}
	}
	
	/**
	 * Recomputed on each getValue call; settings 10 and state 4 give 6.
	 */
	public static final class DifferenceValue extends ChannelSend
	{
		public final ChannelCopy source;
		
		public DifferenceValue(ChannelCopy source) {this.source=source;}

		@Override
		public final float getValue()
		{
			EqualizerBase equalizer = source;
			float settingsValue = equalizer.settings.getValue();
			float stateValue = equalizer.state.getValue();
			return settingsValue - stateValue;
		}
	}
}
