/*
 * Edits one custom layout theme. loadState restores the CSS selector and control type. populate
 * finds the layout theme whose class selector matches, gathers every stylesheet fallback rule that
 * carries that selector, adds default bindings by control type, and shows them in a
 * ThemeFileEditor.ThemeStyleView overlay. The Delete menu item asks for confirmation before the
 * theme is removed, and onClose disposes the overlay.
 */
package blob.themeeditor;

import blob.callbacks.CallbackDispatcher;
import blob.config.Config2;
import blob.css.Stylesheet;
import blob.devson.DevsonObject;
import blob.fxpanel.EffectDispatcher;
import blob.layer.Log2;
import blob.layouts.ActionDispatcher;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.handlers.ParamFactory;
import blob.popup.MessageDialog;
import blob.routing.ModuleFactory;
import blob.screen.ActivityNavigator;
import blob.util2.StringUtils;
import blob.theme3.ThemeEntry;
import blob.theme3.ThemeList;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public final class LayoutThemeEditor extends Config2 {
	/**
	 * Matched against each layout theme's classSelector and each fallback rule, then stripped from
	 * entry names; saved under the "css" key.
	 */
	public String cssSelector;
	/**
	 * Saved under "bc"; when null, populate adds the ParamFactory(21) bindings instead of the
	 * knob, slider or button sets.
	 */
	public String controlType;
	public LayoutTheme selectedTheme;
	public ThemeFileEditor.ThemeStyleView activeTask;
	
	@Override public final void buildMenu (MenuEntry maker) {
		// Item id 100 is what onAction handles as delete.
		maker.addItem ("Delete", 100, 0, "trash");
	}
	
	@SuppressWarnings ("unchecked")
	@Override public final void populate () {
		navigator.setSubtitle ("Edit UI Theme");
		final Stylesheet ss = Widget.scratchVector.buffer;
		final ArrayList <LayoutTheme> layoutThemes = mixService.customLayouts.themes;
		for (final LayoutTheme theme : layoutThemes) {
			if (theme.classSelector.equals (cssSelector)) {
				selectedTheme = theme;
				break;
			}
		}
		// No layout theme carries the selector, so the navigator reloads and no overlay is built.
		if (selectedTheme == null) {
			navigator.reload ();
			return;
		}
		final LayoutTheme theme = selectedTheme;
		navigator.setTitle (theme.name);
		final ThemeList bindings = new ThemeList ();
		final String cssSelector = this.cssSelector;
		for (final Stylesheet.Rule rule : ss.fallbackRules) {
			if (rule.hasSelector (cssSelector)) {
				// A rule's selectors are joined with spaces, and that text fills both of the first
				// two ThemeEntry fields.
				final String selectorString = StringUtils.join (" ", Arrays.asList (rule.selectors));
				bindings.entries.add (new ThemeEntry (selectorString, selectorString, "", "", ""));
			}
		}
		if (controlType != null) {
			// "knob" must match exactly, while "slider" and "button" are substring tests, so a
			// type containing both words adds both binding sets.
			if (controlType.equals ("knob")) bindings.bindUnbound (new Log2 (17));
			if (controlType.contains ("slider")) bindings.bindUnbound (new ModuleFactory (13));
			if (controlType.contains ("button")) bindings.bindUnbound (new EffectDispatcher (24));
		} else {
			bindings.bindUnbound (new ParamFactory (21));
		}
		// Strip the theme's own selector from the entry names
		for (final ThemeEntry entry : bindings.entries) {
			// replace removes every occurrence. For example, with selector ".pad", the name ".pad
			// .label" becomes " .label", and a name equal to ".pad" becomes empty and is renamed
			// "default".
			entry.name = entry.name.replace (cssSelector, "");
			if (entry.name.isEmpty ()) entry.name = "default";
		}
		activeTask = new ThemeFileEditor.ThemeStyleView (navigator, bindings, ss);
		navigator.setOverlay (activeTask);
	}
	
	@Override public final void loadState (final DevsonObject settings) {
		cssSelector = settings.getString ("css", cssSelector);
		controlType = settings.getString ("bc", controlType);
	}
	
	@Override public final void saveState (final DevsonObject settings) {
		settings.putString ("css", cssSelector);
		settings.putString ("bc", controlType);
	}
	
	@Override public final void onClose () {
		// Clearing the field makes a second close do nothing.
		if (activeTask != null) {
			activeTask.dispose ();
			activeTask = null;
		}
	}
	
	@Override public final boolean onAction (final int actionId, final Widget source) {
		switch (actionId) {
			case 100:
				// The callback is passed through to the Yes button's action, together with the
				// manager and the selected theme.
				confirmDelete (navigator, mixService.customLayouts, selectedTheme, new CallbackDispatcher (16, this));
				return true;
		}
		return false;
	}
	
	public LayoutThemeEditor (final AndroidMeterView meterView, final int id) {
		super (meterView, id);
	}
	
	/**
	 * Shows "Delete layout theme <name>?"; Yes runs an ActionDispatcher holding the manager, theme
	 * and listener, and No closes with no action. styleGroup must be non-null because its name is
	 * read first.
	 */
	public static void confirmDelete (final ActivityNavigator host, final CustomLayoutManager layoutManager, final LayoutTheme styleGroup, final IntListener listener) {
		final MessageDialog dq = new MessageDialog (host, ParamFactory.concat (new StringBuilder ("Delete layout theme "), styleGroup.name, "?"));
		dq.setOkButton ("Yes", new ActionDispatcher (layoutManager, styleGroup, listener, 1));
		dq.setCancelButton ("No", null);
		dq.titleLabel.setText ("Delete theme?");
		dq.removeFromParent ();
	}
}
