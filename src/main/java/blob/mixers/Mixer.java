/*
 * Declares what the app asks of a mixer model: flags for availability and visibility, its series,
 * inputs, options and tabs, its per-channel firmware handlers, and decode. Decode turns a
 * discovered endpoint into a mixer session, or throws one of four exceptions that explain why the
 * model or its firmware cannot be used. getConsoleId defaults to the sort order, so the two stay
 * the same unless an implementation overrides it.
 */
package blob.mixers;

import blob.forwarding.ForwardingDevice;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.ju.MixerConnection;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.notify.AppComponents;
import blob.descriptor.Descriptor;
import blob.version.VersionFormat;
import blob.notify.MixService;

import java.util.List;

public interface Mixer {
	boolean isAvailable();

	boolean isEnabled();

	boolean isHidden();

	boolean isExperimental();

	SeriesInfo getSeries();

	List<Option> getInputs();

	List getTabs(MixService channelStrip);

	ActionSource createView(AppComponents app);

	Binding getHandler(int channelId);

	int getSortOrder();

	/**
	 * The console id that connection settings store; the registry finds a model by it through
	 * getSortOrder.
	 */
	default int getConsoleId() {
		return getSortOrder();
	}

	String getName();

	Descriptor getProfile();

	String getType();

	Holder<String>[] getParamKeys();

	String[] getOptionNames();

	String formatValue(int id);

	List<Option> getOptions();

	VersionFormat parseValue(String description);

	String getIcon();

	Binding[] getHandlers(int channelId);

	/**
	 * Callers must handle four failures: no handler for the endpoint's channel, firmware
	 * unsupported, firmware too new, or firmware too old.
	 */
	MixerBase<?> decode(Endpoint endpoint) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException, UnsupportedModelException;

	NetworkMixerClient createController(DevsonObject json, MixerConnection connection);

	void setOwner(ForwardingDevice owner);
}
