/*
 * Edits the entries of one stylesheet rule and shows a preview of the result. Picking a state
 * selects either the rule's main block or one of its sub-blocks. That block's entries are sorted
 * and shown as colour-bar buttons in the property list, and the property selection is passed on to
 * a separate handler. Editors are opened according to the type of the value being edited. A
 * stylesheet can be resolved again, and the preview can be rebuilt from the theme entry's factory.
 * resolver and binder must be set before resolveSource and refreshPreview are called, and while
 * mixConfig is null a state change does nothing.
 */
package blob.coloreditor;

import blob.gesture.SimpleActorGroup;
import blob.binding7.Callback;
import blob.tabs.FixedBox;
import blob.strip5.ColorBarButton;
import blob.strip5.SoloButton;
import blob.e4.LruCache;
import blob.css.Stylesheet;
import blob.f0.Dimens;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.geom.Vec2;
import blob.surface.MixerActionHandler;
import blob.knob.FullKnob;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixer14.GroupNode;
import blob.mixer14.SelectableList;
import blob.paint.ColorListValue;
import blob.paint.PaintValue;
import blob.paint.RawValue;
import blob.paint.VariableValue;
import blob.devson.DevsonException;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.routegrid.RoutingAction;
import blob.screen.ActivityNavigator;
import blob.theme3.ThemeEntry;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.shapes.RoundedBox;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.dranevik.data.paint.Color;

public final class MixConfigPanel extends SimpleActorGroup implements Callback
{
	public final TextLabel mainLabel = new TextLabel(context, "");
	public final TextLabel previewLabel = new TextLabel(context, "Preview");

	public Stylesheet.Rule mixConfig;
	public Stylesheet.Block currentGroup;
	public Stylesheet resolver;
	public ThemeEntry binder;

	public Widget preview = new FixedBox(context);

	public final GroupNode<String, SoloButton> stateList = new GroupNode<>(context,
		new SelectableList<>(context), "States");
	public final GroupNode<String, ColorBarButton> propertyList = new GroupNode<>(
		context, new SelectableList<>(context), "Properties");
	public final GroupNode<String, ColorBarButton> parameterList = new GroupNode<>(
		context, new SelectableList<>(context), "Parameters");

	public Color[] colors = null;
	/**
	 * Holds the selected state index. onValueChanged reads 0 as the rule's main block and n as
	 * sub-block n-1.
	 */
	public final ValueHolder lrCombinedValue = new ValueHolder<>(0);
	/**
	 * Selected property index into entries. After each rebuild it is kept as it is or reset to -1.
	 */
	public final ValueHolder selectedIndex = new ValueHolder<>(0);
	/**
	 * Entries of the current block in sorted order. Each button's index is its position in this
	 * list.
	 */
	public final ArrayList entries = new ArrayList<>();



	// ==================== Initialization ====================

	public MixConfigPanel(ActivityNavigator navigator)
	{
		super(navigator);

		this.addChild(stateList);
		this.addChild(propertyList);
		this.addChild(parameterList);

		this.addChild(mainLabel);
		this.addChild(previewLabel);

		// Parameters are only shown, never picked, so -1 keeps every row unselected.
		parameterList.list.selectable = false;
		parameterList.list.selectedIndex = -1;

		stateList.list.setSelection(lrCombinedValue);
		propertyList.list.setSelection(selectedIndex);

		// State changes come back to onValueChanged, while property changes go to a separate
		// handler that is built with this panel.
		lrCombinedValue.addListener(this);
		selectedIndex.addListener(new MixerActionHandler(2, this));
	}



	// ==================== Layout ====================

	@Override
	public void updateLayout()
	{
		BorderLayout border = new BorderLayout(Dimens.baseSpacing);
		border.direction = 1;

		ExpandLayout top = new ExpandLayout(Dimens.baseSpacing, 0);
		top.addChild(stateList);

		propertyList.position.x = Dimens.baseWidth * 1.7F;
		top.addChild(propertyList);

		parameterList.position.x = Dimens.baseWidth * 1.7F;
		top.addChild(parameterList);

		// The top row is laid out on its own before it becomes the border's top child, and the
		// preview column below is handled the same way.
		top.asLayout();
		border.topChild = top;

		mainLabel.position.y = Dimens.baseHeight;
		border.leftChild = mainLabel;

		ColumnLayout col = new ColumnLayout(Dimens.baseSpacing, 0);
		col.addChild(previewLabel);

		// preview is null when refreshPreview found no factory, and then the column holds only its
		// label.
		if (preview != null)
		{
			Vec2 metrics = preview.getMetrics();
			// Give the preview a default size when it reports none
			if (metrics.x == 0.0f && metrics.y == 0.0f)
			{
				// Example: a preview that reports 0 by 0 is given a size of 2 base widths by 2
				// base heights.
				metrics.x = Dimens.baseWidth * 2.0f;
				metrics.y = Dimens.baseHeight * 2.0f;
			}
			col.addChild(preview);
		}

		col.asLayout();
		border.centerChild = col;

		// Only the root border layout receives the panel's bounds. The nested layouts were already
		// sized by their own asLayout calls.
		border.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}



	// ==================== Selection Handling ====================

	@Override
	public void onValueChanged(Object position, Object value)
	{
		// The first argument is read as the chosen state index and the second is not used.
		Integer selectedIdx = (Integer) position;

		if (mixConfig != null)
		{
			int index = selectedIdx;
			// Example: index 0 edits mixConfig.block and index 2 edits subBlocks.get(1). An index
			// past the number of sub-blocks throws.
			currentGroup = index == 0 ? mixConfig.block : mixConfig.subBlocks.get(index - 1);

			// Clearing and re-sorting on every state change keeps each button index equal to its
			// entry's position in entries.
			entries.clear();
			entries.addAll(currentGroup.values.entrySet());
			Collections.sort(entries, new EntryComparator(0));

			// Both lists are emptied, but only the property list is refilled below.
			propertyList.list.clear();
			parameterList.list.clear();

			int entryIdx = 0;
			Iterator iterator = entries.iterator();

			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				// The button text is the key on the first line and the value's CSS form on the
				// second.
				String label = (String) entry.getKey() + "\n";

				PaintValue paintValue = (PaintValue) entry.getValue();
				Object rawValue = paintValue.getValue();
				String fullLabel = label + paintValue.toCssString();

				// The bar colour comes from the first colour of a colour-array value. Any other
				// value, or an empty array, leaves it at 0.
				float level = 0.0f;
				if (rawValue instanceof Color[])
				{
					Color[] colorArr = (Color[]) rawValue;
					if (colorArr.length > 0)
						level = Dimens.toPackedColor(colorArr[0]);
				}

				ColorBarButton btn = new ColorBarButton(context, fullLabel);
				btn.index = entryIdx;
				RoundedBox colorBar = btn.colorBar;
				colorBar.setUniformColor(level);
				colorBar.borderColor = level;

				propertyList.list.addCell(btn);
				entryIdx++;
			}

			// The earlier property selection is kept only if it still fits the new list. If that
			// entry has arguments, listeners are notified; otherwise the selection is moved to -1.
			// Example: with 3 entries and a selection of 5, nothing is done.
			if ((Integer) selectedIndex.value >= 0 && (Integer) selectedIndex.value < entries.size())
			{
				Map.Entry selectedEntry = (Map.Entry) entries.get((Integer) selectedIndex.value);
				PaintValue selectedValue = (PaintValue) selectedEntry.getValue();

				if (selectedValue.getArgs().length > 0)
					selectedIndex.notifyChanged(this);
				else
					selectedIndex.transfer(-1, null, selectedIndex);
			}
		}
	}



	// ==================== Editing ====================

	public void openParameterEditor(String title, Action.Consumer2<PaintValue> acceptor,
		Action.Consumer2<PaintValue> onSave, PaintValue value)
	{
		// A variable value can be edited for this UI alone or at the shared parameter, so the user
		// first picks one of two options. The popup's handler receives the variable, acceptor,
		// title and onSave. Every other value goes straight to openValueEditor.
		if (value instanceof VariableValue)
		{
			VariableValue variable = (VariableValue) value;

			String[] options = new String[] {
				"Edit only for this UI type (recommended)",
				"Edit parameter " + variable.name +
					" (affects multiple UI elements)" };

			ChoicePopup popup = new ChoicePopup(context, title, options,
				new FileImportTask(this, variable, acceptor, title, onSave));
			popup.removeFromParent();
		}
		else
		{
			openValueEditor(title, acceptor, value);
		}
	}

	/**
	 * Opens an editor that matches the value type: a colour editor over a holder of the colour
	 * array, or a knob for a raw value. Any other PaintValue type opens nothing. Edits reach
	 * acceptor through the editor's enableListener.
	 */
	public void openValueEditor(String title, Action.Consumer2<PaintValue> acceptor, PaintValue value)
	{
		if (value instanceof ColorListValue)
		{
			Color[] colors = ((ColorListValue) value).value;
			ValueHolder colorHolder = new ValueHolder<>(colors);

			ColorEditorPanel editor = new ColorEditorPanel(context, this, colorHolder);
			editor.setTitle(title);
			editor.enableListener = new RoutingAction(this, acceptor, colorHolder, 1);
			editor.removeFromParent();
		}
		else if (value instanceof RawValue)
		{
			// Only the first number is edited, so an empty array throws here.
			float[] numValues = ((RawValue) value).value;

			blob.param.curve.TextLabel spec = new blob.param.curve.TextLabel(0.0f, 20.0f, 0.01f, "", 2, title, 0.0f);
			NumericValue numHolder = ValueHolder.createNumeric(numValues[0], spec);

			FullKnob knob = new FullKnob(context);
			knob.setTitle(title);
			knob.bind(numHolder, numHolder.scope);
			knob.enableListener = new ReloadListener(this, acceptor, numHolder);
			knob.removeFromParent();
		}
	}

	/**
	 * Resolves every rule again with a new, empty cache, so no result cached before the edit is
	 * reused. A failed resolve is shown as an error dialog and is not thrown on.
	 */
	public void resolveSource()
	{
		try
		{
			resolver.ruleCache = new LruCache<>();
			resolver.resolveAll();
		}
		catch (DevsonException e)
		{
			String errorMsg = "Could not resolve: " + e.getMessage();
			MessageDialog.showError(context, "Error", errorMsg);
		}
	}

	/**
	 * Replaces the current preview with a widget built by the theme entry's factory from
	 * mixConfig. When there is no factory, the preview becomes null and its label is hidden.
	 */
	public void refreshPreview()
	{
		if (preview != null)
		{
			removeChild(preview);
		}

		Supplier.Combiner<Widget, ActivityNavigator, Stylesheet.Rule> factory = binder.binder;
		Widget previewWidget = null;
		if (factory != null)
		{
			Stylesheet.Rule config = mixConfig;
			previewWidget = factory.combine(context, config);
		}
		preview = previewWidget;

		if (preview != null)
		{
			addChild(preview);
		}

		boolean hasPreview = preview != null;
		previewLabel.visible = hasPreview;

		// A panel that has not yet been given a width is not laid out here.
		if (boundsWidth > 0.0f)
		{
			updateLayout();
		}
	}
}
