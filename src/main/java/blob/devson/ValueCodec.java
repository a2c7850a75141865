/*
 * Reads and writes the JSON-like text form of a DevsonValue and delegates nested objects to the
 * registry's parseGroup and writeGroup. parseValue is a character state machine that reads from
 * the value's first character; on a syntax error it logs and returns null. writeValue writes a
 * single element bare unless the value is marked multiple or is empty. The class also provides a
 * case-insensitive string hash, fixed-point float packing, a one-byte codec and constant gain
 * callbacks.
 */
package blob.devson;

import blob.binary.BinaryBuffer;
import blob.channel11.EqDefaults;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.format2.JsonFormatter;
import blob.layer.Log2;
import blob.value.TypedValue;
import blob.console5.ByteArrayCodec;
import blob.console5.ControlHelpers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

public class ValueCodec implements GainCalculator, blob.codecs.ValueCodec {
	// Case-insensitive hash over chunks of four non-space characters
	public static int hashString(String key) {
		// Letters are uppercased and spaces skipped, so "a b" and "AB" hash the same. Up to four
		// remaining characters are packed big-endian into val, then multiplied and rotated into
		// total, which is finally XORed with the count of non-space characters.
		int len = key.length(),
		total = 0xcb21c6be,
		count = 0;
	
		for (int i = 0; i < len; ) {
			int shift = 0;
			int val = 0;
		
			while (shift < 4 && i < len) {
				char c = key.charAt(i++);
				if (c >= 'a' && c <= 'z') c += 'A' - 'a';
				if (c == ' ') continue;
			
				val = (val << 8) | (c & 0xFF);
				shift++;
				count++;
			}

			final int k1 = 0xcc9e2d51;
			final int k2 = 0x1b873593;
		
			int k = val * k1;
			k = ((k << 15) | ((k >>> 17) & 0x7FFF)) * k2;
		
			total = total ^ k;
			total = ((total << 13) | ((total >>> 19) & 0x1FFF)) * 5;
		
			total = total + 0xe6546b64;
		}

		return total ^ count;
	}

	@Override
	public Object fromObject(Object value) {
		if(value instanceof Byte) return (Byte) value;
		return null;
	}

	/**
	 * Gain callbacks return fixed values: zero gains, unity band gain and filter type 0.
	 */
	@Override
	public float gainAt(int i, int o) { return 0f; }

	@Override
	public float bandGainAt(int freq, Band filter, int trackIndex, float tickPer) { return 1f; }

	@Override
	public float gainAtIndex(int tickPer) { return 0f; }

	@Override
	public int getFilterType(int trackIndex, Band filter) { return 0; }
	
	/**
	 * Fixed point in 1/256 steps around an offset of 32768: 1.5f gives 384 + 32768 = 33152, and
	 * decodeFloat256(33152) returns 1.5.
	 */
	public static int encodeFloat256(float f) { return Math.round(f * 256f + 32768f); }
	
	/**
	 * Same scheme in 1/16 steps: -0.5f gives -8 + 32768 = 32760.
	 */
	public static int encodeFloat16(float f) { return Math.round(f * 16f) + 32768; }
	
	/**
	 * ch is the value's first character, already read by the caller. mode holds the state (0 value
	 * start, 1 string, 2 integer, 3 float, 4 true, 5 false, 6 null), and sm becomes 1 once '['
	 * opens a list, after which items build up in sv until ']'. The reader must support mark and
	 * reset.
	 */
	public static DevsonValue parseValue(Reader reader, Devson sc, char ch) throws IOException {
		ControlHelpers jsonSerializer = sc.registry;
		DevsonValue sv = new DevsonValue();
		StringBuilder b = new StringBuilder(32);
		int mode = 0,sm = 0,ln = 0;
		boolean isEscaped = false;
		do {
			switch(mode) {
				case 0:
					// Characters with no case here, such as whitespace or ':', are ignored while
					// waiting for a value.
					switch(ch) {
						case 'n':
							mode = 6;
							break;
						case 't':
							b.setLength(0);
							b.append(ch);
							mode = 4;
							break;
						case 'f':
							b.setLength(0);
							b.append(ch);
							mode = 5;
							break;
						case '[':
							// A nested '[' recurses with that character, so the inner call opens
							// its own list and comes back as one element.
							if (sm != 0) {
								sv.addValue(parseValue(reader, sc, ch));
							} else {
								sm = 1;
							}
							break;
						case '{':
							sv.addValue(jsonSerializer.parseGroup(reader, sc, false));
							if (sm != 0) break;
							return sv;
						case ',':
							if (sm != 0) break;
							Log2.error("Syntax error: Unexpected char: ','");
							return null;
						case ']':
							if (sm != 0) {
								sv.flags |= 2;
								return sv;
							}
							Log2.error("Syntax error: Unexpected char: ']'");
							return null;
						case '}':
							EqDefaults.fail("Expected start of value but got end of block");
							return null;
						case '"':
							b.setLength(0);
							mode = 1;
							break;
						// Number (or NaN)
						case 'N':
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
						case '-':
							b.setLength(0);
							b.append(ch);
							// Each accepted digit re-marks the reader, so reset pushes the
							// terminating character back: at top level the caller reads it again,
							// and inside a list mode 0 handles the ',' or ']'.
							reader.mark(1);
							mode = 2;
							break;
					}
					break;
				case 1:
					switch(ch) {
						case '\\':
							b.append(ch);
							// Each backslash toggles isEscaped, so a doubled backslash cancels
							// out; the raw escapes stay in b until the closing quote passes the
							// text to unescapeJson.
							isEscaped = !isEscaped;
							break;
						case '"':
							if(!isEscaped) {
								sv.addValue(ByteArrayCodec.unescapeJson(b.toString()));
								if(sm == 0) return sv;
								mode = 0;
								break;
							}
						default:
							b.append(ch);
							isEscaped = false;
							break;
					}
					break;
				case 2:// integer (2) & floating point (3)
				case 3:
					switch(ch) {
						case '-':
							reader.mark(1);
							b.append(ch);
							break;
						// Exponent letters and the letters of NaN switch to float mode, so "NaN"
						// and "1e3" go to Float.parseFloat while "42" parses as a Long.
						case 'e':
						case 'a':
						case 'E':
						case 'N':
							b.append(ch);
							reader.mark(1);
							mode = 3;
							break;
						case '.':
							if(mode != 2) {
								Log2.error("Syntex error: Only one '.' in float allowed");
								return null;
							}
							b.append(ch);
							mode = 3;
							break;
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							b.append(ch);
							reader.mark(1);
							break;
						default:
							reader.reset();
							if(mode == 3) {
								sv.addFloat(Float.parseFloat(b.toString()));
							} else if(mode == 2) {
								sv.addValue(Long.parseLong(b.toString()));
							}
							if(sm == 0) return sv;
							mode = 0;
							break;
					}
					break;
				case 4:
					b.append(ch);
					// After the leading 't', the rest of the word is compared ignoring case once
					// four characters are collected.
					if(b.length() == 4) {
						String r = b.toString().toLowerCase();
						if("true".equals(r)) {
							mode = 0;
							sv.addBoolean(true);
							if(sm != 0) break;
							return sv;
						}
						Log2.error(blob.mixer.ModuleFactory.concatStrings("Syntax error: Expected 'true' - got '", r, "'"));
						return null;
					}
					break;
				case 5:
					b.append(ch);
					if(b.length() == 5) {
						String r = b.toString().toLowerCase();
						if (("false".equals(r))) {
							mode = 0;
							sv.addBoolean(false);
							if (sm != 0) break;
							return sv;
						}
						Log2.error(blob.mixer.ModuleFactory.concatStrings("Syntax error: Expected 'false' - got '", r, "'"));
						return null;
					}
					
					break;
				case 6:// null literal, counting the chars after 'n'
					if (ln == 0 && ch != 'u') {
						Log2.error("Syntax error: Unexpected char: 'u'");
						return null;
					}
					if (ln > 0 && ch != 'l') {
						Log2.error("Syntax error: Unexpected char: 'u'");
						return null;
					}
					// ln reaches 2 on the final 'l'. Inside a list a null element is added; at top
					// level a separate value with flags 1 is returned, which writeValue prints as
					// null.
					if (ln == 2) {
						if (sm != 0) {
							sv.addValue(null);
							mode = 0;
							ln = 0;
							break;
						}
						DevsonValue v1 = new DevsonValue();
						v1.values.clear();
						v1.flags = 1;
						return v1;
					}
					ln++;
					break;
				}
			ch = (char) reader.read();
		} while(ch != '\uffff');
		switch(mode) {
			case 0:
				Log2.error("Syntex error: Expected value start (\"{) or array end (])");
				return null;
			case 1:
				Log2.error("Syntex error: Expected value end (\")");
				return null;
			default:
				Log2.error("Syntex error: Unknown");
				return null;
		}
	}
	
	public static void writeValue(DevsonValue sv, Writer writer, Devson sc) throws IOException {
		JsonFormatter formatter = sc.parser;
		ControlHelpers registry = sc.registry;
		
		ArrayList vs = sv.values;
		int count;
		
		// flags 1 marks a null value, written as the bare literal without brackets.
		if((sv.flags == 1) ? true : false) {
			writer.write("null");
			return;
		}
		
		count = vs.size();
		// An empty value therefore prints [] and a single non-multiple value prints bare.
		if (sv.isMultiple() || count == 0) writer.write('[');
		for(int i = 0; i < count; i++) {
			Object v = vs.get(i);
			if (v == null) {
				writer.write("null");
			} else if(v instanceof String) {
				writer.write(ByteArrayCodec.quoteJson((String) v));
			} else if(v instanceof Boolean) {
				writer.write(Boolean.toString((Boolean) v));
			} else if(v instanceof DevsonObject) {
				registry.writeGroup((DevsonObject)v, writer, sc);
			} else if(v instanceof Float) {
				writer.write(Float.toString((Float) v));
			} else if(v instanceof Long) {
				writer.write(String.valueOf((Long) v));
			} else if(v instanceof DevsonValue) {
				writeValue((DevsonValue) v, writer, sc);
			}
			if(i+1 < count) {
				formatter.writeComma(writer);
			}
		}
		if (sv.isMultiple() || count == 0) writer.write(']');
	}
	
	@Override public int getId() { return 0; }
	
	@Override public int sizeOf(Object o) { return 1; }
	
	/**
	 * The codec side reads and writes exactly one byte, matching sizeOf.
	 */
	@Override
	public Object read(BinaryBuffer buffer) { return buffer.readByte(); }
	
	@Override
	public void write(Object o, BinaryBuffer buffer) { buffer.writeByte((Byte) o); }
	
	public static float decodeFloat256(int i) { return (i - 32768) / 256f; }
	
	public static float decodeFloat16(int i) { return (i - 32768) / 16f; }
}
