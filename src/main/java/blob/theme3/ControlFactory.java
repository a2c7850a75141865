/*
 * Builds preview controls styled from a parsed stylesheet rule, and loads the list of theme
 * entries. loadThemes reads the first default theme file, parses its rules with comments kept, and
 * turns each rule comment into a title, group, tag and description. It keeps only the rules that
 * name a group, then assigns a binder per tag. createButton and createValueSlider produce sample
 * widgets from a rule, and ThemeSelector hands its layout pass to a callback.
 */
package blob.theme3;

import blob.remote2.ActionHandler;
import blob.busview.BusViewCoordinator;
import blob.strip5.SoloButton;
import blob.common2.CommonUtil;
import blob.compressor3.CompressorSideBinder;
import blob.css.CssParser;
import blob.css.Stylesheet;
import blob.param.curve.TextLabel;
import blob.callbacks.CallbackDispatcher;
import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.registry.NodeFactory;
import blob.registry.ViewFactory;
import blob.filetree.FileNode;
import blob.gesture.SimpleActorGroup;
import blob.pref.ValueHolder;
import blob.callback.StringCallback;
import blob.launcher.ComponentFactory;
import blob.devson.DevsonException;
import blob.dynamics10.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.slider.view.FixedDualSlider;
import blob.theme.ThemeStore;
import blob.text.Strings;
import blob.netconstraints.ResultCallback;
import blob.util2.StringUtils;
import blob.ui3.Widget;
import blob.io.WrapMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ControlFactory {
   public static SoloButton createButton(ActivityNavigator navigator, Stylesheet.Rule rule, int offset) {
      SoloButton button = new SoloButton(navigator, "Button");
      applyLabelText(button, rule, offset);
      button.setTargetListener(new NodeFactory(8));
      button.bindStateAndShow(new ValueHolder<>(Boolean.FALSE), true);
      return button;
   }

   public static FixedDualSlider createValueSlider(ActivityNavigator navigator, Stylesheet.Rule rule) {
      TextLabel label = new TextLabel(0.0F, 1.0F, 0.1F, "Value");
      FixedDualSlider slider = new FixedDualSlider(navigator);
      slider.renderer.lightStyle.applyTheme(rule.block);
      slider.renderer.darkStyle.applyTheme(rule.block);
      slider.bindModel(ValueHolder.createNumeric(0.5F, label));
      return slider;
   }

   public static ThemeList loadThemes() throws DevsonException, IOException {
      ThemeList themes = new ThemeList();
      FileNode filenames = (FileNode)ThemeStore.defaultThemes().children.get(0);
      InputStream in = CommonUtil.environment.open("themes/" + filenames.file.getName());
      CssParser parser = new CssParser();
      parser.keepComments = true;
      Stylesheet stylesheet = parser.parse(in);
      // Counting starts at 1, so the stylesheet's first rule never becomes an entry.
      int index = 1;
      String pending = null;

      // A rule comment holds "t=", "g=" and "p=" lines, the other lines form the description.
      // A pass-comment also applies to the rules after it that have no comment of their own.
      while(index < stylesheet.rules.size()) {
         Stylesheet.Rule rule = stylesheet.rules.get(index);
         String selector = StringUtils.join(" ", Arrays.asList(rule.selectors));
         String title = "";
         String group = "";
         String tag = "";
         String description = "";
         String carried;
         String comment = rule.comment;
         // A pass-comment sets both pending and carried to its stripped text, so this rule and
         // each following rule without a comment use it. A plain comment applies to this rule
         // only: carried is null, so the next uncommented rule falls back to an empty comment.
         if (comment != null) {
            if (comment.contains("pass-comment")) {
               pending = comment.replace("pass-comment", "").trim();
               carried = pending;
            } else {
               pending = comment;
               carried = null;
            }
         } else {
            carried = pending;
            if (pending == null) {
               pending = "";
            }
         }

         String[] lines = pending.split("\\n");

         for(String line : lines) {
            if (line.startsWith("t=")) {
               title = line.substring(2);
            } else if (line.startsWith("g=")) {
               group = line.substring(2);
            } else if (line.startsWith("p=")) {
               tag = line.substring(2);
            } else {
               description = Strings.concat(description, line);
            }
         }

         // Without a t= line, the title comes from the selector with hyphens turned into spaces,
         // so a selector main-button is capitalized from main button.
         if (title.isEmpty()) {
            title = StringUtils.capitalize(selector.replace('-', ' '));
         }

         if (description.isEmpty()) {
            description = title;
         }

         // Rules whose comment has no g= line are left out of the list.
         if (!group.isEmpty()) {
            ThemeEntry entry = new ThemeEntry(selector, title, description, group, tag);
            themes.entries.add(entry);
         }

         ++index;
         pending = carried;
      }

      TextLabel valueLabel = new TextLabel(0.0F, 1.0F, 0.1F, "Value");
      // Each tag gets its own binder, and entries whose tag matches none of these keep a null
      // binder.
      themes.bindByTag("bg", new WrapMode(2));
      themes.bindByTag("btn", new EffectTypeAdapter(22));
      themes.bindByTag("scroll", new EffectModelAdapter(20));
      themes.bindByTag("nav", new BusViewCoordinator(8));
      themes.bindByTag("indi", new ViewFactory(8));
      themes.bindByTag("fader", new CallbackDispatcher(28, valueLabel));
      themes.bindByTag("chs", new WrapMode(3));
      themes.bindByTag("meter", new ProcessorFactory(7));
      themes.bindByTag("slider", new ProcessorFactory(6));
      themes.bindByTag("scbtn", new CompressorSideBinder());
      themes.bindByTag("lbl", new ComponentFactory(16));
      themes.bindByTag("knob", new ActionHandler(19, valueLabel));
      return themes;
   }

   public static void applyLabelText(Widget widget, Stylesheet.Rule rule, int offset) {
      String[] selectors = rule.selectors;
      // Selectors before offset are dropped and the rest are joined with spaces, so selectors a,
      // b, c with offset 1 give b c. When offset reaches the array length, the widget is left
      // unchanged. The widget must implement StringCallback or the cast fails.
      if (selectors.length > offset) {
         selectors = Arrays.copyOfRange(selectors, offset, selectors.length);
         ((StringCallback) widget).onString(StringUtils.join(" ", Arrays.asList(selectors)));
      }

   }

   public static final class ThemeSelector extends SimpleActorGroup {
      public final ResultCallback<ThemeSelector> callback;

      public ThemeSelector(ActivityNavigator navigator, ResultCallback<ThemeSelector> callback) {
         super(navigator);
         this.callback = callback;
      }

      @Override
      public final void updateLayout() {
         // Each layout pass is delegated to the callback, with this selector as its argument.
         this.callback.accept(this);
      }
   }
}
