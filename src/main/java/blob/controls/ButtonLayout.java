/*
 * Binds the named controls of a device layout to channel and layer actions, and builds the list of
 * control items that the layout exposes. buildItems creates one Fader, one Knob and a SendFader
 * per button, each button given a name such as "btn-solo" and a label. onLayoutChanged then looks
 * those names up in the host's item list and attaches listeners, so the names used in the two
 * methods have to match for a lookup to reach its control.
 */
package blob.controls;

import blob.console5.ByteArrayCodec;
import blob.channel.Channel;
import blob.channel.SelectChannelAction;
import blob.channel.SelectLayerAction;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.device5.Device;
import blob.dynamics2.ParamKeys;
import blob.items.ActionSource;
import blob.mapping2.BaseController;
import blob.mididump.NamedItemList;
import blob.notify.AppComponents;
import blob.zs.Fader;
import blob.zs.Knob;
import blob.zs.SendFader;

import java.util.ArrayList;

public final class ButtonLayout extends BaseController
{

	@Override
	public final void onLayoutChanged(AppComponents context)
	{
		ActionSource actions = context.getActions();

		NamedItemList buttons = host.host.items;
		CommandFactory f = new CommandFactory(context);

		buttons.findByName("btn-mute").addListener(f.newLockedChannel(-1));
		
		// The solo listener is built in two steps: the channel or layer returned by the factory
		// has its path set to the SOLO key before it is attached to the button.
		Control solo = buttons.findByName("btn-solo");
		Channel solo2 = f.findChannelOrLayer(-1);
		solo2.setPath(ParamKeys.SOLO.name);
		solo.addListener(solo2);

		buttons.findByName("fdr").addListener(f.newMutedChannel(-1));

		buttons.findByName("btn-bank").addListener(f.newActionLayerChange(1, "Scroll-"));
		// The knob's listener targets the key made by joining the MIX key with the stereo PAN key
		// through ByteArrayCodec.
		buttons.findByName("knb").addListener(f.newNamedChannel(-1, ByteArrayCodec.join(ParamKeys.MIX, ((ParamKeys.StereoKeys) null).PAN)));
		
		// The left and right buttons each get two listeners: a channel-select action (kind 4 on
		// the left, 3 on the right) and a layer-select action whose enabled slot is set false,
		// with this controller as the setter, right after creation.
		SelectChannelAction leftChannel = (SelectChannelAction) actions.createAction("selectCh");
		leftChannel.kind = 4;
		buttons.findByName("btn-left").addListener(leftChannel);
		
		SelectLayerAction leftLayer = (SelectLayerAction) actions.createAction("selectLayer");
		leftLayer.layerId = -127;
		leftLayer.enabled.set(false, this);
		buttons.findByName("btn-left").addListener(leftLayer);
		
		SelectChannelAction rightChannel = (SelectChannelAction) actions.createAction("selectCh");
		rightChannel.kind = 3;
		buttons.findByName("btn-right").addListener(rightChannel);
		
		SelectLayerAction rightLayer = (SelectLayerAction) actions.createAction("selectLayer");
		rightLayer.layerId = -128;
		rightLayer.enabled.set(false, this);
		buttons.findByName("btn-right").addListener(rightLayer);
	}

	@Override
	public final ArrayList buildItems(final AppComponents mixer)
	{
		// The order of adding fixes each item's index in the returned list: the fader first, then
		// the knob, then 24 SendFaders, 26 items in all.
		final ArrayList items = new ArrayList<>();

		items.add(new Fader(mixer, host));
		items.add(new Knob(mixer, host));
		items.add(new SendFader(18, 21, mixer, host, "btn-mute", "Mute"));
		items.add(new SendFader(17, 22, mixer, host, "btn-solo", "Solo"));
		items.add(new SendFader(16, 23, mixer, host, "btn-rec-arm", "RecArm"));
		items.add(new SendFader(19, 20, mixer, host, "btn-left", "Scroll-Left"));
		items.add(new SendFader(20, 19, mixer, host, "btn-bank", "Bank"));
		items.add(new SendFader(21, 18, mixer, host, "btn-right", "Scroll-Right"));
		items.add(new SendFader(22, 17, mixer, host, "btn-output", "Output"));
		items.add(new SendFader(10, 13, mixer, host, "btn-read", "Read"));
		items.add(new SendFader(9, 14, mixer, host, "btn-write", "Write"));
		items.add(new SendFader(8, 15, mixer, host, "btn-touch", "Touch"));
		items.add(new SendFader(23, 16, mixer, host, "btn-off", "Off"));
		items.add(new SendFader(11, 12, mixer, host, "btn-mix", "Mix"));
		items.add(new SendFader(12, 11, mixer, host, "btn-prj", "Proj"));
		items.add(new SendFader(13, 10, mixer, host, "btn-trns", "Trns"));
		items.add(new SendFader(14, 9, mixer, host, "btn-undo", "Undo"));
		items.add(new SendFader(2, 5, mixer, host, "btn-shift", "Shift"));
		items.add(new SendFader(1, 6, mixer, host, "btn-punch", "Punch"));
		items.add(new SendFader(0, 7, mixer, host, "btn-user", "User"));
		items.add(new SendFader(15, 8, mixer, host, "btn-loop", "Loop"));
		items.add(new SendFader(3, 4, mixer, host, "btn-rew", "Rew"));
		items.add(new SendFader(4, 3, mixer, host, "btn-ffw", "Fwd"));
		items.add(new SendFader(5, 2, mixer, host, "btn-stop", "Stop"));
		items.add(new SendFader(6, 1, mixer, host, "btn-play", "Play"));
		items.add(new SendFader(7, 0, mixer, host, "btn-rec", "Rec"));
		
		return items;
	}

	@Override
	public final int itemCount()
	{
		return 6;
	}

	@Override
	public final boolean hasPending()
	{
		return false;
	}

	/**
	 * The host read by the other methods is the field inherited from BaseController.
	 */
	public ButtonLayout(Device host)
	{
		super(host);
	}
}
