/*
 * Describes one tab: a key used for selection, plus either a fixed title or a title binding, never
 * both. Optional alternate ids let other selection values also highlight the tab. The icon,
 * tooltip, style and lazily created attributes travel with the spec.
 */
package blob.tabs;

import blob.devson.DevsonObject;
import blob.digico.ConfigValueSetter;
import blob.binding7.Slot;

/**
 *  Represents an element in the tab bar.
 */
public final class TabSpec
{
	public final int tabKey;
	public final String title;
	public final Slot<String> titleBinding;
	public String icon = null, tooltip;
	/**
	 * When non-null, any of these values also marks this tab as selected.
	 */
	public int alternateIds[];
	public DevsonObject attributes;
	public ConfigValueSetter style;


	public TabSpec(int tabKey, String title, String tooltip)
	{
		this.tabKey = tabKey;
		this.title = title;
		this.tooltip = tooltip;
		this.titleBinding = null;
	}

	public TabSpec(int tabKey, String title)
	{
		this.tabKey = tabKey;
		this.title = title;
		this.titleBinding = null;
	}

	public TabSpec(int tabKey, Slot<String> titleLabelBinding)
	{
		this.tabKey = tabKey;
		this.title = null;
		this.titleBinding = titleLabelBinding;
	}


	/**
	 * The attribute object is created only on first use.
	 */
	public final void putAttribute(int typeID, String value)
	{
		if (this.attributes == null)
			this.attributes = new DevsonObject();
		this.attributes.putInt(typeID, value);
	}
}
