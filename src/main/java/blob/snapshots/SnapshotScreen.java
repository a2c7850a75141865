/*
 * Shows the mixer's snapshot slots as a list beside three groups of buttons (channels, parameters,
 * global settings), and handles saving, loading and deleting slots. onCreate fills the list from
 * the SnapshotManager and shows its current index in the subtitle. Picking a row sets
 * selectedIndex, and its listener rebinds every button to one character position of that slot's
 * scope string. Tapping a row goes through onIntValue to a save dialog for an unnamed slot, or to
 * a Save/Load/Delete popup whose choices open confirmation dialogs. onCreate sets model, so it
 * must run before the other handlers use it.
 */
package blob.snapshots;

import blob.binding4.CharFlagProperty;
import blob.binding4.FormattedString;
import blob.netheader.MultiFactory;
import blob.strip5.SoloButton;
import blob.callbacks.SaveSnippetCallback;
import blob.observable.ObservableList;
import blob.handlers.DataFactory;
import blob.handlers.SourceFactory;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.format.SerialHelper;
import blob.gesture.SimpleActorGroup;
import blob.xlive.MenuItemClickHandler;
import blob.host.LauncherDelegate;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.mixer14.SelectableList;
import blob.mixer28.AbstractMixerScreen;
import blob.binding7.Callback;
import blob.overlay.Overlay;
import blob.config.Config2;
import blob.shapes.StyledArea;
import blob.dialogs.InputDialogBuilder;
import blob.screen.ActivityNavigator;
import blob.snapshot2.SnapshotManager;
import blob.snapshot2.SnapshotSlot;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.ui3.Widget;
import blob.fxpanel.ObjectFactory;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

public final class SnapshotScreen extends Config2 implements IntValueListener, Callback {
	public LayoutPanel layout;
	/**
	 * Updates the subtitle whenever the manager's current index changes; it is registered in
	 * onCreate and removed in onDestroy.
	 */
	public final CurrentSceneListener selectionListener;
	/**
	 * Row index chosen in the list, shared with LayoutPanel's list as its selection holder.
	 */
	public final ValueHolder<Integer> selectedIndex;
	public SnapshotManager model;
	/**
	 * Slot last chosen through onValueChanged; the All/None menu actions write to it.
	 */
	public SnapshotSlot selected;

	public SnapshotScreen(AndroidMeterView meterView) {
		super(meterView, 57);
		selectedIndex = new ValueHolder<>(0);
		selectionListener = new CurrentSceneListener();
		// Registering here means every transfer into selectedIndex, including the one at the end
		// of onCreate, calls onValueChanged.
		selectedIndex.addListener(this);
	}

	@Override
	public final void populateMenu(MenuEntry e) {
		// Ids 0 and 1 are the values that onMenuAction checks for.
		e.add("All", 0, 0, null);
		e.add("None", 1, 0, null);
	}

	@Override
	public final void onCreate() {
		navigator.setTitle("Snapshots");
		model = (SnapshotManager) mixer.sends;
		// The panel is built only once and reused on later onCreate calls; only its list rows are
		// rebuilt.
		if (layout == null) layout = new LayoutPanel(navigator, selectedIndex, this);
		LayoutPanel layout2 = layout;
		ObservableList<SnapshotSlot> list = model.snapshots;
		SelectableList items2 = layout2.list;
		// Clearing first keeps rows from piling up when onCreate runs again.
		items2.clear();
		int i = 0;
		for (int i3 = 0; i3 < list.size(); i3++) {
			SoloButton button = new SoloButton(layout2.context, "");
			SnapshotSlot slot = list.get(i3);
			int index = i3 + 1;
			// The label shows the one-based number before the slot's name slot, so row 0 is
			// labelled with pad2 of 1 and it follows renames through the name slot.
			FormattedString s = new FormattedString(SerialHelper.pad2(index) + " %s", new blob.binding7.Slot[] { slot.name });
			button.textLabel.setTextSource(s);
			items2.addCell(button);
		}
		navigator.setOverlay(layout);
		SnapshotManager.OneBasedIndex ref = model.currentIndex;
		CurrentSceneListener callbacks = selectionListener;
		ref.addListener(callbacks);
		// Calls the listener once by hand so the subtitle shows the current index right away
		// rather than only after its next change.
		callbacks.onSelectionChanged(ref.get(), null);
		int i2 = ref.get();
		// A negative current index means no snapshot is current (the subtitle shows "-"), so the
		// first row is selected instead. For example, -1 selects row 0 and 3 selects row 3.
		selectedIndex.transfer((i2 >= 0) ? i2 : i, this, selectedIndex);
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		int index = ((Integer) value).intValue();
		// Drops out-of-range indices, such as -1 or an index beyond a shrunk list, without
		// changing selected.
		if (index < 0 || index >= model.snapshots.size()) return;
		blob.snapshot2.SnapshotSlot slot = model.snapshots.get(index);
		selected = slot;
		LayoutPanel layout2 = layout;
		SoloButton[] channel = layout2.channelStrips;
		SoloButton[] strips = layout2.mainStrips;
		SoloButton[] strips2 = layout2.paramStrips;
		// flag positions run on through channels, main strips from 2, params 0-4, params from 7, params 5-6, main strips 0-1
		int n = LayoutPanel.assignStrips(slot, 0, channel.length, 0, channel);
		// Worked example with 20 channel strips: channels take 0-19, main strips 2-9 take 20-27,
		// params 0-4 take 28-32, params 7-16 take 33-42, params 5-6 take 43-44 and main strips 0-1
		// take 45-46. Each call's return value is the start position for the next call.
		int i = LayoutPanel.assignStrips(slot, 0, 5, LayoutPanel.assignStrips(slot, 2, strips.length, n, strips), strips2);
		LayoutPanel.assignStrips(slot, 0, 2, LayoutPanel.assignStrips(slot, 5, 7, LayoutPanel.assignStrips(slot, 7, strips2.length, i, strips2), strips2), strips);
	}

	@Override
	public final void onDestroy() {
		// layout is null only if onCreate never ran, and in that case no listener was registered.
		if (layout == null) return;
		model.currentIndex.removeListener(selectionListener);
		layout.getRoot();
	}

	public final void showSaveDialog(int index, int i) {
		SnapshotSlot slot = model.snapshots.get(index);
		ArrayList chain = new ArrayList<>();
		// The name is limited to 31 characters by the first validator.
		chain.add(new MaxLengthValidator(31));
		chain.add(new BooleanField(false));
		String title = null;
		// Mode 0 is a new save and mode 1 an overwrite. Any other mode leaves the title null.
		if (i == 0) title = "New Snapshot";
		else if (i == 1) {
			title = SourceFactory.concatStrings("Overwrite ", SerialHelper.pad2(index + 1), " - ").append(slot.name.get()).toString();
		}
		String currentName = slot.name.get();
		// Confirming the dialog hands the entered name and the slot index to this callback.
		SaveSnippetCallback snippetCallback = new SaveSnippetCallback(index, 2, this);
		InputDialogBuilder dialog = host.create(title, currentName, null, "Save");
		dialog.setValidators(chain);
		dialog.callback = snippetCallback;
		dialog.onCancel = null;
		// With no cancel handler and cancelable false, the dialog can't be dismissed without
		// pressing Save.
		dialog.cancelable = false;
		dialog.show();
	}

	@Override
	public final boolean onMenuAction(int i, Widget widget) {
		if (i == 0) {
			// Writing one uniform character string sets every flag position at once, and the bound
			// buttons follow because they read characters of scope. "All" writes '+' and "None"
			// writes '-'.
			selected.scope.set("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++", this);
			return true;
		} else if (i == 1) {
			selected.scope.set("-----------------------------------------------------------", this);
			return true;
		}
		return false;
	}

	@Override
	public final void onIntValue(int n) {
		// -1 comes from the list when no row is tapped and is ignored.
		if(n == -1) return;
		SnapshotSlot slot = model.snapshots.get(n);
		String name = slot.name.get();
		// An empty name marks an unused slot, so it goes straight to a new-snapshot dialog. A
		// named slot offers a choice instead.
		if ("".equals(name)) {
			showSaveDialog(n, 0);
		} else {
			// The popup's choice index (0 Save, 1 Load, 2 Delete) reaches
			// SnapshotActionListener.onIntChanged.
			new ChoicePopup(navigator, "Snapshot " + slot.name.get(), new String[] { "Save", "Load", "Delete" }, new SnapshotActionListener(n)).show();
		}
	}

	public final class CurrentSceneListener implements Callback<Integer> {
		public final void onSelectionChanged(Integer integer, Object source) { onValueChanged(integer, source); }
		@Override
		public final void onValueChanged(Integer integer, Object source) {
			int intValue = integer;
			SnapshotScreen screen = SnapshotScreen.this;
			// A negative index shows "-" and is never used to fetch an item. Any other value is
			// looked up in the manager.
			String text = intValue >= 0 ? screen.model.getItem(integer.intValue()).getDisplayText() : "-";
			screen.navigator.setSubtitle("Current: " + text);
		}
	}
	
	public final class SnapshotActionListener implements IntListener {
		public final int index;
		
		public SnapshotActionListener(int index) {
			this.index = index;
		}
		
		@Override
		public final void onIntChanged(int choice) {
			int slotIndex = index;
			SnapshotScreen screen = SnapshotScreen.this;
			// Save reuses showSaveDialog in overwrite mode, so the title names the slot being
			// replaced.
			if (choice == 0) {
				screen.showSaveDialog(slotIndex, 1);
			} else if (choice == 1) {
				SnapshotSlot slot = screen.model.snapshots.get(slotIndex);
				String number = SerialHelper.pad2(slotIndex + 1);
				MessageDialog dialog = new MessageDialog(screen.navigator);
				dialog.setTitle("Load Scene");
				StringBuilder sb = new StringBuilder("Load ");
				sb.append(number);
				sb.append(" - ");
				sb.append(slot.name.get());
				sb.append("?");
				dialog.setMessage(sb.toString());
				// Only "Yes" triggers the load, through the click handler given this slot and
				// action 1. "No" does nothing.
				dialog.setOkButton("Yes", new MenuItemClickHandler(screen, slotIndex, 1));
				dialog.setCancelButton("No", null);
				dialog.show();
			} else if (choice == 2) {
				SnapshotSlot slot = screen.model.snapshots.get(slotIndex);
				String number = SerialHelper.pad2(slotIndex + 1);
				MessageDialog dialog = new MessageDialog(screen.navigator);
				dialog.setTitle("Delete Scene");
				StringBuilder sb = new StringBuilder("Delete ");
				sb.append(number);
				sb.append(" - ");
				sb.append(slot.name.get());
				sb.append("?");
				dialog.setMessage(sb.toString());
				// "Yes" runs RecallListener, which makes the manager select this slot index.
				dialog.setOkButton("Yes", new RecallListener(screen, slotIndex));
				dialog.setCancelButton("No", null);
				dialog.show();
			}
		}
	}

	public final static class LayoutPanel extends SimpleActorGroup {
		public final SoloButton[] channelStrips, paramStrips, mainStrips;
		public final TextLabel channelTitle, paramTitle, globalTitle;
		public final SelectableList list;
		public final StyledArea channelLabel, paramLabel, globalLabel;

		/**
		 * Lays out the snapshot list plus three groups of buttons. Channel button count is the
		 * session's channel count minus 4. The parameter group has 17 buttons and the global group
		 * 10.
		 */
		public LayoutPanel(ActivityNavigator navigator, ValueHolder selection, SnapshotScreen SnapshotScreen) {
			super(navigator);
			list = new SelectableList<>(context);
			paramLabel = new StyledArea(context);
			globalLabel = new StyledArea(context);
			channelLabel = new StyledArea(context);
			channelTitle = new TextLabel(context, "Channel Selection", 0, 2);
			paramTitle = new TextLabel(context, "Parameter Selection", 0, 2);
			globalTitle = new TextLabel(context, "Global Settings", 0, 2);
			addChild(paramLabel);
			addChild(globalLabel);
			addChild(channelLabel);
			LauncherDelegate launcher = navigator.app;
			AbstractMixerScreen f = (AbstractMixerScreen) launcher.context;
			MixerBase mixer = launcher.config.currentSession;
			list.setSelection(selection);
			// Row taps go to the screen's onIntValue, and row selection is stored in the shared
			// holder.
			list.setIndexListener(SnapshotScreen);
			this.channelStrips = new SoloButton[mixer.channels.length - 4];
			for (int i = 0; i < this.channelStrips.length; i++) {
				// Each channel button takes the name current at construction, read from the first
				// channels.length - 4 channels.
				this.channelStrips[i] = new SoloButton(navigator, mixer.channels[i].settings.nameModel.get());
			}
			String[] names = { "Source", "Input", "Config", "EQ", "Dyn", "Fdr/Pan", "Mute" };
			// Slots 0-6 hold the named parameters, 7-12 the six bus sends and 13-16 the four FX
			// sends. That fills all 17.
			this.paramStrips = new SoloButton[names.length + 10];
			for (int i = 0; i < names.length; i ++) {
				SoloButton button = new SoloButton(navigator, names[i]);
				this.paramStrips[i] = button;
			}
			String prefix = "Bus Snd ";
			for (int i2 = 0; i2 < 6; i2 ++) {
				String name = DataFactory.concatWithNumber(i2 + 1, prefix);
				SoloButton button = new SoloButton(navigator, name);
				this.paramStrips[i2 + 7] = button;
			}
			prefix = "FX Snd ";
			for (int i2 = 0; i2 < 4; i2 ++) {
				String name = DataFactory.concatWithNumber(i2 + 1, prefix);
				SoloButton button = new SoloButton(navigator, name);
				this.paramStrips[i2 + 13] = button;
			}
			String[] names1 = { "In/Out", "Config" };
			// Slots 0-1 hold In/Out and Config, 2-5 DCA 1-4 and 6-9 FX Slot 1-4. That fills all
			// 10.
			this.mainStrips = new SoloButton[names1.length + 8];
			for (int i = 0; i < names1.length; i ++) {
				SoloButton button = new SoloButton(navigator, names1[i]);
				this.mainStrips[i] = button;
			}
			prefix = "DCA ";
			for (int i2 = 0; i2 < 4; i2 ++) {
				String name = DataFactory.concatWithNumber(i2 + 1, prefix);
				SoloButton button = new SoloButton(navigator, name);
				this.mainStrips[i2 + 2] = button;
			}
			prefix = "FX Slot ";
			for (int i2 = 0; i2 < 4; i2 ++) {
				String name = DataFactory.concatWithNumber(i2 + 1, prefix);
				SoloButton button = new SoloButton(navigator, name);
				this.mainStrips[i2 + 6] = button;
			}
			addChild(channelTitle);
			addChild(globalTitle);
			addChild(paramTitle);
			addChild(list);
			SoloButton[] strips = channelStrips;
			for (int i=0; i < strips.length; i++) {
				SoloButton button = strips[i];
				addChild(button);
			}
			SoloButton[] strips2 = mainStrips;
			for (int i=0; i < strips2.length; i++) {
				SoloButton button = strips2[i];
				addChild(button);
			}
			SoloButton[] strips3 = paramStrips;
			for (int i=0; i < strips3.length; i++) {
				SoloButton button = strips3[i];
				addChild(button);
			}
		}

		// binds each strip in [i, i2) to the next flag position of the slot, returning the position after the last one
		public static int assignStrips(SnapshotSlot slot, int i, int i2, int n3, SoloButton[] array) {
			// Writes nothing when i equals i2 and returns n3 unchanged. Otherwise position n3 goes
			// to array[i], n3 + 1 to array[i + 1], and so on.
			for (int i3=i; i3 < i2; ++i3) {
				SoloButton strip6 = array[i3];
				strip6.getRoot();
				strip6.bindState(new CharFlagProperty(n3, slot.scope));
				++n3;
			}
			return n3;
		}

		@Override
		public final void updateLayout() {
			float padding = Dimens.gap;
			float listWidth = Dimens.gapLarge * 1.8f;
			// The list takes a fixed width of 1.8 × gapLarge at the left, and the three sections
			// fill the rest of the width after one gap.
			float sectionsX = boundsX + padding + listWidth;
			float sectionsWidth = boundsX + boundsWidth - sectionsX;
			float y = boundsY;
			float height = boundsHeight;
			this.list.setBounds(boundsX, y, listWidth, height);
			blob.layout4.ExpandLayout expandLayout = new blob.layout4.ExpandLayout(padding, 4);
			float margin = Dimens.gap;
			blob.layout4.ExpandLayout expandLayout2 = new blob.layout4.ExpandLayout(margin, 2);
			expandLayout2.fill = 1;
			float gap3 = Dimens.gap;
			blob.layout4.ColumnLayout columnLayout = new blob.layout4.ColumnLayout(gap3, 4);
			SoloButton[] strips = channelStrips;
			int i5 = 0;
			// Channel buttons form three columns: 0-9, 10-20 and 21 to the end. updateLayout
			// therefore needs at least 21 channel buttons, or strips[i6] goes out of bounds.
			while (i5 < 10) {
				columnLayout.addChild(strips[i5]);
				++i5;
			}
			columnLayout.asLayout();
			expandLayout2.addChild(columnLayout);
			float gap5 = Dimens.gap;
			blob.layout4.ColumnLayout columnLayout2 = new blob.layout4.ColumnLayout(gap5, 4);
			int i6 = 10;
			while (i6 < 21) {
				columnLayout2.addChild(strips[i6]);
				++i6;
			}
			columnLayout2.asLayout();
			expandLayout2.addChild(columnLayout2);
			float gap6 = Dimens.gap;
			blob.layout4.ColumnLayout columnLayout3 = new blob.layout4.ColumnLayout(gap6, 4);
			int i7 = 21;
			while (i7 < strips.length) {
				columnLayout3.addChild(strips[i7]);
				++i7;
			}
			columnLayout3.asLayout();
			expandLayout2.addChild(columnLayout3);
			ArrayList stack = ObjectFactory.finishLayout(expandLayout2);
			float padding2 = Dimens.gap;
			// Wraps the finished expand layout into a column topped by the section's header label.
			// stack.get(0) then provides the overlay that is padded and split with the section's
			// background label.
			blob.layout4.ColumnLayout layout4 = MultiFactory.addAndCreateEntry(stack, expandLayout2, 0, 0f);
			layout4.alignment = 2;
			layout4.fill = 0;
			TextLabel channelHeader = channelTitle;
			if (channelHeader != null) {
				blob.layout4.PaddingLayout paddingLayout = PaflFactory.createFader(channelHeader, 0f);
				paddingLayout.bottom = 0f;
				paddingLayout.asLayout();
				layout4.addChild(paddingLayout);
			}
			Overlay pad = (Overlay) stack.get(0);
			blob.layout4.PaddingLayout layout5 = new blob.layout4.PaddingLayout(pad);
			layout5.setPadding(padding2);
			layout5.asLayout();
			blob.layout4.SplitLayout layout6 = new blob.layout4.SplitLayout(layout5, channelLabel);
			layout4.addChild(layout6);
			layout4.asLayout();
			expandLayout.addChild(layout4);
			float section3 = Dimens.gap;
			blob.layout4.ExpandLayout expandLayout3 = new blob.layout4.ExpandLayout(section3, 2);
			expandLayout3.fill = 1;
			float gap9 = Dimens.gap;
			blob.layout4.ColumnLayout columnLayout4 = new blob.layout4.ColumnLayout(gap9, 4);
			SoloButton[] params = paramStrips;
			int i8 = 0;
			// The parameter section has two columns: the seven named parameters, then the ten send
			// buttons.
			while (i8 < 7) {
				columnLayout4.addChild(params[i8]);
				++i8;
			}
			columnLayout4.asLayout();
			expandLayout3.addChild(columnLayout4);
			float paramMargin = Dimens.gap;
			blob.layout4.ColumnLayout columnLayout5 = new blob.layout4.ColumnLayout(paramMargin, 4);
			int i9 = 7;
			while (i9 < params.length) {
				columnLayout5.addChild(params[i9]);
				++i9;
			}
			columnLayout5.asLayout();
			expandLayout3.addChild(columnLayout5);
			ArrayList stack2 = ObjectFactory.finishLayout(expandLayout3);
			float padding3 = Dimens.gap;
			blob.layout4.ColumnLayout layout7 = MultiFactory.addAndCreateEntry(stack2, expandLayout3, 0, 0f);
			layout7.alignment = 2;
			layout7.fill = 0;
			TextLabel paramHeader = paramTitle;
			if (paramHeader != null) {
				blob.layout4.PaddingLayout paddingLayout2 = PaflFactory.createFader(paramHeader, 0f);
				paddingLayout2.bottom = 0f;
				paddingLayout2.asLayout();
				layout7.addChild(paddingLayout2);
			}
			Overlay pad2 = (Overlay) stack2.get(0);
			blob.layout4.PaddingLayout layout8 = new blob.layout4.PaddingLayout(pad2);
			layout8.setPadding(padding3);
			layout8.asLayout();
			blob.layout4.SplitLayout layout9 = new blob.layout4.SplitLayout(layout8, paramLabel);
			layout7.addChild(layout9);
			layout7.asLayout();
			expandLayout.addChild(layout7);
			float layoutWeight = Dimens.gap;
			blob.layout4.ColumnLayout layout10 = new blob.layout4.ColumnLayout(layoutWeight, 4);
			SoloButton[] mainButtons = mainStrips;
			int i10 = 0;
			while (i10 < mainButtons.length) {
				layout10.addChild(mainButtons[i10]);
				++i10;
			}
			layout10.asLayout();
			// The global column is fixed at 1.4 × gapLarge wide, unlike the two other sections,
			// which fill space.
			layout10.preferredSize.x = Dimens.gapLarge * 1.4f;
			ArrayList stack3 = new ArrayList<>();
			float padding4 = Dimens.gap;
			blob.layout4.ColumnLayout layout11 = blob.netheader.MultiFactory.addAndCreateEntry(stack3, layout10, 0, 0f);
			layout11.alignment = 2;
			layout11.fill = 0;
			TextLabel globalHeader = globalTitle;
			if (globalHeader != null) {
				blob.layout4.PaddingLayout paddingLayout3 = PaflFactory.createFader(globalHeader, 0f);
				paddingLayout3.bottom = 0f;
				paddingLayout3.asLayout();
				layout11.addChild(paddingLayout3);
			}
			// stack3 starts empty, so this get(0) needs addAndCreateEntry to have added an entry
			// to it.
			Overlay pad4 = (Overlay) stack3.get(0);
			blob.layout4.PaddingLayout layout12 = new blob.layout4.PaddingLayout(pad4);
			layout12.setPadding(padding4);
			layout12.asLayout();
			blob.layout4.SplitLayout layout13 = new blob.layout4.SplitLayout(layout12, globalLabel);
			layout11.addChild(layout13);
			layout11.asLayout();
			expandLayout.addChild(layout11);
			expandLayout.asLayout();
			// The sections start one gap below the panel's top and lose that gap from their
			// height.
			expandLayout.setBounds(sectionsX, boundsY + padding, sectionsWidth, boundsHeight - padding);
		}
	}
}
