/*
 * Shows a full-screen editor for one insert of the selected channel, chosen by the stored index.
 * The base onEnter calls getTitle, which resolves index against the channel's inserts and caches
 * the match in node. The rest of onEnter then hands that node to the InsertEditor model. It opens
 * an RtaSession, binds the On button and wires listeners on the source view's balance and child
 * slots. Last it calls bind and, if the editor has a width, updateLayout. The index is saved under
 * "idx" and can be preset through setArgs.
 */
package blob.mixer25;

import blob.rta2.RtaSession;
import blob.dynamics2.InsertEffect;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.console5.ByteArrayCodec;

public final class InsertModule extends ProcessorModule {

	/**
	 * Position in the selected channel's inserts array; a value outside 0 to length-1 leaves node
	 * unchanged in getTitle.
	 */
	public int index;
	/**
	 * Set by getTitle; it stays null until an in-range index is seen and keeps its last value
	 * otherwise.
	 */
	public InsertEffect node;

	public InsertModule(AndroidMeterView view, int id, int selected) {
		super(view, id, selected);
	}

	@Override
	public final int getChannelType() {
		return 8192;
	}
	
	@Override
	public final void setArgs(int... value) {
		// Only the first argument is used, and an empty call leaves index as it was.
		if (value.length > 0) this.index = value[0];
	}

	@Override
	public final void loadState(blob.devson.DevsonObject context) {
		// Reads back the key that saveState writes, with 0 passed as the first argument.
		index = context.getInt(0, "idx");
	}

	@Override
	public final void saveState(blob.devson.DevsonObject context) {
		context.putInt(index, "idx");
	}

	@Override
	public final void buildMenu(MenuEntry menu) {
		addResize(menu);
		super.buildMenu(menu);
	}
	
	@Override
	public final void onEnter() {
		// The base onEnter creates the model through createModel and calls getTitle, so node
		// already reflects the current index here.
		super.onEnter();
		InsertEffect node = this.node;
		if (node != null) {
			// The cast holds because createModel returns an InsertEditor.
			final InsertEditor editor = (InsertEditor) model;
			editor.node = node;
			final String text = node.getInfo().name;
			final Object[] parts = new Object[2];
			parts[0] = text;
			parts[1] = "fx";
			// Joins the insert's name with "fx"; for example, a name "Delay" gives the parts
			// "Delay" and "fx".
			final String sessionName = ByteArrayCodec.join(parts);
			(editor.rtaView = new RtaSession(editor, sessionName)).attach(node);
			editor.soloButton.bindStateAndShow(node.enabled, true);
			final blob.fxview.FxSourceView views = editor.views;
			final blob.mixsession.MixerBase<?> mixer = editor.audioFormat;
			views.source = node.insertNode;
			views.outputs = node.getSlotTable();
			views.source.balance.addListener(views);
			// Routing is collected only when the insert has child slots; with none, views.routing
			// keeps its previous value.
			if ((views.parameters = node.getChildSlots()).length > 0) {
				views.routing = mixer.createBridge().collectSlots(node);
			}
			// Each child binding's second slot notifies the view, as the balance does above.
			for (blob.routing13.Binding parameter : views.parameters) {
				parameter.secondSlot().addListener(views);
			}
			views.refresh();
			// The arguments are ignored by bind, which reads the node set above.
			editor.bind(null, null, null);
			// Layout is skipped while the width is not positive.
			if (editor.boundsWidth > 0.0F) editor.updateLayout();
		}
	}
	
	@Override
	public final blob.effects10.EffectBase createModel() {
		return new InsertEditor(app);
	}

	@Override
	public final int getProcessingMode() {
		// Selects which processing-size entry controls fullscreen; the ProcessorModule default is
		// 1.
		return 0;
	}

	@Override
	public final String getTitle() {
		final InsertEffect[] inserts = selectedChannel.inserts;
		final int index = this.index;
		if (index >= 0 && index < inserts.length) node = inserts[index];
		final InsertEffect current = node;
		// Falls back to "Insert" until a node has been resolved.
		if (current == null) return "Insert";
		return current.getInfo().name;
	}
	
	/**
	 * Model for one insert. A scroll column holds the On button, the toggle, the source views and
	 * the effect rack, next to a locked selection panel for the rack slot.
	 */
	public static final class InsertEditor extends blob.effects10.EffectBase implements blob.model.Binder2 {
		
		public InsertEffect node;
		public RtaSession rtaView;
		public final blob.strip5.SoloButton soloButton = new blob.strip5.SoloButton(context, "On", "");
		public final blob.toggle.ThemedToggle toggle = new blob.toggle.ThemedToggle(context, "gear", "");
		public final blob.controls5.FxRackView effectView = new blob.controls5.FxRackView(context);
		public final blob.fxview.FxSourceView views = new blob.fxview.FxSourceView(context);
		public final blob.scroll.VerticalScrollPane scrollpanel = new blob.scroll.VerticalScrollPane(context);
		/**
		 * Locked panel that bind fills with the rack slot the insert refers to.
		 */
		public final blob.fxpanel3.SelectionPanel smallSends;
		
		public InsertEditor(ActivityNavigator slot) {
			super(slot);
			smallSends = new blob.fxpanel3.SelectionPanel(audioFormat, slot);
			smallSends.locked = true;
			toggle.textLabel.visible = false;
			addChild(scrollpanel);
			addChild(soloButton);
			addChild(toggle);
			addChild(effectView);
			addChild(smallSends);
			addChild(views);
			
			effectView.deferred = true;
			effectView.setRatio(Dimens.baseSize * 2.0F);
			
			// Input on the toggle runs view action 13 with this editor and the navigator.
			toggle.inputListener = new blob.actions.ViewAction(13, this, slot);
		}

		@Override
		public final void updateLayout() {
			// Nothing is laid out until a mixer is attached as audioFormat.
			if (audioFormat == null) return;
			final blob.layout4.BorderLayout verticalSplit = new blob.layout4.BorderLayout(Dimens.gap);
			final blob.layout4.ExpandLayout scroll = new blob.layout4.ExpandLayout(Dimens.gap, 0);
			final float iconsize = Dimens.rowHeight * 0.7f;
			
			// The toggle is offset by 70% of a row height.
			toggle.position.x = iconsize;
			scroll.add(soloButton);
			scroll.add(toggle);
			scroll.add(views);
			scroll.add(effectView);
			scroll.pack();
			
			final blob.layout4.PaddingLayout hpadded = new blob.layout4.PaddingLayout(scroll);
			hpadded.pack();
			
			verticalSplit.leftChild = new blob.layout.ScrollLayout(hpadded, scrollpanel);
			if (smallSends != null) verticalSplit.centerChild = smallSends;
			// The gap is added to the top and taken off the height, so the bottom edge stays in
			// place.
			verticalSplit.setBounds(boundsX, boundsY + Dimens.gap, boundsWidth, boundsHeight - Dimens.gap);
		}
		
		@Override
		public final void process(blob.module.ProcessorModule channel, blob.mixsession.MixerBase<?> mixer) {}

		@Override
		public final void bind(blob.model.Node2 source, String name, Object value) {
			final blob.fxpanel3.SelectionPanel sel = smallSends;
			// Both panels are hidden and the selection is released first, so an insert without a
			// slot reference leaves them hidden.
			sel.visible = false;
			final blob.controls5.FxRackView effects = effectView;
			effects.setVisible(false);
			effects.getRoot();
			sel.release();
			final InsertEffect.SlotRef cfs = node.getSlotRef();
			if (cfs == null) return;
			final blob.binding.Effect<?> slot = cfs.processor;
			final blob.mixsession.MixerBase mixer = this.audioFormat;
			final blob.binding.EffectRack rack = mixer.effects;
			// The processor's count serves both as the rack position for the selection and as the
			// index into the rack's modules.
			final int rackIndex = slot.getCount();
			final Integer slotIndex = cfs.slotIndex;
			sel.bindItem(rack, rackIndex, new blob.pref.ValueHolder<>(slotIndex));
			final blob.binding.EffectModule pro = mixer.effects.modules[slot.getCount()];
			// Only fixed modules get their track bound to the rack view.
			if (pro.isFixed()) effects.bindTrack(pro, mixer.effects);
			this.visible = true;
		}
		
		@Override
		public final void setActive(boolean isset) {
			final blob.fxpanel3.SelectionPanel sends = smallSends;
			if (sends != null) {
				// The expanded state follows the flag, and any current sub-panel turns compact
				// when active.
				sends.expanded = isset;
				final blob.fxpanel3.BaseMenuPanel send = sends.current;
				if (send != null) {
					send.setCompact(isset);
					return;
				}
			}
		}
		
		@Override
		public final void getRoot() {
			// After the base teardown, detaches the session opened in onEnter and drops it so the
			// next onEnter creates a new one.
			super.getRoot();
			final RtaSession session = rtaView;
			if (session != null) {
				session.detach();
				rtaView = null;
			}
		}
		
	}
	
}
