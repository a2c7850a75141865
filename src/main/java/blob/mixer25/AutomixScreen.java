/*
 * Shows the automix view for the rack that the session document stores under the monitor key.
 * activate looks that rack up: when it exists, an AutomixGrid becomes the navigator's overlay, and
 * when it does not, the navigator is reloaded. The grid puts one ClipRange_Group per channel group
 * across the top and a LaneList of TrackStrips below it. When a ClipRange lands in the grid's
 * selected holder, the grid rebinds one TrackStrip to each channel in that range.
 * ChannelGroupStrip.onIntChanged is what publishes such a range. The Settings menu entry opens a
 * popup form built from the rack's entries, and deactivate releases the grid.
 */
package blob.mixer25;

import blob.shapes.StyledArea;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.dca.DcaStore;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.ey.DragController;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.fader2.TickFader;
import blob.form.FormGroup;
import blob.gesture.SimpleActorGroup;
import blob.channelview.Indicator;
import blob.launcher.BackgroundTask;
import blob.layout.SourceList;
import blob.layout2.ResponseHandler;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.handlers.DataFactory;
import blob.netheader.MultiFactory;
import blob.controls5.BaseListView;
import blob.menu3.MenuEntry;
import blob.send.ChannelSend;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.Binder2;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.pref.ValueHolder;
import blob.d5.Holder;
import blob.surface.PaflFactory;
import blob.prefs.PanelLayout;
import blob.popup.PopupMenu;
import blob.mixer25.ProcessorModule;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.slider.view.KnobWidget;
import blob.slider.view.LevelLabelUpdater;
import blob.util2.Supplier;
import blob.util2.ListUtils;
import blob.tabs.DelegatingWidget;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;
import blob.listeners.IntListener;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.List;

public final class AutomixScreen extends Config2{
	/**
	 * Null until activate finds a rack, which is why deactivate checks it before releasing.
	 */
	public AutomixGrid grid;
	/**
	 * Set on every activate and may be null, in which case no grid is built.
	 */
	public DeviceRack rack;

	@Override
	public final void buildMenu(MenuEntry menu){
		menu.addItem("Settings",0,0,"gear");
	}

	@Override
	public final void activate(){
		navigator.setSubtitle("Automix");
		navigator.setTitle(null);
		MixerBase<?> mixer=session;
		// The store selection is set to 6 while this screen is active; deactivate passes the same
		// 6 to setGroups.
		mixer.engine.getStore().setSelection(6);
		DataModelNode document=mixer.document;
		TypedKey<DeviceRack> key=SettingKeys.monitorKey;
		// The typed container can be absent from the document; a null result is handled just
		// below.
		DataModelNode automix=(DataModelNode)document.getTypedContainer(key);
		rack=(DeviceRack)automix;
		if (rack==null) {
			// With no rack there is nothing to show, so the navigator reloads instead of
			// installing an overlay.
			navigator.reload();
		}
		else {
			grid=new AutomixGrid(navigator,rack,mixer);
			navigator.setOverlay(grid);
		}
	}

	@Override
	public final void deactivate(){
		if(grid!=null) {
			// On AutomixGrid, getRoot also removes the refresher listener from the rack's index
			// slot, so no refresh reaches a grid that is no longer shown.
			grid.getRoot();
		}
		// Without a state, the store is left as activate set it.
		if(state==null) {
			return;
		}
		MixerBase<?> mixer=session;
		mixer.engine.getStore().setGroups(6);
	}

	@Override
	public final boolean onAction(int buttonId,Widget source){
		if(buttonId==0){
			// The popup is built for the rack found by the last activate, and buttonId 0 is the
			// only action this screen consumes.
			AutomixSettings menu=new AutomixSettings(navigator,rack);
			menu.removeFromParent();
			return true;
		}
		return false;
	}

	public AutomixScreen(AndroidMeterView root,int screenId){
		super(root,screenId);
	}

	public static final class AutomixSettings extends PopupMenu{
		public final PanelLayout panel;

		public AutomixSettings(ActivityNavigator navigator,DeviceRack rack){
			super(navigator);
			setTitle("Settings");
			ArrayList list=rack.getEntries();
			panel=new PanelLayout(navigator,FormGroup.fromSpecs(list));
			addChild(panel);
		}

		@Override
		public final void layoutItems(float x,float y,float width,float height){
			// The form panel takes the popup's whole item area.
			panel.setBounds(x,y,width,height);
		}
	}

	/**
	 * Top-level view that owns the group tiles, the lane list and the current ClipRange. It
	 * listens to its own selected holder and rebinds the lanes whenever that holder changes.
	 */
	public static final class AutomixGrid extends SimpleActorGroup implements Callback{
		public final LaneList lanes=new LaneList(context);
		/**
		 * The range whose channels are shown in the lanes; onValueChanged reads it on every
		 * change.
		 */
		public final ValueHolder<ClipRange> selected=new ValueHolder<>(null);
		public final ArrayList<ClipRange_Group> groups=new ArrayList<>();
		/**
		 * Gets the rack's index value, both at construction and later through the slot listener,
		 * with this grid as its callback.
		 */
		public final ResponseHandler refresher=new ResponseHandler(6,this);
		/**
		 * Starts at 1, so the first updateLayout always sees a change (the computed value is at
		 * least 8) and rebuilds every group.
		 */
		public int rowCount=1;
		public final MixerBase<?> host;
		public final DeviceRack rack;
		public final Slot<Integer> channelId;

		public AutomixGrid(ActivityNavigator navigator,DeviceRack rack,MixerBase<?> session){
			super(navigator);
			this.host=session;
			this.rack=rack;
			addChild(lanes);
			selected.addListener(this);
			// The rack may not expose an index slot; the refresher is then primed once with 1 and
			// never gets later updates.
			channelId=rack.getIndex();
			if(channelId!=null) {
				((ValueHolder)channelId).addListener(refresher);
			}
			if(channelId!=null) {
				// The refresher is primed with the current value now instead of waiting for the
				// first change.
				refresher.onValueChanged((Integer)((ValueHolder)channelId).value,this);
			}else {
				refresher.onValueChanged(1,this);
			}
		}

		@Override
		public final void updateLayout(){
			// at least 8 columns, rounded down to a multiple of 4
			int rows=Math.max(8,(int)Math.floor(boundsWidth/Dimens.UNIT));
			// For example, a width of 22 units gives floor 22 and then 22 - 2 = 20, while 5 units
			// gives 8, which is already a multiple of 4.
			rows=rows-(rows%4);
			ArrayList<ClipRange_Group> list=this.groups;
			int i=0,size;
			if(rowCount!=rows){
				rowCount=rows;
				size=list.size();
				int j=0;
				while(j<size){
					ClipRange_Group group=list.get(j);
					j++;
					// Each group is rebuilt for the new column count, and runAndWait blocks, so
					// every group's lanes are in place before the layout code below reads them.
					new BlockingTask(new BackgroundTask(rows,1,group)).runAndWait();
				}
				// After a rebuild, the first tile of the first group publishes its range, so the
				// lanes show that range by default; both checks keep an empty list from failing.
				if (!list.isEmpty()) {
					ClipRange_Group first = list.get(0);
					if (!first.lanes.isEmpty()) {
						((ChannelGroupStrip)first.lanes.get(0)).onIntChanged(0);
					}
				}
			}
			// The layouts are rebuilt on every call, and each group gets an equal weight of 1
			// across the top row.
			DistributedLayout columns=new DistributedLayout(1);
			size=list.size();
			while(i<size){
				columns.addChild(list.get(i),1.0F);
				i++;
			}
			BorderLayout border=new BorderLayout(Dimens.SPACING);
			columns.pack();
			border.topChild=columns;
			PaddingLayout padding=new PaddingLayout(lanes);
			padding.setPadding(Dimens.SPACING*2.0F);
			padding.pack();
			border.centerChild=padding;
			// The columns go on top and the padded lane list fills the centre of the grid's
			// bounds.
			border.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
		}

		@Override
		public final void onValueChanged(Object value,Object source){
			ClipRange r=(ClipRange)value;
			LaneList lanes=this.lanes;
			// The previous lanes are released before any strip is rebound to a new channel.
			lanes.release();
			ChannelGroup grp=r.track;
			int offset=r.offset;
			int count=r.count;
			List<Channel> channels=grp.getMembers();
			// With 10 members, offset 8 and count 4, end is min(10, 12) = 10, so 2 strips are
			// shown.
			int end=Math.min(channels.size(),count+offset);
			int visibleCount=lanes.count=end-offset;
			// rowItems must hold at least visibleCount TrackStrips, because the loop casts each of
			// those entries to one.
			ArrayList rowItems=lanes.rowSet.hideExtra(visibleCount);
			List<Channel> range=channels.subList(offset,end);
			for(int i=0;i<range.size();i++){
				TrackStrip t=(TrackStrip) rowItems.get(i);
				Channel ch=range.get(i);
				SourceList list=t.source;
				t.channel=ch;
				t.visible=true;
				// Each strip gets a fresh RtaSession attached to its channel's root;
				// TrackStrip.getRoot detaches it.
				RtaSession session=new RtaSession(ch,t);
				t.rtaSession=session;
				session.attach(ch.getRoot());

				Slot modeSlot=ch.getTyped(((ParamKeys.AmmKeys)null).SRC);

				MixerBase<?> host=this.host;
				// Without a source slot, the list is bound to a holder fixed at 0 whose only
				// choice is the channel's input. Otherwise it is bound to the source slot, with
				// the group's meters as the choices.
				if(modeSlot==null){
					blob.module.ProcessorModule in = ch.getInput();
					Integer initial=0;
					list.bindData(new ValueHolder<>(initial),new Holder[]{Holder.withCode(0,in)},host);
					// bind runs only after channel is assigned, because TrackStrip.bind reads it
					// first thing.
					t.bind(null,null,null);
				}else{
					List meters=grp.getMeters();
					Holder[] holders=new Holder[0];
					list.bindData(modeSlot,(Holder[])((ArrayList)meters).toArray(holders),host);
					t.bind(null,null,null);
				}
			}
			// reset runs once, after every visible strip has been filled.
			lanes.reset();
		}

		@Override
		public final void getRoot(){
			super.getRoot();
			Slot<Integer> node=channelId;
			if(node!=null) {
				// Removes the listener that the constructor added to the same slot, so the
				// refresher stops getting index changes.
				node.removeListener(refresher);
			}
		}
	}

	/**
	 * Immutable selection of a channel group plus a member window that starts at offset. count may
	 * run past the group's end; AutomixGrid clips it to the member list.
	 */
	public static final class ClipRange {
		public final ChannelGroup track;
		public final int offset;
		public final int count;

		public ClipRange(ChannelGroup track,int offset,int count){
			super();
			this.track=track;
			this.offset=offset;
			this.count=count;
		}
	}

	public static final class LaneList extends SimpleActorGroup implements Supplier {
		/**
		 * The number of leading rows that createDrawable lays out; AutomixGrid sets it to the
		 * number of visible channels.
		 */
		public int count;

		public final DcaStore rowSet=new DcaStore(this);

		public LaneList(ActivityNavigator navigator){
			super(navigator);
		}

		@Override
		public final Overlay createDrawable(){
			DistributedLayout layout=new DistributedLayout(1);
			layout.spacing=Dimens.SPACING*2.0F;
			for(int i=0;i<count;i++){
				Overlay row=(Overlay)((ArrayList)rowSet.items).get(i);
				float basis=Dimens.UNIT*1.5F;
				// Each row gets weight 1 with a fixed basis of 1.5 UNIT.
				layout.addFixedChild(row,1.0F,0.0F,basis);
			}
			layout.pack();
			return layout;
		}

		@Override
		public final Object get() {
			// Creates rows on demand: rowSet is given this list as its supplier, and each new
			// TrackStrip is added as a child here.
			TrackStrip strip = new TrackStrip(context);
			addChild(strip);
			return strip;
		}
	}

	/**
	 * One lane for a channel: on and solo toggles, a mode list, a weight fader, a level meter and
	 * a source list. bind chooses which of these are visible.
	 */
	public static final class TrackStrip extends SimpleActorGroup implements Binder2 {

		public Channel channel;
		public RtaSession rtaSession;

		public final SoloButton.OnOffSoloButton soloToggle=new SoloButton.OnOffSoloButton(context);
		public final BaseListView listView=new BaseListView(context);
		public final SoloButton solo=new SoloButton(context,"Solo");
		public final SourceList source=new SourceList(context,"Source");
		public final TickFader fader=new TickFader(context);
		public final StyledArea area=new StyledArea(context);

		public final LevelLabelUpdater meter=new LevelLabelUpdater(context,new KnobWidget(context,1),10);

		public TrackStrip(ActivityNavigator navigator){
			super(navigator);
			meter.delegate.configure(0,0);
			solo.onString("solo");
			addChild(area);
			addChild(source);
			addChild(soloToggle);
			addChild(listView);
			addChild(fader);
			addChild(meter);
			addChild(solo);
		}

		@Override
		public final Overlay createDrawable(){
			BorderLayout ir=new BorderLayout(Dimens.SPACING);
			ColumnLayout top=new ColumnLayout(Dimens.SPACING,0);
			top.alignment=1;
			Widget toggle=soloToggle;
			// Only controls made visible by the last bind are laid out, so unbound controls take
			// no space.
			if(toggle.visible){
				toggle.position.y=Dimens.UNIT*0.5F;
				top.addChild(toggle);
			}
			DelegatingWidget list=listView;
			if(list.delegate.isVisible()){
				top.addChild(list);
			}
			Widget soloButton=solo;
			if(soloButton.visible){
				soloButton.position.y=Dimens.UNIT*0.5F;
				top.addChild(soloButton);
			}
			top.pack();
			ir.topChild=top;
			ExpandLayout middle=new ExpandLayout(Dimens.SPACING,0);
			middle.alignment=1;
			middle.addChild(fader);

			float size=Dimens.SMALL*35.0F;
			DelegatingWidget meterWidget=meter;
			// The meter is shifted by 35 SMALL units before it joins the fader row.
			meterWidget.position.x=size;
			middle.addChild(meterWidget);

			middle.pack();
			ir.centerChild=new AlignLayout(middle);

			ColumnLayout bottom=new ColumnLayout(Dimens.SPACING,0);
			bottom.alignment=1;
			DelegatingWidget sourceWidget=source;
			if(sourceWidget.delegate.isVisible()){
				sourceWidget.setAlpha(Dimens.ROW*0.5F);
				bottom.addChild(sourceWidget);
			}
			bottom.pack();
			ir.bottomChild=bottom;
			ir.measureWidth();
			PaddingLayout padding=new PaddingLayout(ir);
			padding.pack();
			StyledArea area=this.area;
			// The padded content and the styled area are combined in a split layout.
			return new SplitLayout(padding,area);
		}

		@Override
		public final void bind(Node2 node,String property,Object value) {
			// channel must already be set, because every binding below reads it.
			boolean active=channel.isActive();
			LevelLabelUpdater meterWidget=meter;
			meterWidget.getRoot();
			ChannelSend out=channel.getOutput();
			// lastLevel is reset to Integer.MIN_VALUE whenever the meter gets a new source.
			meterWidget.lastLevel=Integer.MIN_VALUE;
			meterWidget.source=out;
			SoloButton.OnOffSoloButton toggle=soloToggle;
			toggle.getRoot();
			Slot on=channel.getTyped(ParamKeys.ON);
			toggle.bindStateAndShow(on,true);
			BaseListView list=listView;
			list.getRoot();
			list.bindValueSource(channel.getTyped(ParamKeys.MODE));
			TickFader level=fader;
			level.getRoot();
			level.bindValue(channel.getTyped(((ParamKeys.AmmKeys)null).WEIGHT));
			SoloButton soloButton=solo;
			soloButton.getRoot();
			soloButton.bindStateAndShow(channel.getTyped(ParamKeys.SOLO),true);
			// A control shows only if its binding took and the channel is active, so an inactive
			// channel shows no toggles, list, fader or meter.
			toggle.visible=toggle.booleanState!=null&&active;
			soloButton.visible=soloButton.booleanState!=null&&active;
			list.setVisible(list.valueSource!=null&&active);
			level.visible=level.valueBinding!=null&&active;
			meterWidget.setVisible(active);
			// The relayout is skipped until the strip has been given a width.
			if(boundsWidth>0.0F){
				reset();
			}
		}

		@Override
		public final void getRoot(){
			RtaSession session=rtaSession;
			if(session!=null) {
				// The session attached by AutomixGrid is detached before the base class runs its
				// own getRoot.
				session.detach();
			}
			super.getRoot();
		}
	}

	/**
	 * Compact strip with an on indicator under a small level meter. It is hidden whenever its
	 * channel is inactive.
	 */
	public static final class SoloStrip extends SimpleActorGroup implements Binder2 {
		public Channel channel;
		public RtaSession rtaSession;
		public final Indicator label=new Indicator(context,"");

		public final LevelLabelUpdater track=new LevelLabelUpdater(context,new KnobWidget(context,1),10);

		public SoloStrip(ActivityNavigator navigator){
			super(navigator);
			track.delegate.onString("small");
			track.delegate.configure(0,0);
			addChild(label);
			addChild(track);
			position.x=Dimens.OFFSET;
			position.y=-1.0F;
		}

		@Override
		public final void updateLayout(){
			float small=Dimens.SMALL;
			Widget q=label;
			// The label is placed at 20 by 10 SMALL units, then sits under the meter in a border
			// layout.
			q.setPosition(20.0F*small,small*10.0F);
			BorderLayout gg=new BorderLayout(0.0F);
			gg.centerChild=track;
			gg.bottomChild=q;
			gg.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
		}

		@Override
		public final void bind(Node2 node,String property,Object value) {
			boolean active=channel.isActive();
			// When the channel is inactive, the old bindings are left as they are and the strip is
			// only hidden.
			if(active) {
				Indicator q=label;
				q.getRoot();
				LevelLabelUpdater w = track;
				w.getRoot();
				Slot t=channel.getTyped(ParamKeys.ON);
				q.bindSource(t);
				ChannelSend out=channel.getOutput();
				w.lastLevel=Integer.MIN_VALUE;
				w.source=out;
			}
			visible=active;
		}

		@Override
		public final void release(){
			// Detaches any RtaSession after the base release has run.
			super.release();
			RtaSession t=rtaSession;
			if(t!=null){
				t.detach();
			}
		}
	}

	/**
	 * Tile for members offset to offset+count-1 of a group. The title is 1-based, so offset 8 and
	 * count 4 read "9-12". selection must be assigned before onIntChanged or release.
	 */
	public static final class ChannelGroupStrip extends SimpleActorGroup implements IntListener,Callback {
		public ChannelGroup track;
		/**
		 * Both listened to and written: getRoot removes this strip as a listener, and onIntChanged
		 * sets a new range into it.
		 */
		public Slot<ClipRange> selection;
		public final StyledArea background=new StyledArea(context);
		public final DragController drag=new DragController(this,this,null);
		public final int count;
		public final int offset;
		/**
		 * Holds count SoloStrips, created in the constructor and laid out side by side.
		 */
		public final SoloStrip[] groups;
		public final TextLabel title;

		public ChannelGroupStrip(ActivityNavigator navigator,int offset,int count){
			super(navigator);
			this.count=count;
			this.offset=offset;
			groups=new SoloStrip[count];
			title=new TextLabel(navigator,offset+1+"-"+(offset+count));
			addChild(background);
			addChild(title);
			for(int i=0;i<groups.length;i++){
				SoloStrip strip = new SoloStrip(navigator);
				addChild(strip);
				groups[i] = strip;
			}
		}

		@Override
		public final void updateLayout(){
			ExpandLayout group=new ExpandLayout(Dimens.SPACING,2);
			group.alignment=1;
			for(SoloStrip strip:groups) {
				group.addChild(strip);
			}
			group.pack();
			ColumnLayout col=new ColumnLayout(Dimens.SPACING,4);
			Widget q=this.title;
			q.position.y=Dimens.MEDIUM*0.7F;
			col.addChild(q);
			PaddingLayout g=new PaddingLayout(group);
			g.left2=g.right=0.0F;
			g.pack();
			col.addChild(g);
			background.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
			col.pack();
			col.setBounds(boundsX,boundsY,boundsWidth,boundsHeight);
		}

		@Override
		public final void onValueChanged(Object value,Object source){
			ClipRange range=(ClipRange)value;
			StyledArea area=background;
			// Only the group and the offset are compared, so a range with the same start but a
			// different count still highlights this tile.
			if(range != null && range.track ==track) {
				if (offset == range.offset) {
					area.onString("meterbridge enabled");
				} else {
					area.onString("meterbridge");
				}
			} else {
				area.onString("meterbridge");
			}
		}

		@Override
		public final boolean handlePress(int x,int y,int pointer,int button){
			// The raw press, drag and release events go to the base group's try methods, which
			// lead to onPress, onDrag and onRelease.
			return tryPress(x,y,pointer,button);
		}

		@Override
		public final boolean handleDrag(int x,int y,int pointer){
			return tryDrag(x,y,pointer);
		}

		@Override
		public final boolean handleRelease(int x,int y,int pointer,int button){
			return tryRelease(x,y,pointer,button);
		}

		@Override
		public final void onIntChanged(int index){
			// A new ClipRange is built on each call, with this strip as the source, so listeners
			// get a fresh value every time.
			selection.set(new ClipRange(track,offset,count),this);
		}

		@Override
		public final void getRoot(){
			// The listener is removed before the base teardown runs.
			selection.removeListener(this);
			super.getRoot();
		}

		/**
		 * Press, drag and release go to the drag controller as setMode, drag and end.
		 */
		@Override
		public final boolean onPress(float x,float y,int pointer){
			drag.setMode(pointer);
			return true;
		}

		@Override
		public final void onDrag(float x,float y){
			drag.drag(x,y);
		}

		@Override
		public final void onRelease(float x,float y,int pointer){
			drag.end();
		}
	}

	/**
	 * Header tile for one channel group: an enable toggle, a spacer, the range tiles in order, and
	 * the group name, drawn over a styled area.
	 */
	public static final class ClipRange_Group extends SimpleActorGroup {
		/**
		 * A raw list of tiles that is filled outside this class; createDrawable lays them out in
		 * list order.
		 */
		public final ArrayList lanes=new ArrayList<>();
		public final StyledArea area=new StyledArea(context);
		public final SoloButton.OnOffSoloButton toggle=new SoloButton.OnOffSoloButton(context);
		public final ChannelGroup track;
		public final Slot<ClipRange> selection;
		public final TextLabel title;

		public ClipRange_Group(ActivityNavigator navigator,ChannelGroup track,ValueHolder selection){
			super(navigator);
			this.track=track;
			this.selection=selection;
			addChild(area);
			addChild(toggle);
			// The toggle follows the group's enabled slot and is always shown.
			toggle.bindStateAndShow(track.getEnabled(),true);
			title=new TextLabel(navigator,track.getName());
			addChild(title);
		}

		@Override
		public final Overlay createDrawable(){
			ColumnLayout v=new ColumnLayout(Dimens.SPACING,0);
			ExpandLayout group=new ExpandLayout(Dimens.SPACING,2);
			group.addChild(toggle);
			group.addChild(new FixedBox(context));
			ArrayList items=lanes;
			int size=items.size();
			int i=0;
			while(i<size) {
				Widget lane = (Widget) items.get(i);
				i++;
				// Every lane gets the same position values, 2 UNIT by 1.5 ROW.
				lane.setPosition(Dimens.UNIT*2.0F,Dimens.ROW*1.5F);
				group.addChild(lane);
			}
			group.pack();
			v.addChild(group);
			ArrayList visibleItems=ListUtils.newArrayList();
			float spacing=Dimens.SPACING;
			ColumnLayout row=MultiFactory.addAndCreateEntry(visibleItems,v,0,0.0F);
			row.alignment=2;
			row.fill=0;
			TextLabel r=this.title;
			if(r!=null){
				PaddingLayout titlePadding=PaflFactory.createFader(r,0.0F);
				titlePadding.top2=titlePadding.bottom=0.0F;
				titlePadding.pack();
				row.addChild(titlePadding);
			}
			// The first entry of visibleItems is padded by SPACING and split with the background
			// area.
			Overlay first=(Overlay)visibleItems.get(0);
			PaddingLayout ms=new PaddingLayout(first);
			ms.setPadding(spacing);
			ms.pack();
			StyledArea area=this.area;
			row.addChild(new SplitLayout(ms,area));
			row.pack();
			float width=row.size.x;
			return row;
		}
	}
}
