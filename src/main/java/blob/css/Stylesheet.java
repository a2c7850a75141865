/*
 * Holds parsed style rules and answers lookups by class list. A Rule pairs a set of class
 * selectors with a root Block of declarations and optional sub blocks keyed by a suffix such as
 * ":hover". Each sub block's parent is the root, so its getters fall back to root values. findRule
 * returns the rule with exactly the requested classes, while mergedRule combines every rule whose
 * classes are a subset of the request and caches the result per selector string. resolveAll lets
 * each PaintValue resolve itself against the sheet once parsing is done.
 */
package blob.css;

import blob.devson.DevsonException;
import blob.e4.LruCache;
import blob.paint.PaintValue;
import blob.paint.VariableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dranevik.data.paint.Color;

public final class Stylesheet {
	
	public static final class Rule {
		// selectors = { class1, class2, class3 }
		public final String[] selectors;
		// root block, without suffix
		public final Block block;
		/**
		 * Written above the rule by CssWriter when non-null.
		 */
		public String comment;
		/**
		 * Null until the first suffix block is added.
		 */
		public List<Block> subBlocks;
		
		public Rule(String... selectors) {
			this.block = new Block();
			this.selectors = selectors;
		}
		
		public boolean hasSelector(String sel) {
			for (int i = 0; i < selectors.length; i++) {
				if (selectors[i].equals(sel)) {
					return true;
				}
				
			}
			return false;
		}
		
		/**
		 * Performs a linear search for a block matching the specified state attribute (suffix).
		 */
		public Block findSubBlock(String name) {
			if (subBlocks == null) {
				return null;
			}
			for (int i = 0; i < subBlocks.size(); i++){
				Block b = subBlocks.get(i);
				// Names include the leading colon, e.g. ":hover".
				if (b.suffix.equals(name)) {
					return b;
				}
			}
			return null;
		}
		
		/**
		 * Falls back to the root block when no sub block has this suffix.
		 */
		public Block subBlockOrSelf(String name) {
			Block b = findSubBlock(name);
			return b == null ? block : b;
		}
		
		/**
		 * True when every selector of this rule appears in sel, in any order; e.g. rule {"a","b"}
		 * matches {"b","c","a"} but not {"a"}.
		 */
		public boolean matches(String[] sel) {
			// fewer selectors given than required
			if (sel.length < selectors.length) {
				return false;
			}
			
			// match requested selectors to all given selectors
			for (int i = 0; i < selectors.length; i++) {
				boolean ok = false;
				for (int j = 0; j < sel.length; j++) {
					if (selectors[i].equals(sel[j])) {
						ok = true;
						break;
					}
				}
				// we didn't find requested
				if (!ok) {
					return false;
				}
			}
			
			return true;
		}
		
		public void merge(Rule rule) {
			// Later merges overwrite keys set by earlier ones.
			block.values.putAll(rule.block.values);
			if (rule.subBlocks == null) {
				return;
			}
			if (subBlocks != null) {
				// root values of the merged rule override existing sub block values
			for (int k = 0, n = subBlocks.size(); k < n; k++) {
				Block sub1 = subBlocks.get(k);
				for (Iterator it = rule.block.values.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					sub1.values.remove(key);
				}
			}
			}
			for (int k = 0, n = rule.subBlocks.size(); k < n; k++) {
				Block sub = rule.subBlocks.get(k);
				Block item = findSubBlock(sub.suffix);
				if (item == null) {
					// The new block holds the same PaintValue objects as the source sub block, and
					// its parent is this rule's root block.
					item = new Block();
					item.parent = block;
					item.suffix = sub.suffix;
					item.values.putAll(sub.values);
					if (subBlocks == null) {
						subBlocks = new ArrayList();
					}
					subBlocks.add(item);
				} else {
					item.values.putAll(sub.values);
				}
			}
		}
	}
	
	public final ArrayList<Rule> rules = new ArrayList<>();
	/**
	 * Searched only after rules, by findRule and mergedRule; resolveAll does not visit these.
	 */
	public final ArrayList<Rule> fallbackRules = new ArrayList<>();
	/**
	 * Keyed by the exact selector string, so "a b" and "b a" are cached separately.
	 */
	public LruCache<String, Rule> ruleCache = new LruCache<>();
	
	public Rule findRule(String sel) {
		// check selection
		String[] classes = sel.split(" ");
		for (int i = 0, n = rules.size(); i < n; i++) {
			Rule rule = rules.get(i);
			if (classes.length == rule.selectors.length && rule.matches(classes)) {
				return rule;
			}
		}
		// then the fallback rules
		for (int i = 0, n = fallbackRules.size(); i < n; i++) {
			Rule rule = fallbackRules.get(i);
			if (classes.length == rule.selectors.length && rule.matches(classes)) {
				return rule;
			}
		}
		return null;
	}
	
	public void resolveAll() throws DevsonException {
		for (int j = 0, m = rules.size(); j < m; j++) {
			Rule rule = rules.get(j);
			// Only rules are resolved here, covering both root and sub block declarations.
			for (Object declaration : rule.block.values.values()) {
				((PaintValue)declaration).resolve(this);
			}
			if (rule.subBlocks == null) {
				continue;
			}
			for (int k = 0, n = rule.subBlocks.size(); k < n; k++) {
				Block sub = rule.subBlocks.get(k);
				for (Object declaration : sub.values.values()) {
					((PaintValue)declaration).resolve(this);
				}
			}
		}
	}
	
	public Rule mergedRule(String sel) {
		Rule r = ruleCache.get(sel);
		if (r != null) {
			return r;
		} else {
			String[] classes = sel.split(" ");
			// The merged rule has one empty selector and starts with empty blocks.
			r = new Rule("");
			for (int i = 0, n = rules.size(); i < n; i++) {
				Rule rule = rules.get(i);
				if (rule.matches(classes)) {
					r.merge(rule);
				}
			}
			// Fallback rules are merged after rules, so for a key set in both, the fallback value
			// is the one kept.
			for (int i = 0, n = fallbackRules.size(); i < n; i++) {
				Rule rule = fallbackRules.get(i);
				if (rule.matches(classes)) {
					r.merge(rule);
				}
			}

			// The same Rule object is returned on every later call with this string while it stays
			// in the cache.
			ruleCache.put(sel, r);
			return r;
		}
	}
	
	public static final class Block {
		/**
		 * Asked by the getters when this block has no usable value for a key.
		 */
		public Block parent;
		public String suffix;
		/**
		 * Maps declaration names to PaintValue objects.
		 */
		public final HashMap values = new HashMap();
		
		public Color getColor(String declaration) {
			// A value that is present but not a Color[] counts as missing, and the parent is asked
			// instead.
			Object v = getRawValue(declaration);
			if (v instanceof Color[]) {
				Color[] values = (Color[]) v;
				return values[0];
			} else if (parent != null) {
				return parent.getColor(declaration);
			}
			return null;
		}
		
		public Color[] getColors(String declaration) {
			Object v = getRawValue(declaration);
			if (v instanceof Color[]) {
				return (Color[]) v;
			} else if (parent != null) {
				return parent.getColors(declaration);
			}
			return new Color[0];
		}
		
		public float getFloat(String declaration) {
			Object v = getRawValue(declaration);
			if (v instanceof float[]) {
				float[] values = (float[]) v;
				return values[0];
				// inherit
			} else if (parent != null) {
				return parent.getFloat(declaration);
			}
			// Returns 0 when neither this block nor any ancestor holds a float[] for the key.
			return 0;
		}
		
		public float[] getFloats(String declaration) {
			Object v = getRawValue(declaration);
			if (v instanceof float[]) {
				return (float[]) v;
			} else if (parent != null) {
				return parent.getFloats(declaration);
			}
			return new float[0];
		}
		
		public Block copy() {
			Block b = new Block();
			b.suffix = suffix;
			b.parent = parent;
			for (Object k : values.keySet()) {
				String key = (String) k;
				PaintValue v = (PaintValue)values.get(k);
				// Each value is copied through PaintValue.copy; the parent is shared, not copied.
				PaintValue copy = v.copy();
				b.values.put(key, copy);
			}
			return b;
		}
		
		/**
		 * Returns the entries of b2a that are missing here or unequal, or null when there are
		 * none; keys found only in this block are ignored. E.g. this {x:1,y:2} with b2a {y:3,z:4}
		 * gives {y:3,z:4}.
		 */
		public Block diff(Block b2a) {
			Block diff = new Block();
			diff.suffix = suffix;
			diff.parent = parent;
			for (Iterator it = b2a.values.entrySet().iterator(); it.hasNext();) {
				Map.Entry x2 = (Map.Entry) it.next();
				Object value = values.get(x2.getKey());
				if (value == null) {
					diff.values.put((String) x2.getKey(), x2.getValue());
				} else if (!x2.getValue().equals(value)) {
					diff.values.put((String) x2.getKey(), (PaintValue)x2.getValue());
				}
			}
			if (diff.values.isEmpty()) {
				return null;
			}
			return diff;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Block) {
				Block b2 = (Block) obj;
				// Objects.equals recurses through the parent blocks using this same method. Only
				// the keys of this block are checked, so extra keys in obj do not make the result
				// false.
				if (Objects.equals(parent, b2.parent)) {
					for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
						Map.Entry e = (Map.Entry) it.next();
						Object v2 = b2.values.get(e.getKey());
						Object v1 = e.getValue();
						if (v2 == null || !v1.equals(v2)) {
							return false;
						}
					}
					return true;
				}
			}
			return false;
		}
		
		public PaintValue getDeclaration(String key) {
			Object v = values.get(key);
			return (PaintValue) v;
		}
		
		public Object getRawValue(String key) {
			PaintValue v = getDeclaration(key);
			if (v == null) {
				return null;
			}
			return v.getValue();
		}
		
		public void resolveReferences() {
			for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				PaintValue decl = (PaintValue)e.getValue();
				// Follows a chain of variables to the value it finally points to and stores a copy
				// of that value; an entry whose chain ends in null is left unchanged.
				while (decl instanceof VariableValue) {
					decl = ((VariableValue) decl).target;
				}
				if (decl != null) {
					// Replacing the value of an existing key is not a structural change, so it
					// does not disturb the running entrySet iteration.
					values.put((String) e.getKey(), decl.copy());
				}
			}
		}
		
		public void putValue(String key, PaintValue v) {
			// Null values are ignored, leaving any existing entry in place.
			if (v == null) {
				return;
			}
			values.put(key, v);
		}
	}
}
