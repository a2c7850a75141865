package blob.rf;

import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.param.curve.TextLabel;
import blob.queue.FloatRing;
import blob.routing13.Binding;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * One receiver channel of a wireless device: its name, frequency, mute, gain and battery, the two
 * meters (A audio, B RF) and the console channel it is assigned to. A channel is active once its
 * device driver has set its battery level.
 */
public final class WirelessChannelState {
	public final WirelessDevice device;
	/** Channel number on the device, from 1. */
	public int mode;
	public final StringValue label = ValueHolder.createString("");
	/** Carrier frequency as the device reports it, a whole number of kHz. */
	public final ValueHolder<Float> frequency = ValueHolder.createNumeric(0.0f, new TextLabel(0.0f, 9999999.0f, 1.0f, " kHz", "", 0.0f));
	public final ValueHolder<Boolean> muted = new ValueHolder<>(false);
	public final ValueHolder<Boolean> enabled = new ValueHolder<>(false);
	/** Diversity and antenna bytes, as the device reports them. */
	public final ValueHolder<byte[]> muteData = new ValueHolder<>(new byte[0]);
	public final Binding.Assignment range = new Binding.Assignment();
	/** Battery level; null until the driver sets the channel up. */
	public Slot<Integer> level;
	public Slot<Float> gain;
	/** Battery levels at or below these show red and yellow. */
	public int lowerLimit;
	public int upperLimit;
	/** Audio meter in dB, its floor and its recent samples. */
	public final ChannelSend levelA = new ChannelSend();
	public float levelAValue = -100.0f;
	public final FloatRing levelAControl = new FloatRing(-100.0f, 100);
	/** RF meter in dB, its floor, its top and its recent samples. */
	public final ChannelSend levelB = new ChannelSend();
	public float levelBValue = -100.0f;
	public float balance = 0.0f;
	public final FloatRing levelBControl = new FloatRing(-100.0f, 100);

	public WirelessChannelState(WirelessDevice device) {
		this.device = device;
	}

	public boolean isActive() {
		return level != null;
	}

	/**
	 * Puts this channel back in its place in the device's list, so that list listeners pick up the
	 * level and gain that the driver has just set.
	 */
	public void refreshDevice() {
		synchronized (device.channels) {
			int index = device.channels.indexOf(this);
			if (index >= 0) device.channels.set(index, this);
		}
	}

	public void setLevelA(float db) {
		levelA.setValue(db);
		levelAControl.push(db);
	}

	public void setLevelB(float db) {
		levelB.setValue(db);
		levelBControl.push(db);
	}

	public boolean isWithinLowLimit() {
		return level != null && level.get() <= lowerLimit;
	}

	public boolean isWithinHighLimit() {
		return level != null && level.get() <= upperLimit;
	}
}
