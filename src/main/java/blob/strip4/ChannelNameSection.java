/*
 * Sets up a channel's color, icon and name. Color and icon are numeric values with defaults 7 and
 * 0, each given an action dispatcher built on the view's mixer. The icon is also bound as a tree
 * node named Icon. The name is a string pref checked by the shared filters, wrapped in a
 * DefaultingValue with the given default name, and put into the engine.
 */
package blob.strip4;

import blob.headamp.ActionDispatcher;
import blob.dynamics2.ChannelSection;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;
import blob.pref.ScopedNumericValue;
import blob.dynamics2.ParamKeys;
import blob.tree.TreeNode;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.view2.ViewBase;

import java.util.Objects;

/**
 * Color and name of a channel.
 */
public class ChannelNameSection extends ChannelSection {
	/**
	 * Shared by every instance and passed to the name pref; names are limited to 30 characters.
	 */
	public final static Validator[] filters=new Validator[] {
		new BooleanField(false), new MaxLengthValidator(30)
	};

	/**
	 * Icon of the strip, held locally at icon 0 until a subclass selects one by the strip type.
	 */
	public final ScopedNumericValue<Integer> icon;

	public ChannelNameSection (ViewBase<?, ?> p, String defaultName) {
		MixerBase model=p.session;
		// Throws a NullPointerException when the view has no mixer, before any dispatcher is built
		// on it.
		Objects.requireNonNull(p.mixer);
		ScopedNumericValue colorValue=new ScopedNumericValue<>(null, null, 7, null, new ActionDispatcher(21, p.mixer));

		setColor(colorValue);

		icon = new ScopedNumericValue<>(null, null, 0, null, new ActionDispatcher(16, p.mixer));
		TreeNode iconNode = bindTyped(ParamKeys.ChannelKeys.ICON, icon);
		iconNode.name = "Icon";
		iconNode.category = 13;

		Slot<String> text=model.dataSource.stringPref(p.delegate.getGroup(), defaultName, filters);
		DefaultingValue displayText=new DefaultingValue<>(text, defaultName, false);

		setName(displayText);
		p.engine.put(text);
	}
}
