package blob.callbacks;

import blob.layout4.ColumnLayout;
import blob.listeners.IntListener;
import blob.observable.ObservableList;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.show.CueList;
import blob.show.RoutingItem;
import blob.show.ShowController;
import blob.strip5.InputView;
import blob.xa0.EventPoster;

/**
 * Adds a cue to the show file. The fields start empty (no scene, no snippet, not skipped); "Add"
 * stores the cue in the first free entry: the list's /add with the name, then scene, snippet and
 * skip through that entry's slots.
 */
public final class NewCueDialog extends CueDialog implements IntListener {
	public final ShowController controller;
	public final InputView addButton = new InputView(context, "Add", 2);
	public final StringValue nameValue = ValueHolder.createString("");
	public final ValueHolder<Integer> sceneValue = new ValueHolder<>(-1);
	public final ValueHolder<Integer> bitValue = new ValueHolder<>(-1);
	public final ValueHolder<Boolean> skipValue = new ValueHolder<>(false);

	public NewCueDialog(ActivityNavigator navigator, ShowController controller) {
		super(navigator);
		this.controller = controller;
		setTitle("New Cue");
		name.bindSource(nameValue);
		scene.bindSourceWithBands(sceneValue, sceneOptions(controller));
		bit.bindSourceWithBands(bitValue, snippetOptions(controller));
		skip.bindStateAndShow(skipValue, true);
		addButton.parentListener = this;
		addChild(addButton);
	}

	/** The first entry without a cue (RoutingItem.hasValue false), or -1 when all are used. */
	public static int findFreeIndex(CueList cues) {
		ObservableList<RoutingItem> list = cues.cues;
		for (int index = 0; index < list.size(); index++) {
			if (!list.get(index).hasValue()) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public void onIntChanged(int button) {
		if (button != 2) {
			return;
		}
		CueList cues = controller.cueBindings;
		int index = findFreeIndex(cues);
		if (index < 0) {
			EventPoster.post(1, "The cue list is full");
			return;
		}
		cues.setItemName(index, nameValue.get());
		RoutingItem cue = cues.cues.get(index);
		cue.scene.set(sceneValue.get(), this);
		cue.bit.set(bitValue.get(), this);
		cue.skip.set(skipValue.get(), this);
		dismiss();
	}

	@Override
	public void addButtons(ColumnLayout layout) {
		layout.addChild(addButton);
	}
}
