/*
 * Shows one transport source as a channel strip: a title and volume fader on the left, transport
 * buttons, level meters, optional source and file lists, and an optional effects panel on the
 * right. setSource binds each child to the source's slots and sets its visible flag from what the
 * source offers. updateLayout rebuilds the layout tree from scratch on every call and places only
 * visible children, so those flags decide both what shows and where it goes. Transport buttons
 * report their visibility changes through onStateChanged, which relayouts the strip once it has a
 * width.
 */
package blob.player;

import blob.binding4.SelectedIndexBinding;
import blob.strip5.SoloButton;
import blob.send.ChannelSend;
import blob.handlers.DataFactory;
import blob.shapes.StyledArea;
import blob.f0.Dimens;
import blob.listeners.ItemListener;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.gesture.StateListener;
import blob.host.LauncherDelegate;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.meter4.StereoMeter;
import blob.mixer14.CellFactory;
import blob.mixer14.SelectableList;
import blob.mixer14.StringList;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.notify.MixService;
import blob.observable.ObservableList;
import blob.overlay.Overlay;
import blob.panel2.ChannelStripPanel;
import blob.player3.PlayerStrip;
import blob.ui3.Widget;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;
import blob.transport2.ButtonState;
import blob.transport2.TransportSource;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

/**
 * Serves as the cell factory for its own file list and as the item listener that forwards list
 * picks to the source; the five transport controls point back to it as their owner.
 */
public final class ChannelStrip extends SimpleActorGroup implements ItemListener<Object>, CellFactory, StateListener {
	public final TextLabel titleLabel;
	public final VolumeFader volumeFader;
	public final StyledArea inputMeter, sourceMeter, returnMeter;

	/**
	 * setSource binds sendSlot to play, insertSlot to stop, inputSlot to fast-forward or loop,
	 * outputSlot to rewind or mute, and pluginSlot to record.
	 */
	public final TransportControl sendSlot, insertSlot, outputSlot, inputSlot, pluginSlot;

	public final MixerBase<?> mixer;
	public final StringList sourcePicker;
	public final StereoMeter inputStrip, outputStrip;

	/**
	 * Taken from the source's artist slot; createCell hands it to each file strip so the strip
	 * whose file name matches the slot's value shows its play button, and a null slot hides every
	 * play button.
	 */
	public Slot<String> selectedName;
	public TransportSource source;

	public final ChannelStripPanel effectsPanel;
	public final SelectableList<IPlayerFile, PlayerStrip> playerList;

	public ChannelStrip (ActivityNavigator host) {
		super(host);

		titleLabel = new TextLabel(context, "", 2, 1);
		volumeFader = new VolumeFader(context);
		inputMeter = new StyledArea(context);

		sendSlot = new TransportControl(context);
		insertSlot = new TransportControl(context);
		outputSlot = new TransportControl(context);
		inputSlot = new TransportControl(context);
		pluginSlot = new TransportControl(context);
		sourcePicker = new StringList(context);
		sourceMeter = new StyledArea(context);
		returnMeter = new StyledArea(context);

		// The mixer comes from the app's current session and stays fixed for the strip's life; the
		// meters and effects panel are built against it.
		LauncherDelegate app = host.app;
		AbstractMixerScreen screen = (AbstractMixerScreen) app.context;
		MixService service = app.config;
		mixer = service.currentSession;
		AppSettings settings = service.globalSettings.userAppSettings;
		pluginSlot.onString("red");

		inputStrip = new StereoMeter(mixer, host, "In");
		outputStrip = new StereoMeter(mixer, host, "Out");
		effectsPanel = new ChannelStripPanel(host, mixer, settings);
		playerList = new SelectableList<>(host);
		playerList.cellFactory = this;

		// With the owner set, each control's setVisible calls onStateChanged, so a button
		// appearing or disappearing triggers a relayout.
		sendSlot.owner = this;
		insertSlot.owner = this;
		outputSlot.owner = this;
		inputSlot.owner = this;
		pluginSlot.owner = this;

		addChild(returnMeter);
		addChild(sourceMeter);
		addChild(inputMeter);

		addChild(inputStrip);
		addChild(outputStrip);
		addChild(playerList);

		addChild(volumeFader);
		addChild(titleLabel);

		addChild(insertSlot);
		addChild(sendSlot);
		addChild(outputSlot);
		addChild(inputSlot);
		addChild(pluginSlot);

		addChild(effectsPanel);

		addChild(sourcePicker);
	}

	@Override
	public final void updateLayout () {
		// Nothing is cached between calls, so this must run again after any visibility change for
		// the change to take effect.
		final float h = Dimens.spacing;
		BorderLayout mainLayout = new BorderLayout(h);
		mainLayout.direction = 1;
		ColumnLayout leftLayout = new ColumnLayout(h, 0);
		leftLayout.alignment = 1;

		Widget titleLabel = this.titleLabel;
		if (titleLabel.visible) {
			leftLayout.addChild(titleLabel);
		}

		Widget volume = this.volumeFader;
		if (volume.visible) {
			leftLayout.addChild(volume);
		}
		leftLayout.asLayout();
		mainLayout.leftChild = leftLayout;

		// Only visible transport buttons take part, in the fixed order insert, send, output,
		// input, plugin, and a hidden one leaves no gap.
		ExpandLayout transportLayout = new ExpandLayout(h, 0);
		Widget insertSlot = this.insertSlot;
		if (insertSlot.visible) {
			transportLayout.addChild(insertSlot);
		}
		Widget sendSlot = this.sendSlot;
		if (sendSlot.visible) {
			transportLayout.addChild(sendSlot);
		}
		Widget outputSlot = this.outputSlot;
		if (outputSlot.visible) {
			transportLayout.addChild(outputSlot);
		}
		Widget inputSlot = this.inputSlot;
		if (inputSlot.visible) {
			transportLayout.addChild(inputSlot);
		}
		Widget pluginSlot = this.pluginSlot;
		if (pluginSlot.visible) {
			transportLayout.addChild(pluginSlot);
		}
		transportLayout.asLayout();
		ArrayList<Overlay> overlays = new ArrayList<>();
		Vec2 centerSize = new Vec2(0.0F, 0.0F);
		float padding = Dimens.spacing;
		// The factory wraps the transport row in an overlay added to overlays; that overlay is
		// then padded and split with the input meter to form the transport panel.
		ColumnLayout centerLayout = MultiFactory.addAndCreateEntry(overlays, transportLayout, 0, 0.0F);
		centerLayout.alignment = 2;
		centerLayout.fill = 0;
		Overlay overlay = overlays.get(0);
		PaddingLayout overlayPadding = new PaddingLayout(overlay);
		overlayPadding.setPadding(padding);
		overlayPadding.asLayout();
		StyledArea inputMeter = this.inputMeter;
		centerLayout.addChild(new SplitLayout(overlayPadding, inputMeter));
		centerLayout.asLayout();
		centerSize.set(centerLayout.preferredSize);
		// Padding is zeroed and then set on top and bottom only, so the panel keeps vertical
		// spacing but sits flush left and right.
		PaddingLayout centerPadding = new PaddingLayout(centerLayout);
		centerPadding.setPadding(0.0f);
		centerPadding.top2 = centerPadding.bottom = Dimens.spacing;
		centerPadding.asLayout();
		AlignLayout centerAlignLayout = new AlignLayout(centerPadding);

		Widget sourcePicker = this.sourcePicker;
		Widget playerList = this.playerList;
		// with neither list shown, the transport panel takes the middle instead of the bottom
		boolean inputVisible = true;
		if (sourcePicker.visible || playerList.visible) {
			inputVisible = false;
		}
		if (!inputVisible) {
			mainLayout.bottomChild = centerAlignLayout;
		}

		Widget effectsPanel = this.effectsPanel;
		if (effectsPanel.visible) {
			ExpandLayout effectLayout = new ExpandLayout(h, 0);
			effectLayout.alignment = 1;
			effectLayout.addChild(effectsPanel);
			effectLayout.asLayout();
			mainLayout.rightChild = effectLayout;
		}

		// Meter area: input meter on top, output meter on the right, and in the center either the
		// transport panel or the list column.
		BorderLayout meterLayout = new BorderLayout(h * 2);
		meterLayout.topChild = this.inputStrip;
		// Each list is added with weight 1.0, so when both are shown the source and file lists
		// split the column evenly, each with its meter beside it.
		DistributedLayout distLayout = new DistributedLayout(1);
		if (sourcePicker.visible) {
			PaddingLayout pl = new PaddingLayout(sourcePicker);
			pl.asLayout();
			StyledArea sourceMeter = this.sourceMeter;
			distLayout.addChild(new SplitLayout(pl, sourceMeter), 1.0F);
		}
		if (playerList.visible) {
			PaddingLayout paddingLayout = new PaddingLayout(playerList);
			paddingLayout.asLayout();
			StyledArea returnMeter = this.returnMeter;
			distLayout.addChild(new SplitLayout(paddingLayout, returnMeter), 1.0F);
		}
		if (inputVisible) {
			meterLayout.centerChild = centerAlignLayout;
		} else {
			distLayout.asLayout();
			meterLayout.centerChild = distLayout;
		}
		meterLayout.rightChild = this.outputStrip;
		mainLayout.centerChild = meterLayout;
		mainLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	/**
	 * Must run before onItem, which writes to the stored source. Both meters are hidden first and
	 * shown again only if the source has enough channels, so nothing from a previous source stays
	 * visible.
	 */
	public final void setSource (TransportSource source) {
		this.source = source;
		StereoMeter inStrip = inputStrip;
		inStrip.visible = false;
		StereoMeter outStrip = outputStrip;
		outStrip.visible = false;
		selectedName = source.artistSignal();
		titleLabel.setTextSource(source.nameSignal());
		// A non-null error list fills the source picker, with the picked index bound to the
		// source's title slot; null hides the picker and its meter.
		ObservableList<?> errorList = source.getErrorText();
		StringList sourcePicker = this.sourcePicker;
		if (errorList != null) {
			sourceMeter.visible = true;
			sourcePicker.visible = true;
			sourcePicker.setItems((ObservableList) errorList);
			sourcePicker.setSelection(new SelectedIndexBinding<>(source.titleSignal(), errorList, new DataFactory(7)));
		} else {
			sourceMeter.visible = false;
			sourcePicker.visible = false;
		}
		volumeFader.setChannel(source);
		ChannelSend[] channels = source.getChannels();
		// Channels 0 and 1 feed the input meter and 2 and 3 the output meter; a source with 3
		// channels shows only the input meter, and one with a single channel shows neither.
		if (channels != null) {
			if (channels.length >= 2) {
				inStrip.visible = true;
				inStrip.setChannelLevel(0, channels[0]);
				inStrip.setChannelLevel(1, channels[1]);
			}
			if (channels.length >= 4) {
				outStrip.visible = true;
				outStrip.setChannelLevel(0, channels[2]);
				outStrip.setChannelLevel(1, channels[3]);
			}
		}
		sendSlot.setModel(source.playSignal());
		insertSlot.setModel(source.stopSignal());
		// Fast-forward and rewind fall back to loop and mute; if the fallback is null too,
		// setModel hides that button.
		Slot<ButtonState> ffw = source.fastForwardSignal();
		if (ffw == null) {
			ffw = source.loopSignal();
		}
		inputSlot.setModel(ffw);
		Slot<ButtonState> rewind = source.rewindSignal();
		if (rewind == null) {
			rewind = source.muteSignal();
		}
		outputSlot.setModel(rewind);
		pluginSlot.setModel(source.recordSignal());
		ObservableList<IPlayerFile> currentList = (ObservableList) source.getFileSource();
		SelectableList<IPlayerFile, PlayerStrip> selectableList = playerList;
		if (currentList != null) {
			selectableList.visible = true;
			selectableList.setItems(currentList);
		} else {
			selectableList.visible = false;
		}
		// The mode slot drives the list's selection even when the list is hidden; onItem writes
		// picks back through setMode.
		Slot<Integer> mode = source.modeSignal();
		if (mode != null) {
			selectableList.setSelection(mode);
		}
		ChannelStripPanel effectsPanel = this.effectsPanel;
		effectsPanel.visible = false;
		ProcessorModule module = source.createTrackControl(mixer);
		if (module != null) {
			effectsPanel.applySettings(module);
			effectsPanel.visible = true;
		}
	}

	@Override
	public final Object createCell (ActivityNavigator host, Object element, int position) {
		IPlayerFile file = (IPlayerFile) element;
		PlayerStrip strip = new PlayerStrip(host, file);
		Slot<String> err = selectedName;
		strip.selection = err;
		if (err == null) {
			strip.playButton.setVisible(false);
		} else {
			// mark the strip whose file matches the current name
			PlayerStrip.SelectionListener observer = strip.selectionListener;
			// The strip's own listener follows later changes to the slot; the check below only
			// sets the starting state, and a null slot value matches no file.
			err.addListener(observer);
			String current = err.get();
			strip.playButton.setVisible(strip.file.getName().equals(current));
		}
		strip.host = this;
		strip.setText(file.getName());
		return strip;
	}

	@Override
	public final void bindCell (SoloButton actor, Object element, int position) {
		IPlayerFile file = (IPlayerFile) element;
		PlayerStrip strip = (PlayerStrip) actor;
		strip.file = file;
		strip.setText(file.getName());
	}

	@Override
	public final void onStateChanged (boolean pushed) {
		if (boundsWidth > 0) {
			updateLayout();
		}
	}

	@Override
	public final void onItem (int position, Object element) {
		source.setMode(position);
	}

}
