/*
 * A checked exception for behaviours that the mixer configuration blocks; for example ("Bus", 5,
 * 4) reads "Bus 5 not available due to mixer configuration. Only 4 available".
 */
package blob.exception;

public final class MixerConfigurationException extends AppException {

	public MixerConfigurationException(String type, int behaviour, int supported) {
		super(type + ' ' + behaviour + " not available due to mixer configuration. Only " + supported + " available");
	}

	public MixerConfigurationException(String message) {
		super(message);
	}
}
