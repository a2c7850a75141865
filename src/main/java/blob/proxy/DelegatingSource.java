/*
 * Mixer that wraps another mixer for use through a tunnel session. Most calls forward straight to
 * the delegate. Availability, enabled, hidden and experimental are fixed values here. Input
 * listing and item names are resolved by DataFactory against this wrapper rather than the
 * delegate. Controllers are TunnelClient instances built from the tunnel session, so connections
 * go through the tunnel and not through the delegate's own client.
 */
package blob.proxy;

import blob.d5.Holder;
import blob.ju.MixerConnection;
import blob.forwarding.ForwardingDevice;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.notify.MixService;
import blob.mixers.FirmwareTooNewException;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.mixers.UnsupportedFirmwareException;
import blob.mixers.UnsupportedModelException;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.notify.AppComponents;
import blob.descriptor.Descriptor;
import blob.handlers.DataFactory;
import blob.tunnel.TunnelClient;
import blob.tunnel.TunnelSession;
import blob.version.VersionFormat;

import java.util.List;

public final class DelegatingSource implements Mixer {
    /**
     * Receives every call that this wrapper does not answer itself.
     */
    public final Mixer delegate;
    /**
     * Session that every controller created by createController is built on.
     */
    public final TunnelSession viewFactory;

    public DelegatingSource(Mixer delegate, TunnelSession viewFactory) {
        this.delegate = delegate;
        this.viewFactory = viewFactory;
    }

    /**
     * Reports available whatever the delegate says. isHidden, isEnabled and isExperimental
     * likewise return fixed values.
     */
    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final ActionSource createView(AppComponents components) {
        return delegate.createView(components);
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final SeriesInfo getSeries() {
        return delegate.getSeries();
    }

    /**
     * Passes this wrapper, not the delegate, to DataFactory, so the listing is computed against
     * the wrapper.
     */
    @Override
    public final List getInputs() {
        return DataFactory.listVisibleItems(this);
    }

    @Override
    public final List getTabs(MixService model) {
        return delegate.getTabs(model);
    }

    @Override
    public final int getSortOrder() {
        return delegate.getSortOrder();
    }

    @Override
    public final String getIcon() {
        return delegate.getIcon();
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Ownership goes to the delegate; the wrapper itself keeps no owner.
     */
    @Override
    public final void setOwner(ForwardingDevice device) {
        delegate.setOwner(device);
    }

    @Override
    public final Descriptor getProfile() {
        return delegate.getProfile();
    }

    @Override
    public final String getType() {
        return delegate.getType();
    }

    @Override
    public final boolean isExperimental() {
        return false;
    }

    @Override
    public final String[] getOptionNames() {
        return delegate.getOptionNames();
    }

    @Override
    public final Holder<String>[] getParamKeys() {
        return delegate.getParamKeys();
    }

    @Override
    public final String formatValue(int index) {
        // Looks the name up through DataFactory against this wrapper instead of asking the
        // delegate.
        return DataFactory.findItemNameById(this, index);
    }

    /**
     * Ignores the connection argument. The client is built only from the tunnel session and the
     * given object.
     */
    @Override
    public final NetworkMixerClient createController(DevsonObject object, MixerConnection connection) {
        return new TunnelClient(viewFactory, object);
    }

    @Override
    public final Binding[] getHandlers(int index) {
        return delegate.getHandlers(index);
    }

    /**
     * Decoding, and any firmware or model exception it raises, come straight from the delegate.
     */
    @Override
    public final MixerBase<?> decode(Endpoint endpoint) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException, UnsupportedModelException {
        return delegate.decode(endpoint);
    }

    @Override
    public final List<Option> getOptions() {
        return delegate.getOptions();
    }

    @Override
    public final VersionFormat parseValue(String s) {
        return delegate.parseValue(s);
    }

    @Override
    public final Binding getHandler(int index) {
        return delegate.getHandler(index);
    }
}
