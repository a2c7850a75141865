/*
 * Tracks Android MIDI devices and turns each of their ports into port objects for a
 * MidiDeviceManager listener. start first feeds every device already present through
 * onDeviceAdded, then registers for later changes. onDeviceAdded and onDeviceRemoved keep three
 * maps in step: device id to its opener, and port-name keys to the wrapped input and output
 * objects. getItems and getListeners return copies of those maps' values. clear only unregisters
 * the callback and leaves the maps as they are.
 */
package blob.b80;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.os.Build;

import blob.profile2.DirectExecutor;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.device5.MidiPortGroup;
import blob.items2.ItemSource;
import blob.items2.MidiDeviceManager;
import blob.androidmidi.MidiInputDriver;
import blob.androidmidi.MidiOutputDriver;
import blob.androidmidi.MidiPortDriver;
import blob.androidmidi.PendingDeviceOpener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.M)
public final class MidiDeviceWatcher extends MidiManager.DeviceCallback implements ItemSource
{
	// region Fields
	public final MidiDeviceManager listener;
	public final MidiManager midiManager;
	/**
	 * Keyed by driver name, this map holds the MidiInPort objects built from the device's
	 * non-input ports.
	 */
	public final HashMap inputPortsByKey = new HashMap();
	/**
	 * Keyed by driver name, this map holds the MidiPortGroup objects built from the device's input
	 * ports; getItems returns these.
	 */
	public final HashMap outputPortsByKey = new HashMap();
	public final HashMap devicesById = new HashMap();


	// endregion
	// region Methods clear(), getItems(), getListeners(), onDeviceAdded(), onDeviceRemoved(), onDeviceStatusChanged(), start()

	@Override
	public final void clear()
	{
		this.midiManager.unregisterDeviceCallback( this );
	}

	@Override
	public final Collection<MidiOutPort<?>> getItems()
	{
		return new ArrayList( this.outputPortsByKey.values() );
	}

	@Override
	public final Collection<MidiInPort> getListeners()
	{
		return new ArrayList<>( this.inputPortsByKey.values() );
	}

	@Override
	public final void onDeviceAdded( final MidiDeviceInfo device )
	{
		// One opener per device is shared by all of that device's port drivers.
		final PendingDeviceOpener deviceOpener = new PendingDeviceOpener(device, this.midiManager);
		final Integer deviceId = device.getId();
		this.devicesById.put( deviceId, deviceOpener );
		final MidiDeviceInfo.PortInfo[] ports = device.getPorts();
		for( int portCount = ports.length, i = 0; i < portCount; ++i )
		{
			final MidiDeviceInfo.PortInfo portInfo = ports[i];
			// An input port of the device gets a MidiInputDriver inside a MidiPortGroup; any other
			// port type gets a MidiOutputDriver inside a MidiInPort.
			if( portInfo.getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT )
			{
				final MidiPortGroup group = new MidiPortGroup();
				final MidiInputDriver input = new MidiInputDriver(group, deviceOpener, portInfo.getPortNumber());
				group.setOutput( input );
				// A second port that produces the same name replaces the earlier entry in the map.
				this.outputPortsByKey.put( input.name, group );
				this.listener.onElementRemoved( group );
			}
			else
			{
				final MidiInPort port = new MidiInPort();
				final MidiPortDriver output = new MidiOutputDriver(port, deviceOpener, portInfo.getPortNumber());
				port.driver = output;
				this.inputPortsByKey.put( output.name, port );
				this.listener.onTargetRemoved( port );
			}
		}
	}

	@Override
	public final void onDeviceRemoved( final MidiDeviceInfo device )
	{
		final Integer deviceId = device.getId();
		// An unknown device id means there is nothing to undo, so the port maps are left
		// untouched.
		final PendingDeviceOpener opener = (PendingDeviceOpener)this.devicesById.remove( deviceId );
		if( opener != null )
		{
			final int inputPortCount = device.getInputPortCount();
			final int outputPortCount = device.getOutputPortCount();
			if( ( ( outputPortCount != 0 ) || ( inputPortCount != 0 ) ) )
			{
				// Drivers are rebuilt only to obtain the key each port was stored under
				int i;
				if( outputPortCount > 0 )
				{
					MidiInPort port;
					MidiPortDriver output;
					MidiInPort removedPort;
					// Each index i is passed as the port number so the driver yields the name the
					// port was stored under. Only ports still found in the map are reported to the
					// listener.
					for( i = 0; i < outputPortCount; ++i )
					{
						port = new MidiInPort();
						output = new MidiOutputDriver(port, opener, i);
						port.driver = output;
						removedPort = (MidiInPort)this.inputPortsByKey.remove( output.name );
						if( removedPort != null )
							this.listener.onTargetAdded( removedPort );
					}
				}
				if( inputPortCount > 0 )
				{
					MidiPortGroup group;
					MidiInputDriver input;
					MidiOutPort removedGroup;
					for( i = 0; i < inputPortCount; ++i )
					{
						group = new MidiPortGroup();
						input = new MidiInputDriver(group, opener, i);
						group.setOutput( input );
						removedGroup = (MidiOutPort)this.outputPortsByKey.remove( input.name );
						if( removedGroup != null )
							this.listener.onElementChanged( removedGroup );
					}
				}
			}
		}
	}

	@Override
	public final void onDeviceStatusChanged( final MidiDeviceStatus status )
	{
	}

	@Override
	public final void start()
	{
		final MidiManager mgr = this.midiManager;
		final MidiDeviceInfo[] devices = mgr.getDevices();
		for( int deviceCount = devices.length, i = 0; i < deviceCount; ++i )
		{
			this.onDeviceAdded( devices[i] );
		}
		// Before API 33 the callback is registered with a null handler. From API 33 on, it goes
		// through MidiRegistrar with an executor.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU )
		{
			mgr.registerDeviceCallback( this, null );
		}
		else
		{
			final DirectExecutor executor = new DirectExecutor();
			MidiRegistrar.registerCallback( mgr, executor, this );
		}
	}


	// endregion
	// region Constructors

	public MidiDeviceWatcher( final Context context, final MidiDeviceManager listener )
	{
		super();
		this.listener = listener;
		// "midi" is the name of the MIDI system service, so the result is cast to MidiManager.
		final Object svc = context.getSystemService( "midi" );
		this.midiManager = (MidiManager)svc;
	}

	// endregion
}
