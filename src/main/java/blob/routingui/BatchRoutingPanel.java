/*
 * Builds a popup that routes a range of mixer channels to a range of sources in one step. The
 * constructor collects every channel of the input and aux buses into index-coded holders. It then
 * builds a RoutePlanner over those buses and a RouteState view of it, and binds the start/end
 * selectors and both source selectors to that view's signals. The Apply button reports to
 * onIntChanged, which applies the view's plan for the soundcheck index. layoutItems arranges the
 * mode buttons above a flow of the source block, a "to" label and the channel block, with Apply at
 * the bottom.
 */
package blob.routingui;

import blob.shapes.StyledArea;
import blob.binding4.IntEqualityBinding;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.fxpanel.ObjectFactory;
import blob.d5.Holder;
import blob.label.Label;
import blob.layout.SourceList;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.routeplan.RoutePlanner;
import blob.routeplan.RouteState;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.rta.Dispatcher;
import blob.screen.ActivityNavigator;
import blob.controls5.SourceView;
import blob.surface.MixerCommandHandler;
import blob.surface.PaflFactory;
import blob.tabs.DelegatingWidget;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class BatchRoutingPanel extends PopupMenu implements IntListener
{
	public final SourceList startInput= new SourceList(this.context, "Start");
	public final SourceList endInput= new SourceList(this.context, "End");
	public final TextLabel modeSelector= new TextLabel(this.context, "Mode");
	public final StyledArea headerArea= new StyledArea(this.context);
	public final SoloButton plusOneButton= new SoloButton(this.context, "+1");
	public final SoloButton equalButton= new SoloButton(this.context, "Equal");
	/**
	 * Value shared by the two mode buttons, which are bound to it through IntEqualityBinding with
	 * 0 ("+1") and 1 ("Equal"). It starts at 0, the value bound to "+1".
	 */
	public final ValueHolder<Integer> routeState= new ValueHolder<>(0);
	public final TextLabel channelRange;
	public final StyledArea channelArea;
	public final TextLabel sourceRange;
	public final SourceView sourceSelect;
	public final SourceView channelSelect;
	public final StyledArea sourceArea;
	public final TextLabel toRange;
	public final InputView applyButton;
	/**
	 * Passed unchanged to applyPlan each time Apply fires.
	 */
	public final int soundcheckIndex;
	public final RoutePlanner routingTable;
	public final RouteState routingView;
	
	public BatchRoutingPanel(int soundcheckIndex, MixerBase state, ActivityNavigator navigator)
	{
		super(navigator);
		this.channelRange= new TextLabel(this.context, "Channel range");
		this.channelArea= new StyledArea(this.context);
		this.sourceRange= new TextLabel(this.context, "Source range");
		this.sourceSelect= new SourceView(this.context);
		this.channelSelect= new SourceView(this.context);
		this.sourceArea= new StyledArea(this.context);
		this.toRange= new TextLabel(this.context, "to", 0, 2);
		this.applyButton= new InputView(this.context, "Apply", 0);
		this.soundcheckIndex= soundcheckIndex;
		this.setTitle("Batch Routing");
		// The panel is the IntListener, so Apply's events arrive in onIntChanged.
		this.applyButton.parentListener= this;

		// Walks the input bus first, then the aux bus, so holders keep bus order. Each holder is
		// coded with its channel's index.
		ArrayList targetChannels= new ArrayList();
		MixerModel model= state.model;
		Bus buses[]={ model.inputBus, model.auxBus };
		for(int a= 0; a < buses.length; a++ )
			for(ProcessorModule module : (List<ProcessorModule>)state.getChannelsOf(buses[a]))
				targetChannels.add(Holder.withCode(module.channelState.index, module));
		// The planner covers the same two buses as the selector choices, plus the groups at index
		// 0 of a newly created bridge.
		this.routingTable= new RoutePlanner(state, buses, state.createBridge().groupsAt(0));
		this.routingView= new RouteState(this.routingTable);
		// Both range selectors share this one array, so start and end offer identical channel
		// choices.
		Holder channelArray[]= (Holder[])targetChannels.toArray(new Holder[0]);
		this.startInput.bindData(this.routingView.indexSignal, channelArray, state);
		this.endInput.bindData(this.routingView.limitSignal, channelArray, state);
		this.sourceSelect.bindSource(this.routingView.sourceRange, this.routingTable.channels, state);
		// The channel selector gets a one-group list holding whatever group sourceSignal holds at
		// this moment. The Dispatcher added below listens to that slot for later changes.
		GroupList groupList= new GroupList();
		ValueHolder groupSlot= this.routingView.sourceSignal;
		groupList.addGroup((SignalGroup)groupSlot.value);
		this.channelSelect.bindSource(this.routingView.channelRange, groupList, state);
		groupSlot.addListener(new Dispatcher(this, state, 1));
		this.equalButton.bindStateAndShow(new IntEqualityBinding(1, this.routeState), true);
		this.plusOneButton.bindStateAndShow(new IntEqualityBinding(0, this.routeState), true);
		// A MixerCommandHandler with code 4 is attached to routeState, so changes from either mode
		// button reach it.
		this.routeState.addListener(new MixerCommandHandler(4, this));
		this.addChild(this.headerArea);
		this.addChild(this.modeSelector);
		this.addChild(this.plusOneButton);
		this.addChild(this.equalButton);
		this.addChild(this.channelArea);
		this.addChild(this.channelRange);
		this.addChild(this.startInput);
		this.addChild(this.endInput);
		this.addChild(this.toRange);
		this.addChild(this.sourceArea);
		this.addChild(this.sourceRange);
		this.addChild(this.sourceSelect);
		this.addChild(this.channelSelect);
		this.addChild(this.applyButton);
	}
	
	/**
	 * Runs applyPlan with the view's current selections. dismiss() is reached only if applyPlan
	 * returns normally. On a Label, an interruption or a timeout, the message is shown in an error
	 * dialog and the popup stays open so the choices can be changed and Apply tried again.
	 */
	@Override
	public final void onIntChanged(int mode)
	{
		int s= this.soundcheckIndex;
		try {
			this.routingTable.applyPlan(this.routingView, s);
			this.dismiss();
		}
		catch(Label|InterruptedException|TimeoutException e) {
			String text= e.getMessage();
			MessageDialog.showError(this.context, "Could not route", text);
			return;
		}
	}
	
	/**
	 * Portrait layouts get one extra row; for example, with rowHeight 40 the popup asks for 200 in
	 * portrait and 160 otherwise. The w and h hints are not used.
	 */
	@Override
	public final float computeHeight(float w, float h)
	{
		float value= this.createLayoutFactory().portrait
			? 5.0f*Dimens.rowHeight : 4.0f*Dimens.rowHeight;
		return value;
	}
	
	/**
	 * Width is fixed at six column widths whatever hints are passed.
	 */
	@Override
	public final float computeWidth(float w, float h)
	{
		return 6.0f*Dimens.columnWidth;
	}
	
	/**
	 * Each of the three labelled blocks (mode, source, channel) follows the same recipe. The
	 * block's widgets go into an ExpandLayout, which is finished into a list. A column entry is
	 * built from that list, and the block's caption goes on top when present. The list's first
	 * entry is padded by one gap and split against the block's StyledArea. The mode block goes
	 * straight into the outer column; the other blocks share a flow that becomes the column's
	 * second row.
	 */
	@Override
	public final void layoutItems(float xpos, float ypos, float width, float height)
	{
		LayoutFactory factory= this.createLayoutFactory();
		ColumnLayout outer= new ColumnLayout(Dimens.gap, 0);
		ExpandLayout header= new ExpandLayout(Dimens.gap, 2);
		header.addChild(this.plusOneButton);
		header.addChild(this.equalButton);
		ArrayList headerList= ObjectFactory.finishLayout(header);

		TextLabel label= this.modeSelector;
		float y= Dimens.gap;
		// Alignment 1 and mode 0 are set before any child is added, so they apply while the column
		// is laid out by asLayout.
		ColumnLayout headerStack= MultiFactory.addAndCreateEntry(headerList, header, 0, 0.0f);
		headerStack.alignment= 1;
		headerStack.mode= 0;
		float fx= y;
		if(label != null)
		{
			PaddingLayout entryLayout= PaflFactory.createFader(label, 0.0f);
			entryLayout.bottom= 0;
			entryLayout.asLayout();
			headerStack.addChild(entryLayout);
		}
		// The finished list's first entry is padded by the Dimens.gap value held in fx, then
		// paired with headerArea in a SplitLayout.
		Overlay destination= (Overlay)headerList.get(0);
		PaddingLayout padding= new PaddingLayout(destination);
		padding.setPadding(fx);
		padding.asLayout();
		SplitLayout split= new SplitLayout(padding, this.headerArea);
		headerStack.addChild(split);
		headerStack.asLayout();
		float headerWidth= headerStack.size.x;
		outer.addChild(headerStack);
	
		// Spacing between flow items is five gaps, wider than the one-gap spacing inside each
		// block.
		FlowLayout2 flow= factory.createFlowLayout(5.0f*Dimens.gap, 1, 2);
		flow.alignment= 1;
		// Source block: both source selectors side by side, with sourceArea as its paired area.
		ExpandLayout sources= new ExpandLayout(Dimens.gap, 2);
		DelegatingWidget sourceStrip= this.sourceSelect;
		sources.addChild(sourceStrip);
		sources.addChild(this.channelSelect);
		ArrayList sourceList= ObjectFactory.finishLayout(sources);
		TextLabel sourceLabel= this.sourceRange;
		y= Dimens.gap;
		ColumnLayout sourceHeader= MultiFactory.addAndCreateEntry(sourceList, sources, 0, 0.0f);
		sourceHeader.alignment= 1;
		sourceHeader.mode= 0;
		float sourcePadding= y;
		if(sourceLabel != null)
		{
			PaddingLayout entryLayout= PaflFactory.createFader(sourceLabel, 0.0f);
			entryLayout.bottom= 0;
			entryLayout.asLayout();
			sourceHeader.addChild(entryLayout);
		}
		Overlay sourceOverlay= (Overlay)sourceList.get(0);
		PaddingLayout sourcePaddingLayout= new PaddingLayout(sourceOverlay);
		sourcePaddingLayout.setPadding(sourcePadding);
		sourcePaddingLayout.asLayout();
		SplitLayout sourceSplit= new SplitLayout(sourcePaddingLayout, this.sourceArea);
		sourceHeader.addChild(sourceSplit);
		sourceHeader.asLayout();
		float sourceWidth= sourceHeader.size.x;
		flow.addChild(sourceHeader);
	
		// "to" label sized to the selector and lined up below the source range caption
		float toWidth= 3.0f*TextureManager.captionFontSize;
		// Shifts the label three caption font sizes in, e.g. 42 units for a 14-unit caption font.
		// Its y follows the source selector delegate's metrics.
		Widget to= this.toRange;
		to.position.x= toWidth;
		to.position.y= sourceStrip.delegate.getMetrics().y;
		// A zero-gap column places a FixedBox spacer at the source caption's y above the label, so
		// the label column lines up with that caption.
		ColumnLayout toColumn= new ColumnLayout(0.0f, 0);
		Widget spacer= new FixedBox(this.context, 0.0f);
		spacer.position.y= sourceLabel.position.y;
		toColumn.addChild(spacer);
		toColumn.addChild(to);
		toColumn.asLayout();
		flow.addChild(toColumn);
		
		// Channel block: start and end selectors side by side, with channelArea as its paired
		// area.
		ExpandLayout channels= new ExpandLayout(Dimens.gap, 2);
		channels.addChild(this.startInput);
		channels.addChild(this.endInput);
		ArrayList channelList= ObjectFactory.finishLayout(channels);
		TextLabel caption= this.channelRange;
		y= Dimens.gap;
		ColumnLayout channelHeader= MultiFactory.addAndCreateEntry(channelList, channels, 0, 0.0f);
		channelHeader.alignment= 1;
		channelHeader.mode= 0;
		fx= y;
		if(caption != null)
		{
			PaddingLayout entryLayout= PaflFactory.createFader(caption, 0.0f);
			entryLayout.bottom= 0;
			entryLayout.asLayout();
			channelHeader.addChild(entryLayout);
		}
		destination= (Overlay)channelList.get(0);
		padding= new PaddingLayout(destination);
		padding.setPadding(fx);
		padding.asLayout();
		split= new SplitLayout(padding, this.channelArea);
		channelHeader.addChild(split);
		channelHeader.asLayout();
		float channelWidth= channelHeader.size.x;
		flow.addChild(channelHeader);
		// The flow is finished here and becomes the outer column's second row, below the mode
		// block.
		outer.addChild(flow.asLayout());
		BorderLayout bottom= new BorderLayout(Dimens.gap);
		// outer is finished before it becomes the border layout's centre child. The bottom child
		// holds Apply, and setBounds then places the whole tree inside the given rectangle.
		outer.asLayout();
		bottom.centerChild= outer;
		bottom.bottomChild= new AlignLayout(this.applyButton);
		bottom.setBounds(xpos, ypos, width, height);
	}
}
