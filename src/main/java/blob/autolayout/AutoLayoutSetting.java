/*
 * Keeps one boolean auto-layout flag in step across this value holder, the persisted settings
 * object and the channel strips config, then notifies the layout listener. The stored "autoLayout"
 * value seeds the holder at construction, and each later set writes it back.
 */
package blob.autolayout;

import blob.devson.DevsonObject;
import blob.listeners.IntListener;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;

public final class AutoLayoutSetting extends ValueHolder<Boolean> {

	public final ChannelStripsConfig config;
	public final IntListener layoutListener;
	public final DevsonObject settings;
	public final String key = "autoLayout";

	public AutoLayoutSetting(ChannelStripsConfig config, DevsonObject settings, IntListener l) {
		super(false);
		this.config = config;
		this.layoutListener = l;
		this.settings = settings;
		// Passing this object as the source skips the write-back, since the value was just read
		// from the settings.
		applyAutoLayout(settings.getBoolean(this.key, false), this);
	}


	public final void applyAutoLayout(Boolean b, Object src) {
		transfer(b, src, this);
		if (src != this)
			this.settings.putBoolean(this.key, b);

		if(this.config.autoLayoutMode != b) {
			this.config.autoLayoutMode = b;
		}
		this.layoutListener.onIntChanged(0);
	}

	@Override
	public final void set(Boolean model, Object src) {
		applyAutoLayout(model, src);
	}

}
