/*
 * Lists the show controller's cues in a five-column table and opens dialogs for them. build takes
 * the controller from mixer.sends and makes one row per cue. Each row's keys are live slots: an
 * index label, the name, scene and snippet cells, and a skip marker. The table selection is bound
 * to the current cue. Selecting a row either opens Edit/Delete options, handled by
 * SettingsSyncTask kind 0, or asks to load the cue, handled by CallbackAdapter kind 0. The view is
 * reused across builds and released in dispose.
 */
package blob.callbacks;

import blob.f0.Dimens;

public final class CuesPanel extends blob.config.Config2 implements blob.table.TableListener{
	/**
	 * Created on the first build and reused after that. dispose releases it and sets it to null,
	 * so the next build makes a new one.
	 */
	public CueTable view;
	public blob.show.ShowController controller;
	
	public static final class CueTable extends blob.gesture.SimpleActorGroup{
		public final blob.table.SelectableTable<blob.listing.Item<blob.d5.Holder<blob.show.RoutingItem>>> table = new blob.table.SelectableTable<>(context);
		public final blob.slider.SliderValueLabel header = new blob.slider.SliderValueLabel(context);

		public CueTable(blob.screen.ActivityNavigator f, CuesPanel c){
			super(f);
			table.selectable = true;
			table.listener = c;
			// The column fractions 0.15 + 0.2 + 0.3 + 0.3 + 0.05 add up to 1.0. Their order
			// matches the five keys each row receives in build.
			table.setColumns(
					new blob.table.ColumnSpec(0.15f, "Nr", true),
					new blob.table.ColumnSpec(0.2f, "Name", true),
					new blob.table.ColumnSpec(0.3f, "Scene", true),
					new blob.table.ColumnSpec(0.3f, "Snippet", true),
					new blob.table.ColumnSpec(0.05f, "Skip", true)
			);
			addChild(header);
			addChild(table);
		}

		@Override
		public final void updateLayout(){
			blob.layout4.ColumnLayout l = new blob.layout4.ColumnLayout(Dimens.unit, 2);
			l.alignment = 1;
			l.addChild(header);
			table.setPosition(-1.0f, -1.0f);
			l.addChild(table);
			l.asLayout();
			// A new ColumnLayout is built on every call and given the group's current bounds.
			l.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
	
	/**
	 * Shows a referenced scene or snippet as "id: name". It follows both the id slot it forwards
	 * and the name slot of the item that id points to.
	 */
	public static final class CueItemCell extends blob.wing.ForwardingSource<Object, Integer> {

		public blob.binding7.Slot<String> itemSource;
		public final ItemListener listener = new ItemListener();
		public final blob.menu2.MenuModel panel;

		public final class ItemListener implements blob.binding7.Callback{
			@Override
			public final void onValueChanged(Object oldValue, Object newValue) {
				String value = (String) oldValue;
				// A rename of the referenced item is passed on as a change of this cell.
				CueItemCell.this.notifyChanged(newValue);
			}
		}

		public CueItemCell(blob.menu2.MenuModel panel, blob.binding7.Slot cue) {
			super(cue);
			this.panel = panel;
		}

		/**
		 * When the id changes, the name binding moves to the new item before listeners are told,
		 * so get already returns the new text.
		 */
		@Override
		public final void onValueChanged(Integer oldValue, Object newValue) {
			Integer value = oldValue;
			refreshItem();
			notifyChanged(newValue);
		}

		@Override
		public final void set(Object oldValue, Object newValue) {
			String value = (String) oldValue;
		}

		@Override
		public final void register() {
			super.register();
			refreshItem();
		}

		@Override
		public final void unregister() {
			super.unregister();
			// Removing the listener here stops the referenced item's name slot from calling this
			// cell after it is unregistered.
			if(this.itemSource != null){
				this.itemSource.removeListener(this.listener);
				this.itemSource = null;
			}
		}

		// re-binds the name of the referenced item so the cell follows renames
		public final void refreshItem(){
			if(this.itemSource != null){
				this.itemSource.removeListener(this.listener);
				this.itemSource = null;
			}
			int id = source.get().intValue();
			// Only ids above 0 bind a name. For 0 or a negative id, itemSource stays null and get
			// returns an empty string.
			if(id > 0){
				this.itemSource = panel.getItem(id).getName();
				this.itemSource.addListener(this.listener);
			}
		}

		@Override
		public final Object get() {
			if(this.itemSource == null){
				return "";
			}
			// For example, id 3 whose item is named "Intro" reads "3: Intro".
			return String.valueOf(source.get()) + ": " + this.itemSource.get();
		}

	}
	
	/**
	 * Forwards cue.number, so changes to the number are notified, while the text also shows the
	 * row index.
	 */
	public static final class IndexedCueLabel extends blob.wing.ForwardingSource<Object, Integer>{
		public final int index;
		public final blob.show.RoutingItem cue;

		public IndexedCueLabel(int index, blob.show.RoutingItem cue){
			super(cue.number);
			this.index = index;
			this.cue = cue;
		}
		
		@Override
		public final void set(Object oldValue, Object newValue) {
			String value = (String) oldValue;
		}
		
		@Override
		public final Object get() {
			// For example "(2) " followed by cue.getNumberText() for the cue at index 2.
			return "(" + index + ") " + cue.getNumberText();
		}
	}
	
	public CuesPanel(blob.uihints.AndroidMeterView c, int title) {
		super(c, title);
	}
	
	@Override
	public final void onCellClick(int arg0, int arg1, Object o) {
		blob.listing.Item row = (blob.listing.Item) o;
	}

	@Override
	public final void onBind(blob.menu3.MenuEntry h) {
		// 13 is the item id handled in handleEvent()
		h.addButton("Add",
				13, 0,
				"new");
	}
	
	/**
	 * Both choices, option 0 Edit and option 1 Delete, go to SettingsSyncTask kind 0 along with
	 * this panel, the cue and its holder.
	 */
	public final void showCueOptions(blob.listing.Item cue){
		final blob.d5.Holder cueHolder = (blob.d5.Holder) cue.value;
		final blob.show.RoutingItem data = (blob.show.RoutingItem) cueHolder.getValue();
		// Cues for which data.hasValue() is false open the new-cue dialog instead of the
		// Edit/Delete options.
		if(!data.hasValue()){
			new NewCueDialog(navigator, controller).show();
			return;
		}
		blob.popup.ChoicePopup d = new blob.popup.ChoicePopup(navigator, data.name.get(), new String[]{"Edit", "Delete"},
				new SettingsSyncTask(this, data, cueHolder, 0));
		d.show();
	}

	@Override
	public final void onItemSelected(int item, Object o) {
		blob.listing.Item row = (blob.listing.Item)o;
		blob.show.RoutingItem cue = (blob.show.RoutingItem) ((blob.d5.Holder) row.value).getValue();
		// A cue with no value, or with both scene and snippet at -1, has nothing to load, so it
		// gets the options instead of the load prompt.
		if(!cue.hasValue() || (cue.scene.get() == -1 && cue.bit.get() == -1)){
			showCueOptions(row);
		}else{
			blob.d5.Holder cueHolder = (blob.d5.Holder) row.value;
			final blob.show.RoutingItem cueItem = (blob.show.RoutingItem) cueHolder.getValue();
			blob.popup.MessageDialog fd = new blob.popup.MessageDialog(navigator,
					blob.handlers.ParamFactory.concat(new StringBuilder("Load ").append(cueItem.getDisplayNumber()).append(" - "), cueItem.name.get(), "?"));
			fd.setTitle("Load Cue");
			// Yes runs CallbackAdapter kind 0, which checks the mixer connection and then scrolls
			// to the holder's code.
			fd.setOkButton("Yes", new CallbackAdapter(0, this, cueHolder));
			fd.setCancelButton("No", null);
			fd.show();
		}
	}


	@Override
	public final void onItemChanged(int row, Object o) {
		blob.listing.Item item = (blob.listing.Item)o;
		showCueOptions(item);
	}

	@Override
	public final void build() {
		navigator.setSubtitle("Cues");
		// Without a show controller, the panel goes back and builds no table.
		if(!(mixer.sends instanceof blob.show.ShowController)){
			navigator.goBack();
			return;
		}
		controller = (blob.show.ShowController)mixer.sends;
		if(view == null){
			view = new CueTable(navigator, this);
		}
		final CueTable cueView = view;
		final blob.show.ShowController show = controller;
		blob.table.SelectableTable<blob.listing.Item<blob.d5.Holder<blob.show.RoutingItem>>> table = cueView.table;
		cueView.header.bind(show.cueBindings);
		// Rows are rebuilt from scratch on every build. Each holder's code is the cue's list
		// index, which the load and delete actions use later.
		blob.listing.ItemList model_ = new blob.listing.ItemList<>();
		blob.observable.ObservableList<blob.show.RoutingItem> cues = show.cueBindings.cues;
		for(int index = 0; index < cues.size(); index++){
			blob.show.RoutingItem cue = cues.get(index);
			blob.listing.Item row = new blob.listing.Item<>();
			row.value = blob.d5.Holder.withCode(index, cue);
			IndexedCueLabel v = new IndexedCueLabel(index, cue);
			row.keys = new blob.binding7.Slot[]{
					v,
					cue.name,
					new CueItemCell(show.routingBindings, cue.scene),
					new CueItemCell(show.outputBindings, cue.bit),
					new blob.binding4.StringMatchProperty(cue.skip, "X", "")
			};
			model_.add(row);
		}
		table.setSource(model_);
		table.bindSelection((blob.binding7.Slot) show.cueBindings.current(), new blob.fxpanel.ObjectFactory(2));
		navigator.setOverlay(cueView);
	}

	@Override
	public final boolean handleEvent(int item, blob.ui3.Widget source) {
		// 13 is the item id registered for "Add" in onBind().
		if(item == 13){
			new NewCueDialog(navigator, controller).show();
			return true;
		}
		return false;
	}

	@Override
	public final void dispose() {
		if(view != null){
			view.dispose();
			view = null;
		}
	}
}
