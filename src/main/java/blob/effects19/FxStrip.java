/*
 * Effect strips that take the current session from the navigator's app config and own four peak
 * meters and a styled area. createDrawable puts meters A and B across the top, C and D on the
 * right and a subclass-built node in the centre. FxTypeStrip binds one rack slot: configure wires
 * the FX view, meters and an RtaSession that calls bind back, and bind rebuilds the button title
 * from the module and effect names.
 */
package blob.effects19;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.channel.ParamFactory;
import blob.console5.ByteArrayCodec;
import blob.strip5.SoloButton;
import blob.shapes.StyledArea;
import blob.listeners.IntListener;
import blob.meter4.PeakMeter;
import blob.controls5.FxRackView;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;
import blob.f0.Dimens;
import blob.tabs.DelegatingWidget;

import java.util.ArrayList;

public abstract class FxStrip extends SimpleActorGroup {
	public FxStrip(ActivityNavigator f) {
		super(f);
		final LauncherDelegate l = f.app;
		final AbstractMixerScreen screen = (AbstractMixerScreen)l.context;
		final MixerBase<?> mixerBase = l.config.currentSession;
		mixer = mixerBase;
		meterA = new PeakMeter(mixerBase, f);
		meterB = new PeakMeter(mixerBase, f);
		meterC = new PeakMeter(mixerBase, f);
		meterD = new PeakMeter(mixerBase, f);
		// area is a field initializer, so it already exists here, because initializers run after
		// super(f) and before this body.
		addChild(area);
		addChild(meterA);
		addChild(meterB);
		addChild(meterC);
		addChild(meterD);
		position.y = Dimens.UNIT_H * 2.2F;
	}

	public final MixerBase<?> mixer;
	public final PeakMeter meterA;
	public final PeakMeter meterB;
	public final PeakMeter meterC;
	public final PeakMeter meterD;

	/**
	 * Binds the strip to one channel state, and FxTypeStrip passes the listener on as its FX
	 * view's click listener.
	 */
	public abstract void configure(ChannelState channelState, IntListener intListener);

	/**
	 * Builds a new layout tree on each call: a root border layout holding the meter rows and the
	 * centre node, padded, then paired with area through a SplitLayout inside a single column.
	 */
	@Override public final Overlay createDrawable() {
		final float pad = Dimens.PAD;
		final BorderLayout root = new BorderLayout(pad);
		final BorderLayout row = new BorderLayout(pad);
		final ExpandLayout meterRow = new ExpandLayout(pad, 0);
		meterRow.mode = 1;
		meterRow.addChild(meterA);
		meterRow.addChild(meterB);
		meterRow.asLayout();
		root.topChild = meterRow;
		final ExpandLayout meterRow2 = new ExpandLayout(pad, 0);
		meterRow2.mode = 1;
		meterRow2.addChild(meterC);
		meterRow2.addChild(meterD);
		meterRow2.asLayout();
		root.rightChild = meterRow2;
		// buildNode is called at layout time, so the node reflects whatever state the subclass
		// holds then.
		row.centerChild = buildNode();
		root.centerChild = row;
		final ArrayList list = new ArrayList();
		final float padding = Dimens.PAD;
		list.add(root);
		final ColumnLayout column = new ColumnLayout(0.0F, 0);
		column.mode = 2;
		column.alignment = 0;
		final Overlay n = (Overlay)list.get(0);
		final PaddingLayout pl = new PaddingLayout(n);
		pl.setPadding(padding);
		pl.asLayout();
		column.addChild(new SplitLayout(pl, area));
		column.asLayout();
		final float dx = column.preferredSize.x;
		return column;
	}

	public abstract Overlay buildNode();

	public final StyledArea area = new StyledArea(context);

	/**
	 * Strip for one effect rack slot; patch and slotIndex are set only by configure, and bind
	 * needs both, so configure must run before the first bind.
	 */
	public static class FxTypeStrip extends FxStrip implements Binder2 {
		public EffectRack<?> patch;
		public int slotIndex;
		public final FxRackView fxView;
		public RtaSession sendEditor;

		public FxTypeStrip(ActivityNavigator f) {
			super(f);
			fxView = new FxRackView(context);
			addChild(fxView);
		}

		@Override public Overlay buildNode() {
			final float ux = Dimens.UNIT_W * 3.0F;
			final float uy = Dimens.UNIT_H * 3.0F;
			final DelegatingWidget fxView = this.fxView;
			fxView.setPosition(ux, uy);
			return new AlignLayout(fxView);
		}

		@Override public void configure(ChannelState channelState, IntListener listener) {
			// The slot index comes from the channel state's capacity field and indexes both
			// patch.modules and patch.effects.
			this.slotIndex = channelState.capacity;
			this.patch = mixer.effects;
			final FxRackView fxView = this.fxView;
			fxView.pendingIndex = this.slotIndex;
			fxView.bindTrack(this.patch.modules[this.slotIndex], this.patch);
			fxView.clickListener = listener;
			final StringBuilder sb = new StringBuilder("Type FX ");
			fxView.label = ParamFactory.appendSum(this.slotIndex, 1, sb);
			this.meterA.setSource(channelState.slotA);
			this.meterB.setSource(channelState.slotB);
			this.meterC.setSource(channelState.slotC);
			this.meterD.setSource(channelState.slotD);
			// The editor key joins the rack path, the RACKS key and the slot index, so each slot
			// gets its own session.
			final String key = ByteArrayCodec.join(this.patch.getPath(), ParamKeys.RACKS, this.slotIndex);
			final RtaSession editor = new RtaSession(this, key);
			this.sendEditor = editor;
			editor.attach(this.patch);
			// Calls bind once directly so the title is filled before the session reports any
			// change.
			this.bind(null, null, null);
		}

		@Override public void bind(Node2 source, String paramKey, Object value) {
			final EffectModule m = patch.modules[this.slotIndex];
			// Example: module name "Hall" and effect name "Plate" give "Hall\nPlate"; a null
			// module name gives just "Plate".
			final String preset = m.name == null ? "" : (m.name + '\n');
			final String title = preset + ((blob.binding.Effect<?>) patch.effects.get(this.slotIndex)).getName();
			((SoloButton)fxView.content).textLabel.setText(title);
		}

		/**
		 * The editor exists only after configure, hence the null check; detach pairs with the
		 * attach done there.
		 */
		@Override public final void release() {
			super.release();
			final var editor = sendEditor;
			if (editor != null) editor.detach();
		}
	}
}
