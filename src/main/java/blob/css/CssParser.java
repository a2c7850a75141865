package blob.css;

import blob.devson.DevsonException;
import blob.effects16.EffectModelAdapter;
import blob.exception.AppException;
import blob.util2.StringUtils;
import blob.paint.AlphaValue;
import blob.paint.ColorListValue;
import blob.paint.GradientValue;
import blob.paint.PaintValue;
import blob.paint.RawValue;
import blob.paint.VariableValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple CSS parser.
 *
 */
public final class CssParser {
	
	/**
	 * Thrown by consume once ruleLimit is reached; parse catches it to stop reading early.
	 */
	public static final class ParseException extends AppException {}
	
	// parse state: 0 before selector, 1 in selector, 2 in block, 3 to 5 in or around a comment
	public int state;
	/**
	 * Holds selector text in state 1, block text in state 2, and the text of a comment that comes
	 * before a selector; it is emptied whenever its content is taken.
	 */
	public final StringBuilder buffer;
	/**
	 * Selector strings of the current group without their leading dot, e.g. ".a, .b.c {" yields
	 * "a" and "b.c"; all of them share the block that follows.
	 */
	public final ArrayList selectorParts;
	/**
	 * Text of the last comment that ended before a selector; it is given to the rules of the next
	 * block when keepComments is set, then cleared.
	 */
	public String pendingComment;
	// matches "key: value;" declarations
	public final Pattern declarationPattern;
	/**
	 * Tried in this order for each declaration; the first non-null parseFunction result is used,
	 * so the order decides which value type wins.
	 */
	public final PaintValue[] valueParsers;
	
	/**
	 * Replaced by parse on each call; parseReader and consume add to whatever sheet is current.
	 */
	public Stylesheet sheet = new Stylesheet();
	
	/**
	 *  Parsing stops once this many rules have been read.
	 */
	public int ruleLimit;
	public boolean keepComments;
	
	public CssParser() {
		ruleLimit = Integer.MAX_VALUE;
		keepComments = false;
		state = 0;
		buffer = new StringBuilder(50);
		selectorParts = new ArrayList(2);
		pendingComment = null;
		// Keys are lowercase letters, digits and hyphens; values may hold word characters,
		// whitespace, commas, dots, parentheses, '#' and hyphens. A declaration with any other
		// character, or without a closing ';', does not match and is passed over by find.
		declarationPattern = Pattern.compile("([a-z-0-9]+):\\s*([\\w\\s,.()#-]+);");
		valueParsers = new PaintValue[]{
			new VariableValue(null),
			new AlphaValue(null, null),
			new GradientValue(null, null),
			new ColorListValue(null),
			new RawValue(null),
		};
	}
	
	public Stylesheet parse(InputStream in) throws IOException, DevsonException {
		// css is utf8
		sheet = new Stylesheet();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			// A ParseException here only means ruleLimit was hit; it is caught so the rules read
			// so far are still resolved and returned.
			try {
				parseReader(r);
			} catch (ParseException e) {}
			// handle references
			sheet.resolveAll();
		}
		return sheet;
	}
	
	public void consume(char ch) throws DevsonException, ParseException {
		if (state == 0) { // to dot
			if (ch == '.') {
				state = 1;
			}
		} else if (state == 1) { // to brace or comma
			DateFormat dateFormat = StringUtils.dateFormat;
			// Whitespace is dropped, so ".a .b {" buffers "a.b" and is read as one rule with two
			// classes.
			if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
				if (ch == '{') {
					selectorParts.add(buffer.toString());
					buffer.setLength(0);
					state = 2;
				} else if (ch == ',') {
					// After a comma, state 0 skips everything up to the next '.', so that dot
					// never reaches the buffer.
					selectorParts.add(buffer.toString());
					buffer.setLength(0);
					state = 0;
				} else {
					buffer.append(ch);
				}
			}
		} else if (state == 2) { // to closing brace
			if (ch == '}') {
				// get declarations
				String block = buffer.toString();
				buffer.setLength(0);
				// write styles
				for (int i = 0; i < selectorParts.size(); i++) {
					String unit = (String) selectorParts.get(i);
					String comment = pendingComment;
					// For "a.b:hover" this gives selectors {"a","b"} and suffix ":hover"; without
					// a ':' the suffix is null and values go to the root block.
					String[] subunits = unit.split(":");
					String[] selectors = subunits[0].split("\\.");
					String suffix = subunits.length > 1 ? ":" + subunits[1] : null;
					// find or create rule
					Stylesheet.Rule r = null;
					for (int j = 0, n = sheet.rules.size(); j < n; j++) {
						Stylesheet.Rule candidate = sheet.rules.get(j);
						// Equal length plus matches means the same class set in any order, so
						// ".b.a" reuses a rule made for ".a.b" and its values are added to it.
						if (selectors.length == candidate.selectors.length && candidate.matches(selectors)) {
							// look no further
							r = candidate;
							break;
						}
					}
					if (r == null) {
						r = new Stylesheet.Rule(selectors);
						sheet.rules.add(r);
					}
					
					// fill block
					Matcher m = declarationPattern.matcher(block);
					while (m.find()) {
						String key = m.group(1);
						// Newlines inside a value are removed and tabs become spaces before the
						// parsers see it.
						String value = m.group(2).replace("\n", "").replace("\t", " ");
						PaintValue f = null;
						// parse functional
						for (int j = 0; j < valueParsers.length; j++) {
							PaintValue parser = valueParsers[j];
							f = parser.parseFunction(key, value);
							if (f != null) {
								break;
							}
						}
						if (f != null) {
							// select block
							Stylesheet.Block b;
							if (suffix == null) {
								// root block
								b = r.block;
							} else {
								// suffix block
								b = r.findSubBlock(suffix);
								if (b == null) {
									b = new Stylesheet.Block();
									// The parent link lets the Block getters fall back to the
									// rule's root values.
									b.parent = r.block;
									b.suffix = suffix;
									if (r.subBlocks == null) {
										r.subBlocks = new ArrayList();
									}
									r.subBlocks.add(b);
								}
							}
							b.putValue(key, f);
						} else {
							EffectModelAdapter.failWith("Could not parse ", key, " ", value);
							return;
						}
					}
					
					// Every selector of the group gets the same comment.
					if (keepComments && comment != null) {
						r.comment = comment.trim();
					}
				}
				// done here
				pendingComment = null;
				state = 0;
				selectorParts.clear();
				// Counts rules in the sheet, not blocks read, so a block that only extends
				// existing rules does not raise the count.
				if (sheet.rules.size() >= ruleLimit) {
					throw new ParseException();
				}
			} else {
				buffer.append(ch);
			}
		}
	}
	
	public void parseReader(Reader r) throws ParseException, DevsonException, IOException {
		// state to return to after a comment
		int outerState = 0;
		for (char ch;;) {
			// read returns -1 at end of stream, which the cast turns into 0xffff; that character
			// is still processed once before the check at the end of the loop returns.
			ch = (char) r.read();
			if (state == 5) { // after '*' in multiline comment
				if (ch == '/') {
					// Only comments before a selector are kept; the text of a comment inside a
					// selector is discarded.
					if (outerState == 0) { // comment is before a selector
						pendingComment = buffer.toString();
						buffer.setLength(0);
					}
					state = outerState;
				} else if (ch == '*') {
					if (outerState == 0) {
						buffer.append('*');
					}
				} else {
					if (outerState == 0) {
						buffer.append('*').append(ch);
					}
					state = 3;
				}
			} else if (state == 4) { // after '/', possibly a multiline comment
				if (ch == '*') {
					state = 3;
				} else { // false alarm
					state = outerState;
					// The '/' was held back, so it and the current character are replayed through
					// consume in the outer state.
					consume('/');
					consume(ch);
				}
			} else if (state == 3) { // when in multiline comment
				if (ch == '*') {
					state = 5;
				} else {
					if (outerState == 0) {
						buffer.append(ch);
					}
				}
			} else if (state != 2 && ch == '/') { // outside blocks
				outerState = state;
				state = 4;
			} else {
				consume(ch);
			}
			
			if (ch == 0xffff) {
				return;
			}
		}
	}
}
