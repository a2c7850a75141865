/*
 * Shows the signal source currently routed to a binding. The binding's first slot is the selected
 * source and its second slot is the bound value. bindSource must run first: it stores the group
 * list and filter, subscribes to the first slot and binds the second. Value changes, routing
 * changes and onChanged all refresh the display through selectBand, which looks the pair up in the
 * group list. getRoot drops the subscription to the first slot. An int event opens a
 * SignalSourcePanel for choosing a new source.
 */
package blob.controls5;

import blob.batchedit.SignalSourcePanel;
import blob.geom.FloatBounds;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.layout.RoutingListener;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.channelstrip4.ChannelStripBase;

public final class SourceView extends PeqBandControl<ChannelStripBase>
{
	public GroupList<? extends SignalSource> groups;
	public MixerBase<?> filter;
	public Binding source;
	public Slot<Integer> selectedSource;
	public void onRoutingChanged() {
		Integer i=valueSource.get();
		// Both the value read here and the index passed to selectBand are ignored; selectBand
		// recomputes everything from the two slots.
		selectBand(0);
	}
	public void onChanged(Object oldValue, Object newValue) {
		selectBand(0);
	}
	public SourceView(ActivityNavigator activity) {super(activity,"",new ChannelStripBase(activity));}

	@Override
	public final void onValueChanged(Integer a,Object b){
		selectBand(0);
	}

	@Override
	public void getRoot() {
		super.getRoot();
		content.getRoot();
		// Unsubscribes from the selected-source slot so a detached view no longer refreshes.
		if(selectedSource!=null)
			selectedSource.removeListener(this);
	}

	@Override
	public final Holder<String> selectBand(int index)
	{
		// The index argument is not used, and the method always returns null. Without groups
		// nothing is shown; with no match for the two slots, the text reads "Unknown".
		content.getRoot();
		if(groups==null)
			return null;
		Match match=groups.findAt(valueSource,selectedSource);
		if(match==null) {
			content.setText("Unknown");
			return null;
		}
		// A found match binds the strip to its item and group, with -1 as the third argument and
		// the stored filter.
		content.bindRoute(match.item,match.group,-1,filter);

		return null;
	}

	@Override
	public final void clearPadding() {
		super.clearPadding();
		// After the base padding is cleared, padding2 is also zeroed.
		content.padding2=new FloatBounds (0.0F,0.0F,0.0F,0.0F);
	}

	public final void bindSource(Binding source,GroupList banks,MixerBase filter)
	{
		this.source=source;
		this.groups=banks;
		this.filter=filter;
		// selectBand reads groups, filter and both slots, so each is set before the final refresh.
		// A null first slot is kept but gets no listener.
		selectedSource=source.firstSlot();
		if(selectedSource!=null)
			selectedSource.addListener(this);
		bindValueSource(source.secondSlot());
		selectBand(0);
	}

	public final void bindSourceOrDefault(Binding source,GroupList<? extends SignalSource> banks,ProcessorModule p,MixerBase<?> filter) {
		boolean pair=p.channelState.active;
		// An active channel state switches the lookup to the stereo-pair form of the group list.
		banks=pair ? banks.withStereoPairs(): banks;
		bindSource(source,banks,filter);
	}

	@Override
	public final void onIntChanged(int i)
	{
		// The int value is ignored; every event opens a new panel over the current groups, bound
		// to the stored source and filter.
		SignalSourcePanel panel=new SignalSourcePanel(context,groups);
		panel.bind(source,filter);
		panel.show();
	}
}
