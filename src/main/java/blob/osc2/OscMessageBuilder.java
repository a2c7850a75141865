/*
 * Builds OSC messages as byte arrays. Each static encoder sizes a fresh OscBuffer for one fixed
 * message shape and returns its backing array. The instance builder reuses one buffer: reset
 * writes the address and reserves a type tag string of commas, each addInt or addString overwrites
 * the next comma and appends its argument, and build checks the count before returning the bytes.
 */
package blob.osc2;

import blob.handlers.ConsoleSettingsFactory;
import blob.bytes.ReadWriteBuffer;
import blob.channel11.EqDefaults;
import blob.util2.StringUtils;

public final class OscMessageBuilder
{
	
	public final OscBuffer buffer;
	public int position;
	public int argCount;
	public int maxArgs;

	public OscMessageBuilder(int capacity)
	{
		position = 0;
		argCount = 0;
		maxArgs = 0;
		buffer = new OscBuffer(capacity);
	}
	
	public OscMessageBuilder()
	{
		// Default capacity is 350 bytes.
		this(350);
	}
	
	public static byte[] encodeFloat(float value, String path)
	{
		int len = path.length() + 1;
		// Path "/a" gives 3 + 1 + 8 = 12: the padded path, 4 bytes for ",f" with its NUL, and 4
		// for the float.
		OscBuffer buffer = new OscBuffer(len + OscBuffer.padding(len) + 8);
		buffer.writeString(path);
		buffer.writeString(",f");
		// writeIntAt writes at a given index, so skipWrite(4) moves writePos past the float
		// afterwards.
		ReadWriteBuffer.BIG_ENDIAN.writeIntAt(buffer.data, buffer.writePos, Float.floatToIntBits(value));
		buffer.skipWrite(4);
		return buffer.data;
	}

	public static byte[] encodeInt(int value, String path)
	{
		int len = path.length() + 1;
		OscBuffer buffer = new OscBuffer(len + OscBuffer.padding(len) + 8);
		buffer.writeString(path);
		buffer.writeString(",i");
		ReadWriteBuffer.BIG_ENDIAN.writeInt(buffer, value);
		return buffer.data;
	}
	
	public static byte[] encodeIntAndTwoStrings(int value, String path, String text)
	{
		int len1 = path.length() + 1;
		int len2 = text.length() + 1;
		// Capacity covers the path, 4 for ",si", the padded text and 4 for the int, matching the
		// write order below.
		OscBuffer buffer = new OscBuffer(len1 + OscBuffer.padding(len1) + 4 + len2 + OscBuffer.padding(len2) + 4);
		buffer.writeString(path);
		buffer.writeString(",si");
		buffer.writeString(text);
		ReadWriteBuffer.BIG_ENDIAN.writeInt(buffer, value);
		return buffer.data;
	}
	
	public static byte[] encodeString(String path)
	{
		int len1 = path.length() + 1;
		OscBuffer buffer = new OscBuffer(len1 + OscBuffer.padding(len1));
		buffer.writeString(path);
		return buffer.data;
	}
	
	public static byte[] encodeTwoStrings(String path, String text)
	{
		int len1 = path.length() + 1;
		int len2 = text.length() + 1;
		OscBuffer buffer = new OscBuffer(len1 + OscBuffer.padding(len1) + 4 + len2 + OscBuffer.padding(len2));
		buffer.writeString(path);
		buffer.writeString(",s");
		buffer.writeString(text);
		return buffer.data;
	}
	
	public static byte[] encodeTwoInts(int value, String path)
	{
		int len1 = path.length() + 1;
		OscBuffer buffer = new OscBuffer(len1 + OscBuffer.padding(len1) + 12);
		buffer.writeString(path);
		buffer.writeString(",ii");
		// The first int is always 50; only the second comes from value.
		ReadWriteBuffer.BIG_ENDIAN.writeInt(buffer, 50);
		ReadWriteBuffer.BIG_ENDIAN.writeInt(buffer, value);
		return buffer.data;
	}
	
	public final void addInt(int val)
	{
		addTypeTag('i');
		ReadWriteBuffer.BIG_ENDIAN.writeInt(buffer, val);
	}
	
	public final void addString(String str)
	{
		addTypeTag('s');
		buffer.writeString(str);
	}
	
	// Fills the next reserved slot of the type tag string written by reset()
	public final void addTypeTag(char ch)
	{
		// argCount rises before the check, so an extra argument still counts against maxArgs.
		if(++argCount <= maxArgs)
		{
			// position starts one past the leading comma that reset wrote, so the first tag
			// follows it.
			buffer.data[position++] = (byte) ch;
		}
		else
		{
			EqDefaults.fail(ConsoleSettingsFactory.appendAndBuild(new StringBuilder("Too much arguments: Maximum of "), maxArgs, " allowed"));
		}
	}
	
	public final byte[] build()
	{
		if(argCount == maxArgs)
		{
			return buffer.readBytes(buffer.writePos);
		}
		else
		{
			// Reached when fewer arguments were added than reset declared.
			throw new RuntimeException("Argument count missmatch: " + maxArgs + '!' + '=' + argCount);
		}
	}
	
	public final void reset(int args, String path)
	{
		OscBuffer buffer = this.buffer;
		// Must run before each message; it clears argCount and sets the new limit.
		buffer.reset();
		argCount = 0;
		maxArgs = args;
		buffer.writeString(path);
		if(args > 0)
		{
			// Reserve the type tag string; tags are filled in as arguments are added
			position = buffer.writePos + 1;
			// With args = 2, ",,," plus one NUL fills 4 bytes; the first comma stays as the tag
			// prefix and the other two become tags such as ",is". With args = 0, no tag string is
			// written and any add fails.
			buffer.writeString(StringUtils.repeatChar(',', args + 1));
		}
	}
	
}
