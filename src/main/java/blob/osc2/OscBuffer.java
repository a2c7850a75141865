/*
 * An Int24Buffer that writes ASCII text followed by NUL bytes up to a 4-byte boundary, and reads
 * such strings back past their padding.
 */
package blob.osc2;

import blob.bytes.Int24Buffer;

import java.nio.charset.StandardCharsets;

public final class OscBuffer
extends Int24Buffer
{
	
	// Number of bytes needed to pad a length up to a multiple of 4
	public static int padding(int length)
	{
		int mod = length % 4;
		// Length 5 gives 3, and length 8 gives 0.
		return mod == 0 ? 0 : 4 - mod;
	}
	
	public OscBuffer(int capacity)
	{
		super(capacity);
	}
	
	public final void writeString(String s)
	{
		writeString(s, StandardCharsets.US_ASCII);
		// For "abc", padding(4) is 0, so one NUL is added and 4 bytes are written; for "abcd",
		// padding(5) is 3, so four NULs give 8. This uses s.length(), so each char must be one
		// byte.
		int count = padding(s.length() + 1) + 1;
		for(int i = this.writePos, l = i + count; i < l; ++i)
		{
			this.data[i] = 0;
		}

		this.writePos += count;
	}
	
	public final String readString(int sub)
	{
		int local = -1;
		for(int i = this.readPos, l = this.writePos; i < l; ++i)
		{
			if(this.data[i] == 0)
			{
				local = i;
				break;
			}
		}

		// If no NUL comes before writePos, the string runs to the end of the written data.
		int len = local == -1 ? this.writePos - this.readPos : local - this.readPos;
		// sub skips leading chars; if sub is larger than len, the result is null and readPos stays
		// unchanged.
		if(len >= 0 && sub <= len)
		{
			String s = new String(this.data, this.readPos + sub, len - sub, StandardCharsets.US_ASCII);
			// Skips the text, its NUL and the padding: len 3 moves 4 bytes, and len 4 moves 8.
			this.readPos += len + 1 + padding(len + 1);
			return s;
		}
		else
		{
			return null;
		}
	}
	
}
