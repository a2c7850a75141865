/*
 * Reads and writes devson text: readFile, readReader and parse all lead into registry.parseGroup,
 * while writeFile and writeToString hand a DevsonObject to registry.writeGroup. Each of these
 * calls passes this instance along, so the options and parser fields reach every call. fromRaw
 * separately turns a MapHolder tree into DevsonObject form, recursing into nested maps and typing
 * the string entries of lists. Checked IOExceptions from file handling are rethrown unchecked
 * through sneakyThrow.
 */
package blob.devson;

import blob.format2.JsonFormatter;
import blob.format2.JsonIndenter;
import blob.handlers.DataFactory;
import blob.layer.Log2;
import blob.console5.ControlHelpers;
import blob.util.MapHolder;
import blob.util.StringHolder;
import blob.util.ValueHolder;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Parser and serializer for devson.
 */
public final class Devson {
	
	/** Options */
	public final ValueCodec options = new ValueCodec();
	/** Devson specific parser. */
	public ControlHelpers registry = new ControlHelpers();
	/**
	 * Set by the constructor to a JsonIndenter; it is public, so callers may replace it before
	 * reading or writing.
	 */
	public JsonFormatter parser;
	
	/**
	 * Create devson.
	 */
	public Devson() {
		JsonIndenter dp = new JsonIndenter();
		dp.indentLevel = 0;
		parser = dp;
	}
	
	/**
	 * Recursively converts a MapHolder. Nested MapHolders become single-object values. A
	 * StringHolder becomes one DevsonValue holding first its items, each converted as a map, then
	 * its typed string entries. Entries of any other holder type are not copied.
	 */
	public static DevsonObject fromRaw(final MapHolder map) {
		final DevsonObject obj = new DevsonObject();
		for(final Map.Entry<String, ValueHolder> val : map.entries.entrySet()) {
			final String key = val.getKey();
			final ValueHolder v = val.getValue();
			if(v instanceof MapHolder) {
				obj.putObject(fromRaw((MapHolder) v), key);
				continue;
			}
			if(v instanceof StringHolder) {
				final StringHolder arr = (StringHolder) v;
				final DevsonValue value = new DevsonValue();
				for(final Object o : arr.items) {
					value.addValue(fromRaw((MapHolder) o));
				}
				// Each string takes the first parse that succeeds: "42" becomes an int (stored as
				// a long by addInt), "4.5" fails parseInt and becomes a float, "true" becomes a
				// boolean, and "abc" stays a string. Null strings are skipped.
				for(final String s : arr.entries) {
					if(s == null)
						continue;
					try {
						value.addInt(Integer.parseInt(s));
						continue;
					} catch (NumberFormatException e) {
					}
					try {
						value.addFloat(Float.parseFloat(s));
						continue;
					} catch (NumberFormatException e) {
					}
					if("true".equals(s) || "false".equals(s)) {
						try {
							value.addBoolean(Boolean.parseBoolean(s));
							continue;
						} catch (NumberFormatException e) {
						}
					}
					value.addValue(s);
				}
				obj.putValues(value, key);
				continue;
			}
		}
		return obj;
	}
	
	/**
	 * Writes into memory through the same registry path as writeFile, but returns null instead of
	 * throwing if writing fails.
	 */
	public final String writeToString(DevsonObject props) {
		try(Writer writer = new StringWriter()) {
			registry.writeGroup(props, writer, this);
			writer.flush();
			return writer.toString();
		} catch (final IOException e) {
			return null;
		}
	}
	
	/**
	 * Parse a file to a devson object.
	 * @param file the input file.
	 * @see #writeFile(DevsonObject, File)
	 */
	public final DevsonObject readFile(final File file) throws FileNotFoundException {
		// The stream is decoded as UTF-8 and is closed by try-with-resources even when parsing
		// throws.
		try(final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			return readReader(reader);
		} catch (final IOException e) {
			// A FileNotFoundException from opening the file is also an IOException, so it lands
			// here and leaves with its type unchanged.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Parse a reader to a devson object.
	 * @param read reading source.
	 * @see #writeFile(DevsonObject, File)
	 */
	public final DevsonObject readReader(final Reader read) throws IOException {
		return registry.parseGroup(read, this, true);
	}
	
	/**
	 * Parse source to a devson object.
	 * @param src source.
	 */
	public final DevsonObject parse(final String src) throws IOException {
		return readReader(new StringReader(src));
	}
	
	/**
	 * Write properties to a file.
	 * @param props the properties to write to a file.
	 * @param out the target file.
	 * @see #readFile(File)
	 */
	public final void writeFile(final DevsonObject props, final File out) throws FileNotFoundException {
		if(props == null) {
			Log2.error("Devson property is null");
			return;
		}
		try {
			// An existing file is reused. Otherwise it must be created first, and a failed
			// creation is reported through DataFactory before anything is written.
			if(out.exists() == false && out.createNewFile() == false) {
				DataFactory.throwIoException(out.getName(), "Could not create file: ");
				return;
			}
			// With append set to false an existing file is truncated, so its old content is
			// replaced rather than extended.
			try(final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out, false), StandardCharsets.UTF_8))) {
				registry.writeGroup(props, writer, this);
			}
		} catch (final IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the compiler asks for no throws
		// clause, and the erased cast rethrows the original exception unchanged. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
