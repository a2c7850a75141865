/*
 * Edits a multiband effect through twelve knobs and three toggles, bound by short parameter names
 * and arranged in three columns, each paired with a send area. populate does all the binding, the
 * constructor creates and registers the controls, and createLayout builds the nested layout.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding4.FloatIntBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;

public final class MultibandPanel extends BaseMenuPanel 
{
	public final BarKnob thresholdParam;
	public final BarKnob feedbackKnob;
	public final BarKnob lowCutKnob;
	public final BarKnob highCutKnob; 
	public final BarKnob factorAKnob;
	public final BarKnob factorBKnob;
	public final BarKnob gainBaseKnob;
	public final BarKnob panBaseKnob;
	public final BarKnob gainAKnob;
	public final BarKnob panAKnob;
	public final BarKnob gainBKnob;
	public final BarKnob panBKnob;
	public final SoloButton crossFeedToggle;
	public final SoloButton dryToggle;
	public final SoloButton monoToggle;
	public final StyledArea lowBandSend;
	public final StyledArea midBandSend;
	public final StyledArea highBandSend;
	public final StyledArea monoSend;
	
	@Override
	public final Overlay createLayout()
	{
		float columnHeight = 6.0f * Dimens.unit;
		// The left column stacks two knob rows: threshold, feedback and base gain, then base pan,
		// low cut and high cut.
		ExpandLayout ranges3 = new ExpandLayout(Dimens.unit, 0);
		ranges3.addChild(thresholdParam);
		ranges3.addChild(feedbackKnob);
		ranges3.addChild(gainBaseKnob);
		ExpandLayout ranges4 = new ExpandLayout(Dimens.unit, 0);
		ranges4.addChild(panBaseKnob);
		ranges4.addChild(lowCutKnob);
		ranges4.addChild(highCutKnob);
		ColumnLayout leftBar = new ColumnLayout(columnHeight, 0);
		ranges3.asLayout();
		leftBar.addChild(ranges3);
		ranges4.asLayout();
		leftBar.addChild(ranges4);
		// The middle and right columns each put a factor knob above a gain and pan row, for A and
		// for B.
		ExpandLayout row = new ExpandLayout(Dimens.unit, 0);
		row.addChild(gainAKnob);
		row.addChild(panAKnob);
		ColumnLayout rightBar = new ColumnLayout(columnHeight, 0);
		rightBar.addChild(factorAKnob);
		row.asLayout();
		rightBar.addChild(row);
		ExpandLayout row2 = new ExpandLayout(Dimens.unit, 0);
		row2.addChild(gainBKnob);
		row2.addChild(panBKnob);
		ColumnLayout rightBar2 = new ColumnLayout(columnHeight, 0);
		rightBar2.addChild(factorBKnob);
		row2.asLayout();
		rightBar2.addChild(row2);
		ExpandLayout root = new ExpandLayout(Dimens.unit, 0);
		// Every container is laid out with asLayout before a parent adds or wraps it, and root
		// comes last; new controls should keep this inner-first order.
		ColumnLayout inner = new ColumnLayout(Dimens.unit, 0);
		leftBar.asLayout();
		PaddingLayout leftPad = new PaddingLayout(leftBar);
		leftPad.asLayout();
		// The left knob block and the toggle row are each padded, paired through SplitLayout with
		// lowBandSend and monoSend, and stacked in one column. The other two columns pair with
		// midBandSend and highBandSend.
		inner.addChild(new SplitLayout(leftPad, lowBandSend));
		ExpandLayout inner2 = new ExpandLayout(Dimens.unit, 0);
		inner2.addChild(dryToggle);
		inner2.addChild(crossFeedToggle);
		inner2.addChild(monoToggle);
		inner2.asLayout();
		PaddingLayout togglePad = new PaddingLayout(inner2);
		togglePad.asLayout();
		inner.addChild(new SplitLayout(togglePad, monoSend));
		inner.asLayout();
		root.addChild(inner);
		rightBar.asLayout();
		PaddingLayout midPad = new PaddingLayout(rightBar);
		midPad.asLayout();
		root.addChild(new SplitLayout(midPad, midBandSend));
		rightBar2.asLayout();
		PaddingLayout highPad = new PaddingLayout(rightBar2);
		highPad.asLayout();
		root.addChild(new SplitLayout(highPad, highBandSend));
		root.asLayout();
		return root;
	}
	
	
	@Override
	public final void populate(Effect<?> effect, ChannelState bindingInfo, int chanNum, MixerBase<?> mixerView)
	{
		// Knobs bind by parameter name, except the two factor parameters, which are fetched as
		// slots and wrapped in FloatIntBinding before reaching their knobs.
		thresholdParam.bindByName(effect, "t");
		gainBaseKnob.bindByName(effect, "gBase");
		panBaseKnob.bindByName(effect, "pBase");
		feedbackKnob.bindByName(effect, "fbk");
		lowCutKnob.bindByName(effect, "lc");
		highCutKnob.bindByName(effect, "hi");
		FloatIntBinding b = new FloatIntBinding(effect.bindByName("factorA"));
		factorAKnob.bindModel(b);
		gainAKnob.bindByName(effect, "gainA");
		panAKnob.bindByName(effect, "panA");
		b = new FloatIntBinding(effect.bindByName("factorB"));
		factorBKnob.bindModel(b);
		gainBKnob.bindByName(effect, "gainB");
		panBKnob.bindByName(effect, "panB");
		// The toggles attach through bindTarget, given a parameter name instead of a slot.
		crossFeedToggle.bindTarget(effect, "crossFeed");
		monoToggle.bindTarget(effect, "mono");
		dryToggle.bindTarget(effect, "dry");
	}


	public MultibandPanel(ActivityNavigator b)
	{
		super(b);
		BarKnob thresholdParam = (this.thresholdParam = new BarKnob(context));
		gainBaseKnob = new BarKnob(context);
		panBaseKnob = new BarKnob(context);
		feedbackKnob = new BarKnob(context);
		lowCutKnob = new BarKnob(context);
		highCutKnob = new BarKnob(context);
		factorAKnob = new BarKnob(context);
		factorBKnob = new BarKnob(context);
		gainAKnob = new BarKnob(context);
		panAKnob = new BarKnob(context);
		gainBKnob = new BarKnob(context);
		panBKnob = new BarKnob(context);
		SoloButton crossFeedToggle = (this.crossFeedToggle = new SoloButton(context, "X-Feed"));
		SoloButton dryToggle = (this.dryToggle = new SoloButton(context, "Dry"));
		SoloButton monoToggle = (this.monoToggle = new SoloButton(context, "Mono"));
		lowBandSend = new StyledArea(context);
		midBandSend = new StyledArea(context);
		// panBKnob and gainBKnob are read back from their fields after assignment, for the
		// addChild calls below.
		BarKnob panBKnob = this.panBKnob;
		highBandSend = new StyledArea(context);
		BarKnob gainBKnob = this.gainBKnob;
		monoSend = new StyledArea(context);
		// The children are registered as send areas first, then knobs, then toggles. This order is
		// separate from where createLayout places them.
		addChild(lowBandSend);
		addChild(midBandSend);
		addChild(highBandSend);
		addChild(monoSend);
		addChild(feedbackKnob);
		addChild(thresholdParam);
		addChild(lowCutKnob);
		addChild(highCutKnob);
		addChild(factorAKnob);
		addChild(factorBKnob);
		addChild(gainBaseKnob);
		addChild(panBaseKnob);
		addChild(gainAKnob);
		addChild(panAKnob);
		addChild(gainBKnob);
		addChild(panBKnob);
		addChild(crossFeedToggle);
		addChild(dryToggle);
		addChild(monoToggle);
	}
}
