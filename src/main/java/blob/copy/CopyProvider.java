package blob.copy;

import blob.devson.DevsonException;
import blob.flag.Flag;
import blob.mixsession.MixerBase;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Copies the settings of a selected source channel to other channels, by parts that getItems
 * lists. A mixer session hands one out from createMonitor.
 */
public interface CopyProvider {
	boolean isMultiple();

	int getSelectedIndex();

	CopyItem[] getItems();

	boolean isAvailable();

	Flag createSession(MixerBase<?> mixer);

	void setSelectedIndex(int index);

	void copyChannels(int target, ArrayList sources) throws TimeoutException, DevsonException;

	boolean isReady();

	boolean requiresConnection();
}
