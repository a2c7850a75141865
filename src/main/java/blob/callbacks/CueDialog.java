package blob.callbacks;

import blob.controls5.BaseListView;
import blob.d5.Holder;
import blob.delay.StringEditor;
import blob.f0.Dimens;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.observable.ObservableList;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.show.ChannelRouteItem;
import blob.show.NoteItem;
import blob.show.ShowController;
import blob.strip5.SoloButton;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

/**
 * Popup with the four fields of a show-file cue: name, scene, snippet (the cue's bit) and skip.
 * The fields are bound by the caller: to the cue's own slots when editing, so every change goes
 * to the console at once, or to local values for a cue still to be added.
 */
public class CueDialog extends PopupMenu {
	public final TextLabel nameLabel = new TextLabel(context, "Name");
	public final TextLabel sceneLabel = new TextLabel(context, "Scene");
	public final TextLabel bitLabel = new TextLabel(context, "Snippet");
	public final TextLabel skipLabel = new TextLabel(context, "Skip");
	public final StringEditor name = new StringEditor(context, "Name");
	public final BaseListView scene = new BaseListView(context, "Scene");
	public final BaseListView bit = new BaseListView(context, "Snippet");
	public final SoloButton skip = new SoloButton.OnOffSoloButton(context);

	public CueDialog(ActivityNavigator navigator) {
		super(navigator);
		setTitle("Edit Cue");
		addChild(nameLabel);
		addChild(name);
		addChild(sceneLabel);
		addChild(scene);
		addChild(bitLabel);
		addChild(bit);
		addChild(skipLabel);
		addChild(skip);
	}

	/** Scene choices as CuesPanel's edit option builds them: "None" (-1), then "n: name". */
	public static Holder[] sceneOptions(ShowController controller) {
		ObservableList<NoteItem> scenes = controller.routingBindings.items;
		Holder[] options = new Holder[scenes.size() + 1];
		options[0] = Holder.withCode(-1, "None");
		for (int index = 0; index < scenes.size(); index++) {
			options[index + 1] = Holder.withCode(index, index + ": " + scenes.get(index).name.get());
		}
		return options;
	}

	/** Snippet choices, built the same way from the show's snippet list. */
	public static Holder[] snippetOptions(ShowController controller) {
		ObservableList<ChannelRouteItem> snippets = controller.outputBindings.items;
		Holder[] options = new Holder[snippets.size() + 1];
		options[0] = Holder.withCode(-1, "None");
		for (int index = 0; index < snippets.size(); index++) {
			options[index + 1] = Holder.withCode(index, index + ": " + snippets.get(index).name.get());
		}
		return options;
	}

	/** The rows below the fields; none here. */
	public void addButtons(ColumnLayout layout) {
	}

	@Override
	public void layoutItems(float x, float y, float width, float height) {
		ColumnLayout layout = new ColumnLayout(Dimens.itemSize, 4);
		layout.alignment = 1;
		layout.addChild(row(nameLabel, name));
		layout.addChild(row(sceneLabel, scene));
		layout.addChild(row(bitLabel, bit));
		layout.addChild(row(skipLabel, skip));
		addButtons(layout);
		layout.asLayout();
		layout.setBounds(x, y, width, height);
	}

	public static ExpandLayout row(TextLabel label, Widget field) {
		ExpandLayout row = new ExpandLayout(Dimens.itemSize, 0);
		row.addChild(label);
		row.addChild(field);
		row.asLayout();
		return row;
	}

	@Override
	public float computeWidth(float availableWidth, float availableHeight) {
		return Dimens.unitWidth * 7;
	}

	@Override
	public float computeHeight(float availableWidth, float availableHeight) {
		return Dimens.rowHeight * 6.0f;
	}
}
