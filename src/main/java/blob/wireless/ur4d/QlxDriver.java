/*
 * Variant of the discovery driver that keeps only qlx-family results and reports its own name,
 * channel and interface. Its connections are created with the model name fixed to "qlxd4", so
 * ReceiverConnection selects QlxChannels directly instead of sending a MODEL query.
 */
package blob.wireless.ur4d;

import blob.wireless2.StateSource;
import blob.wireless.NamePair;

import java.util.Collections;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class QlxDriver extends AxientDriver
{
	@Override
	public final int getChannel() { return 4; }

	@Override
	public final List<NamePair> getInterfaces()
	{
		return Collections.singletonList(new NamePair("QLX-D", "sh_qlxd"));
	}

	@Override
	public final String getName() { return "QLX-D"; }

	@Override
	public final void addDevice(SearchResult sr)
	{
		if(!sr.label.startsWith("qlx")) return;

		discovered.add(sr);
	}

	@Override
	public final StateSource createConnection(WirelessDevice wd)
	{
		ReceiverConnection rc = new ReceiverConnection(wd, this, "qlxd4");
		rc.startSearch();
		rc.pacer.start();

		return rc;
	}
}
