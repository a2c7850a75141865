package blob.mixerlink;

import blob.dl32s.MixerClient;
import blob.dl32s.MixerParameters;
import blob.mixsession.MixerBase;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.snapshots2.SnapshotList;
import blob.sync2.SyncController;

/**
 * Sync run of a MixerClient connection (socket.ConnectionHandler mode 1). It asks the mixer for its
 * show; the client hands the reply to prepareShow and finishShow, and the run completes once the
 * show is read. Parameter packets and acknowledgements that arrive meanwhile keep the poller alive.
 */
public final class MixerSync extends SyncController
{
	/**
	 * Marker of the show packet; the client reads the mixer's reply to it as the show file.
	 */
	public static final int SHOW_MARKER = 0x0C;

	public final MixerClient client;
	public final MixerParameters parameters;
	/**
	 * Set by the connection handler before the sync starts.
	 */
	public MixerBase<?> host;
	public SnapshotList snapshots;
	/**
	 * An inactive connection asks for nothing, and its sync completes at once.
	 */
	public boolean inactive;
	/**
	 * Parameters read since the sync started.
	 */
	public int paramsRead;
	public boolean loadingShow;

	public MixerSync(MixerClient client, MixerParameters parameters)
	{
		super(10000);
		this.client = client;
		this.parameters = parameters;
	}

	@Override
	public final void wakeWaiters() { }

	@Override
	public final void startSync()
	{
		paramsRead = 0;
		loadingShow = false;
		if (inactive)
		{
			complete();
			return;
		}
		requestPacket(SHOW_MARKER);
	}

	/**
	 * Sends a header-only request packet (8 bytes, mode 0) with the given marker.
	 */
	public final void requestPacket(int marker)
	{
		final Header header = new Header();
		header.marker = (byte) marker;
		header.length = 8;
		final PacketWriter packet = new PacketWriter(8);
		header.write(packet);
		client.send(packet.data);
	}

	/**
	 * Answers a spontaneous acknowledge packet of the mixer with a header-only reply (mode 1).
	 */
	public final void sendAck()
	{
		pump();
		final Header header = new Header();
		header.marker = 0x07;
		header.mode = 1;
		header.length = 8;
		final PacketWriter packet = new PacketWriter(8);
		header.write(packet);
		client.send(packet.data);
	}

	public final void onParamsRead(int count)
	{
		paramsRead += count;
		// Only a running sync waits for replies.
		if (running)
			pump();
	}

	/**
	 * A recalled scene changes every parameter, so the run starts over; resetProgress shows it
	 * from zero again.
	 */
	public final void refresh(boolean resetProgress)
	{
		if (!inactive)
			restart(resetProgress);
	}

	public final void prepareShow()
	{
		loadingShow = true;
		pump();
		setProgress(50);
	}

	public final void finishShow()
	{
		loadingShow = false;
		setProgress(100);
		if (running)
			complete();
	}
}
