package blob.network2;

import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.NetTransport;
import blob.net3.NoOpSocketConfigurer;
import blob.net3.PacketListener;
import blob.sendloop.SendQueue;
import blob.util2.Supplier;

import java.net.InetAddress;
import lombok.SneakyThrows;

/**
 * Sends the packets from dataSource through a SendQueue, either to targetAddress or through a
 * secondary address.
 */
public abstract class NetworkSession<T> implements PacketListener
{
	public NetworkMixerClient connectionHandler;
	public InetAddress targetAddress;
    public final MulticastTransport transport;

    public final SendQueue timer;

    public boolean transportStarted = false;
    public final Supplier<byte[][]> dataSource;

    public int  tickCount;

    public NetworkSession(MulticastTransport transport, Supplier<byte[][]> dataSource)
    {
        this.transport = transport;
        this.dataSource = dataSource;

        transport.setListener(this);
        // Baseline for the flag comparison in flush.
        tickCount = NoOpSocketConfigurer.DEFAULT.getSocketFlags();

        // restarts the running transport whenever the socket flags change
        timer = new SendQueue(transport, 2000)
		{
			@Override
			public final void flush()
			{
				super.flush();

				int t = NoOpSocketConfigurer.DEFAULT.getSocketFlags();

				if(t != tickCount)
				{
					tickCount = t;
					NetTransport transport = NetworkSession.this.transport;

					// The transport restarts only while the queue runs. A change seen while
					// stopped only updates tickCount.
					if(timer.running)
					{
						transport.stop();

						try
						{
							// A failed restart is ignored here and is retried only after the flags
							// change again.
							transport.start();
						}
						catch(NetException ex)
						{

						}
					}
				}
			}
		};
    }

	@Override
	public final void onClosed()
	{

	}

	/**
	 * p is used only when targetAddress is null.
	 */
	@SneakyThrows
	public final void connect(InetAddress p) throws NetException
	{
		InetAddress address = targetAddress;
		MulticastTransport t = transport;
		SendQueue timer = this.timer;

		if(address == null)
		{
			timer.binaryMode = true;
			t.setSecondaryAddress(p);
		}
		else
		{
			timer.binaryMode = false;
			t.connect(address);
		}

		t.start();

		// Every buffer from dataSource is queued again on each connect.
		for(byte[] b : this.dataSource.get())
		{
			timer.enqueue(b);
		}

		timer.start2();
	}

	public final void shutdown()
	{
		SendQueue timer = this.timer;
		timer.stop();
		timer.keepFirst();

		// The transport is stopped only when transportStarted is set.
		if(transportStarted)
		{
			transport.stop();
		}
	}
}
