package blob.css;

import blob.callbacks.CueComparator;
import blob.paint.PaintValue;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Static class to write styles in .css format.
 *
 */
public final class CssWriter {
	
	public static void write(Stylesheet sheet, Writer out) throws IOException {
		for (int i = 0, n = sheet.rules.size(); i < n; i++) {
			Stylesheet.Rule rule = sheet.rules.get(i);
			if (rule.comment != null) {
				out.write("/*\n");
				out.write(rule.comment);
				out.write("\n*/\n");
			}
			// The root block is written even when it has no values, giving an empty rule.
			writeRule(rule, rule.block, out);
			if (rule.subBlocks != null) {
				for (int j = 0, m = rule.subBlocks.size(); j < m; j++) {
					Stylesheet.Block subBlock = rule.subBlocks.get(j);
					writeRule(rule, subBlock, out);
				}
			}
		}
	}
	
	public static void writeRule(Stylesheet.Rule r, Stylesheet.Block b, Writer out) throws IOException {
		String suffix = b.suffix;
		if (suffix == null) {
			suffix = "";
		}
		// print selectors
		for (int i = 0; i < r.selectors.length; i++) {
			// Classes are joined with no spaces, so selectors {"a","b"} with suffix ":hover" print
			// as ".a.b:hover {".
			out.write("." + r.selectors[i]);
		}
		// print suffix
		out.write(suffix);
		out.write(" {\n");
		// print values
		ArrayList entries = new ArrayList(b.values.entrySet());
		// Entries are sorted with CueComparator(3) rather than written in HashMap iteration order.
		Collections.sort(entries, new CueComparator(3));
		for (int i = 0, n = entries.size(); i < n; i++) {
			Map.Entry e = (Map.Entry) entries.get(i);
			out.write("\t");
			out.write((String) e.getKey());
			out.write(": ");
			((PaintValue)e.getValue()).write(out);
			out.write(";\n");
		}
		out.write("}\n\n");
	}
}
