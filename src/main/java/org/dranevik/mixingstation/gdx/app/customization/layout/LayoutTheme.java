/*
 * Defines a named theme whose CSS rules are scoped by the theme's class selector, and converts it
 * to and from a Devson object. addRule builds a new rule whose selectors combine the caller's
 * selectors with classSelector, and copies the source blocks into it with references resolved.
 * toCss serializes the bound fields and adds every rule, with its comment and sub-blocks, as CSS
 * text under "css". fromCss populates the fields, parses that text and appends the parsed rules.
 */
package org.dranevik.mixingstation.gdx.app.customization.layout;

import blob.util2.ArrayUtils;
import blob.annotations2.FieldBinding;
import blob.e4.LruCache;
import blob.css.CssParser;
import blob.css.CssWriter;
import blob.css.Stylesheet;
import blob.css.Stylesheet.Block;
import blob.css.Stylesheet.Rule;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class LayoutTheme {
   @FieldBinding("name")
   public String name;
   @FieldBinding("cssSel")
   public String classSelector;
   @FieldBinding("thType")
   public String themeType;
   public final ArrayList rules = new ArrayList();

   public LayoutTheme(String name, String classSelector) {
      this.name = name;
      this.classSelector = classSelector;
   }

   public LayoutTheme() {
   }

   public final void addRule(Rule srcRule, String... appendSelectors) {
      // For example, with classSelector ".dark", addRule(r, ".btn") gives a rule whose selectors
      // hold ".btn" and ".dark".
      String[] selectors = ArrayUtils.concat(appendSelectors, new String[]{this.classSelector});
      Rule rule = new Rule(selectors);
      // resolveReferences runs on copied blocks in the new rule, not on srcRule's own blocks.
      Block b = srcRule.block.copy();
      rule.block.values.putAll(b.values);
      rule.block.resolveReferences();
      if (srcRule.subBlocks != null) {
         rule.subBlocks = new ArrayList();
         Iterator i$ = srcRule.subBlocks.iterator();

         while(i$.hasNext()) {
            Block block = (Block)i$.next();
            Block copy = block.copy();
            rule.subBlocks.add(copy);
            copy.resolveReferences();
         }
      }

      this.rules.add(rule);
   }

   public final DevsonObject toCss() throws IOException, DevsonException {
      // The bound fields are serialized first, and the CSS text is then added to the same object.
      DevsonObject object = DevsonSerializer.serialize(this, false);
      ArrayList stack = new ArrayList();
      new ArrayList();
      LruCache cache = new LruCache();
      stack.addAll(this.rules);

      try (StringWriter string = new StringWriter()) {
         Iterator i$ = stack.iterator();

         while(i$.hasNext()) {
            Rule rule = (Rule)i$.next();
            // A rule's comment is written as a CSS block comment just before that rule.
            if (rule.comment != null) {
               string.write("/*\n");
               string.write(rule.comment);
               string.write("\n*/\n");
            }

            CssWriter.writeRule(rule, rule.block, string);
            if (rule.subBlocks != null) {
               Iterator i$2 = rule.subBlocks.iterator();

               while(i$2.hasNext()) {
                  Block block = (Block)i$2.next();
                  // Each sub-block is written under the same rule and selectors as the main block.
                  CssWriter.writeRule(rule, block, string);
               }
            }
         }

         object.putString("css", string.toString());
      }

      return object;
   }

   public final void fromCss(DevsonObject obj) throws DevsonException, IOException {
      Populator.populate(obj, this, false);
      String css = obj.getString("css", "");
      CssParser parser = new CssParser();
      parser.sheet = new Stylesheet();
      StringReader reader = new StringReader(css);

      try {
         parser.parseReader(reader);
      } catch (CssParser.ParseException ignored) {
         // malformed CSS is ignored
      }

      // References are resolved across the whole parsed sheet before its rules are taken over.
      parser.sheet.resolveAll();
      Stylesheet stylesheet = parser.sheet;
      // Parsed rules are appended to the existing list, so calling fromCss twice on one theme
      // doubles the rules.
      this.rules.addAll(stylesheet.rules);
   }
}
