/*
 * Common base for objects that are saved as settings and also act as float-valued parameters.
 * Settings go through the Devson serializer, plus a model version taken from getModelStore.
 * setValue and getFloatValue route to notifyValue and readFloat, which a subclass must override.
 * Most other members refuse by default, so a subclass overrides only what its role needs. Static
 * helpers join numbers with slashes for display.
 */
package blob.netheader;

import android.view.View;

import blob.buffer.ByteStream;
import blob.param4.Parameter2;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.exception.ValidationException;
import blob.settings7.SettingsHost;
import blob.upgrade2.UpgradeChain;
import blob.param3.ParameterValue;

import java.io.IOException;
import java.util.ArrayList;

public abstract class NetHeaderBase implements SettingsHost, ParameterValue
{
	/**
	 * A kind code fixed at construction; toString gives 6 its own label.
	 */
	public final int type;
	
	public NetHeaderBase(int type)
	{
		this.type = type;
	}
	
	/*
	 * This base serves several roles (settings, headers, labels, lists). Each subclass writes
	 * the methods of its role; the others are never called on it, so they refuse.
	 */
	public ByteStream getConfig() { throw new UnsupportedOperationException("getConfig"); }

	public UpgradeChain getModelStore() { throw new UnsupportedOperationException("getModelStore"); }

	/**
	 * For example, formatInts(1, 2, 3) gives "1/2/3", and a call with no arguments gives an empty
	 * string.
	 */
	public static String formatInts(int... values)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
			{
				b.append('/');
			}
			b.append(values[i]);
		}
		return b.toString();
	}

	public static String onOff(boolean value) { return value ? "On" : "Off"; }
	public static String formatPair(int a, int b) { return a + "/" + b; }
	public static String formatTriple(int a, int b, int c) { return a + "/" + b + "/" + c; }
	public static String formatQuad(int a, int b, int c, int d) { return a + "/" + b + "/" + c + "/" + d; }

	public String normalizeName(String name)
	{
		return name;
	}

	public Object fallbackValue()
	{
		return null;
	}

	/**
	 * Builds a new list on every call, holding the eight names common-peq-1 through common-peq-8.
	 */
	public ArrayList commonPeqNames()
	{
		ArrayList list = new ArrayList();
		for (int i = 1; i <= 8; i++)
		{
			list.add("common-peq-" + i);
		}
		return list;
	}

	public Parameter2 getSource()
	{
		return null;
	}

	/**
	 * With no source, shows the text of fallbackValue or an empty string. With a source, formats
	 * readFloat through it, so a subclass that returns a source must also override readFloat.
	 * Never returns null.
	 */
	public String getDisplayName2()
	{
		Parameter2 source = getSource();
		if (source == null)
		{
			Object value = fallbackValue();
			return value != null ? value.toString() : "";
		}
		String name = source.formatValue(readFloat());
		return name != null ? name : "";
	}
	
	@Override
	public DevsonObject getSettings()
	{
		DevsonObject obj = null;
		// If serialization fails, an empty object comes back with no modelVersion entry.
		try
		{
			obj = DevsonSerializer.serialize(this, false);
		}
		catch (DevsonException e)
		{
			return new DevsonObject();
		}
		// Stores the model store's highest version under modelVersion, so a subclass that does not
		// override getModelStore throws here on every successful save.
		obj.putInt(getModelStore().maxVersion, "modelVersion");
		return obj;
	}

	@Override
	public void applySettings(DevsonObject obj, boolean isModelValid)
		throws ValidationException
	{
		// The model store is applied before the fields are populated, and only when the caller
		// marks the model as valid.
		if (isModelValid)
		{
			getModelStore().apply(obj);
		}
		try
		{
			// A bad argument and a parse failure both come out as the same ValidationException,
			// and the cause is dropped.
			Populator.populate(obj, this, false);
		}
		catch (IllegalArgumentException e) { throw new ValidationException(); }
		catch (DevsonException e) { throw new ValidationException(); }
	}

	@Override
	public void setValue(float value, Object animation)
	{
		// Writes go through notifyValue and reads through readFloat, so overriding those two makes
		// a subclass a working parameter.
		notifyValue(value, animation);
	}

	@Override
	public float getFloatValue()
	{
		return readFloat();
	}
	
	@Override
	public String toString()
	{
		switch (type)
		{
		case 6:
			return "CMNetHeader";
		default:
			return super.toString();
		}
	}

	public void setObjectValue(Object value) { throw new UnsupportedOperationException("setObjectValue"); }
	public void setMode(int mode) { throw new UnsupportedOperationException("setMode"); }
	public boolean hasValue() { throw new UnsupportedOperationException("hasValue"); }
	public boolean shouldOutput(Object value, boolean fromHost) { throw new UnsupportedOperationException("shouldOutput"); }
	public float readFloat() { throw new UnsupportedOperationException("readFloat"); }
	public void notifyValue(float raw, Object from) { throw new UnsupportedOperationException("notifyValue"); }
	public View getViewAt(int type) { throw new UnsupportedOperationException("getViewAt"); }
	public boolean isActive() { throw new UnsupportedOperationException("isActive"); }
	public void refresh() { throw new UnsupportedOperationException("refresh"); }
	public ArrayList getItems(int mode) { throw new UnsupportedOperationException("getItems"); }
	public void receiveBytes(byte[] bytes, int offset, int length)
		throws IOException { throw new UnsupportedOperationException("receiveBytes"); }
}
