package blob.yamaha2;

import blob.devson.DevsonObject;
import blob.discovery3.MulticastDeviceDiscovery;
import blob.net.Endpoint;

import java.util.ArrayList;

public final class YamahaTfProvider extends MulticastDeviceDiscovery
{
	public YamahaTfProvider(DevsonObject settings)
	{
		super(settings);
	}

	@Override
	public final ArrayList getDm3Devices()
	{
		// Keep this order in step with modelIndex, which returns each name's position in this
		// array.
		String[] models = {"TF1", "TF3", "TF5", "TF-RACK"};
		return buildDevices("_ypax-tf", "Yamaha Corporation", "Yamaha TF", models);
	}

	@Override
	public final void handle(Endpoint e)
	{
		// Only endpoints labelled with the TF prefix are reported as lost; all others are dropped
		// here.
		if(e.label.startsWith("TF"))
		{
			onLost(e);
		}
	}

	@Override
	public final int modelIndex(String name)
	{
		switch (name)
		{
			case "TF1":
				return 0;

			case "TF3":
				return 1;

			case "TF5":
				return 2;

			case "TF-RACK":
				return 3;

			// Any name outside the model list maps to -1.
			default:
				return -1;
		}
	}
}
