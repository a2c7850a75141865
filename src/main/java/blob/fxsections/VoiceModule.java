/*
 * Builds a voice settings panel made of three parts: a column with a global key toggle and key and
 * scale lists, four numbered voice sections, and a column of five knobs. The constructor creates
 * every widget and attaches it to the panel, then copies the autoExp knob's metrics into the other
 * four knobs. populate binds each widget to a named slot or voice node of an Effect. createLayout
 * arranges the same widget instances into columns, pads them and pairs each group with a chain
 * output area.
 */
package blob.fxsections;

import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobPanel;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.overlay.Overlay;
import blob.netheader.MultiFactory;
import blob.util2.ListUtils;

import java.util.ArrayList;

/**
 * Every widget is a final field, so the constructor, populate and createLayout all act on the same
 * instances.
 */
public final class VoiceModule extends BaseMenuPanel{
	
	public final StyledArea secondChainOutput = new StyledArea(context);
	public final StyledArea firstChainOutput = new StyledArea(context);
	public final SoloButton globalKey = new SoloButton(context, "Global Key");
	public final TextLabel keyLabel = new TextLabel(context, "Key");	
	public final BaseListView keySlider = new BaseListView(context);	
	public final TextLabel scaleLabel = new TextLabel(context, "Scale");	
	public final BaseListView scaleSlider = new BaseListView(context);
	/**
	 * The second argument numbers the voice sections 1 to 4, matching the order of the voice
	 * children they load in populate.
	 */
	public final KeyboardSection.VoiceSection voiceSlot1 = new KeyboardSection.VoiceSection(context, 1);	
	public final KeyboardSection.VoiceSection voiceSlot2 = new KeyboardSection.VoiceSection(context, 2);	
	public final KeyboardSection.VoiceSection voiceSlot3 = new KeyboardSection.VoiceSection(context, 3);	
	public final KeyboardSection.VoiceSection voiceSlot4 = new KeyboardSection.VoiceSection(context, 4);	
	public final KnobPanel reverbControl = new KnobPanel(context);
	public final KnobPanel chorusControl = new KnobPanel(context);	
	public final KnobPanel autoExpControl = new KnobPanel(context);
	public final KnobPanel pitchVarControl;	
	public final KnobPanel timeVarControl;
	
	public VoiceModule(ActivityNavigator navigator){
		super(navigator);
		this.pitchVarControl = new KnobPanel(context);
		this.timeVarControl = new KnobPanel(context);
		
		// Each widget becomes a child of the panel here, before createLayout also places it inside
		// layout containers.
		addChild(secondChainOutput);
		addChild(firstChainOutput);
		addChild(globalKey);
		addChild(keyLabel);
		addChild(keySlider);
		addChild(scaleLabel);
		addChild(scaleSlider);
		addChild(voiceSlot1);
		addChild(voiceSlot2);
		addChild(voiceSlot3);
		addChild(voiceSlot4);
		addChild(reverbControl);
		addChild(chorusControl);
		addChild(autoExpControl);
		addChild(pitchVarControl);
		addChild(timeVarControl);
		
		// autoExp is positioned before its metrics are read, so the values copied below are taken
		// after this call.
		autoExpControl.setPosition(90 * Dimens.unit, 40 * Dimens.unit);
		// For each of reverb, chorus, pitchVar and timeVar, autoExp's metric x and y are written
		// into the Vec2 that knob's getMetrics returns.
		Vec2 reverbMetrics = reverbControl.getMetrics();
		Vec2 reverbSource = autoExpControl.getMetrics();
		reverbMetrics.x = reverbSource.x;
		reverbMetrics.y = reverbSource.y;
		Vec2 chorusMetrics = chorusControl.getMetrics();
		Vec2 chorusSource = autoExpControl.getMetrics();
		chorusMetrics.x = chorusSource.x;
		chorusMetrics.y = chorusSource.y;
		Vec2 pitchVarMetrics = pitchVarControl.getMetrics();
		Vec2 pitchVarSource = autoExpControl.getMetrics();
		pitchVarMetrics.x = pitchVarSource.x;
		pitchVarMetrics.y = pitchVarSource.y;
		Vec2 timeVarMetrics = timeVarControl.getMetrics();
		Vec2 timeVarSource = autoExpControl.getMetrics();
		timeVarMetrics.x = timeVarSource.x;
		timeVarMetrics.y = timeVarSource.y;
	}
	
	@Override
	public final void populate(Effect<?> owner, ChannelState data, int slotIndex, MixerBase<?> mixer){
		
		// populate global key
		Slot gk = owner.getSlot("gk");
		// The global key toggle is bound with a second argument of true, while every other widget
		// is bound through a one-argument call.
		globalKey.bindStateAndShow(gk, true);
		
		// populate key
		final Slot key = owner.getSlot("key");
		keySlider.bindValueSource(key);
		
		// populate scale
		final Slot scale = owner.getSlot("scale");
		scaleSlider.bindValueSource(scale);
		
		// populate voice sub slots
		Node2 voices = owner.getChild("voices");
		// voices must have at least four children, each a DataModelNode. With fewer children, get
		// throws IndexOutOfBoundsException, and another node type throws ClassCastException. Child
		// 0 goes to voiceSlot1 and child 3 to voiceSlot4, and any further children are ignored.
		DataModelNode v1 = (DataModelNode) voices.getChildren().get(0);
		voiceSlot1.loadVoice(v1);
		DataModelNode v2 = (DataModelNode) voices.getChildren().get(1);
		voiceSlot2.loadVoice(v2);
		DataModelNode v3 = (DataModelNode) voices.getChildren().get(2);
		voiceSlot3.loadVoice(v3);
		DataModelNode v4 = (DataModelNode) voices.getChildren().get(3);
		voiceSlot4.loadVoice(v4);
		
		// populate reverb slot
		final Slot rev = owner.getSlot("rev");
		// Each knob binds to the slot whose key names it: rev, chorus, autoExp, pitchVar and
		// timeVar.
		reverbControl.bindValue(rev);
		
		// populate chorus slot
		final Slot chorus = owner.getSlot("chorus");
		chorusControl.bindValue(chorus);
		
		// populate autoExp slot
		final Slot autoExp = owner.getSlot("autoExp");
		autoExpControl.bindValue(autoExp);
		
		// populate pitchVar slot
		final Slot pitchVar = owner.getSlot("pitchVar");
		pitchVarControl.bindValue(pitchVar);
		
		// populate timeVar slot
		final Slot timeVar = owner.getSlot("timeVar");
		timeVarControl.bindValue(timeVar);
	}

	@Override
	public final Overlay createLayout(){
		// area receives the wrapped first column, the four voice sections and the knob column, in
		// that add order.
		ExpandLayout area = new ExpandLayout(Dimens.unit * 10, 0);
			
		// first column
		ColumnLayout firstCol = new ColumnLayout(Dimens.unit * 10, 0);
		firstCol.addChild(globalKey);
		firstCol.addChild(keyLabel);
		firstCol.addChild(keySlider);
		firstCol.addChild(scaleLabel);
		firstCol.addChild(scaleSlider);
		// The column is laid out before it is wrapped, so the wrapper is built around a finished
		// column.
		firstCol.asLayout();
		// wrap the column, pad it and pair it with its chain output
		ArrayList firstColList = ListUtils.newArrayList(firstCol);
		ColumnLayout firstColWrapper = MultiFactory.addAndCreateEntry(firstColList, firstCol, 0, 0.0F);
		firstColWrapper.alignment = 2;
		firstColWrapper.fill = 0;
		// The padder wraps whatever element sits at index 0 of the list after the factory call,
		// cast to Overlay.
		Overlay firstColInner = (Overlay) firstColList.get(0);
		PaddingLayout firstColPadder = new PaddingLayout(firstColInner);
		firstColPadder.setPadding(Dimens.pad);
		firstColPadder.asLayout();
		StyledArea firstColFooter = firstChainOutput;
		// SplitLayout pairs the padded column with firstChainOutput inside the wrapper, which is
		// laid out only after this pair is added.
		firstColWrapper.addChild(new SplitLayout(firstColPadder, firstColFooter));
		firstColWrapper.asLayout();
		float firstColWidth = firstColWrapper.preferredSize.x;
		
		area.addChild(firstColWrapper);
		area.addChild(voiceSlot1);
		area.addChild(voiceSlot2);
		area.addChild(voiceSlot3);
		area.addChild(voiceSlot4);
		
		// Unlike the first column, the knob column is built with 30 units rather than 10.
		ColumnLayout thirdCol = new ColumnLayout(Dimens.unit * 30, 0);
		thirdCol.addChild(reverbControl);
		thirdCol.addChild(chorusControl);
		thirdCol.addChild(autoExpControl);
		thirdCol.addChild(pitchVarControl);
		thirdCol.addChild(timeVarControl);
		thirdCol.asLayout();
		area.addChild(thirdCol);
		
		// wrap the whole area, pad it and pair it with its chain output
		ArrayList areaList = ListUtils.newArrayList(area);
		// This repeats the first column's wrap, pad and pair sequence on the whole area, this time
		// with secondChainOutput. As a result, firstChainOutput ends up nested inside the outer
		// wrapper.
		ColumnLayout areaWrapper = MultiFactory.addAndCreateEntry(areaList, area, 0, 0.0F);
		areaWrapper.alignment = 2;
		areaWrapper.fill = 0;
		Overlay areaInner = (Overlay) areaList.get(0);
		PaddingLayout areaPadder = new PaddingLayout(areaInner);
		areaPadder.setPadding(Dimens.pad);
		areaPadder.asLayout();
		
		StyledArea areaFooter = secondChainOutput;
		
		areaWrapper.addChild(new SplitLayout(areaPadder, areaFooter));
		areaWrapper.asLayout();
		float areaWidth = areaWrapper.preferredSize.x;
		
		// The outer wrapper is returned, and it holds every widget through area and its nested
		// wrappers.
		return areaWrapper;
	}
}
