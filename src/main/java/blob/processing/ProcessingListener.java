package blob.processing;

import blob.devson.DevsonObject;
import blob.mixsession.MixerBase;

/**
 * Reacts to processing configuration of a mixer module.
 */
public interface ProcessingListener {
	
	/**
	 * @param in mixer to check
	 * @param module module index
	 * @return whether this object applies to the given mixer module
	 */
	public boolean matches(MixerBase<?> in, int module);
	
	/**
	 * @return whether a target is available
	 */
	public boolean isActive();
	
	/**
	 * Applies the processing configuration; does nothing when locked.
	 */
	public void update(boolean locked, MixerBase<?> in, int module, DevsonObject data, DevsonObject replace);
	
	/**
	 * Reads the processing type from the given configuration.
	 */
	public void readConfig(int app, int control, DevsonObject image);
}
