/*
 * Picks a signal source in two steps. The left list names each group, and choosing one rebuilds
 * the right list with that group's signals. Choosing a signal writes its index, plus the group id
 * when there is a group slot, into the slots of a Binding, then closes the popup. bind must run
 * before a signal is chosen, since onIntChanged writes through sourceId. The panel listens to
 * those slots and moves its group selection to match outside changes, skipping writes it made
 * itself by passing itself as the key.
 */
package blob.batchedit;

import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.layout4.ExpandLayout;
import blob.binding7.Slot;
import blob.mixer14.StringList;
import blob.binding7.Callback;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.popup.PopupMenu;
import blob.pref.ValueHolder;

public final class SignalSourcePanel extends PopupMenu implements Callback<Integer>, IntListener {
    public final GroupList<? extends SignalSource> sources;
    public Slot<Integer> sourceId;
    public MixerBase<?> channel;
    public final StringList sourceList = new StringList(context);
    public final StringList typeList = new StringList(context);
    /**
     * Index of the selected group. The group list shows it as its selection, and its listener
     * refills the signal list.
     */
    public final ValueHolder<Integer> typeSelector = new ValueHolder<>(0);
    public Slot<Integer> groupId;
    public SignalGroup<?> selected;

    public SignalSourcePanel(ActivityNavigator navigator, GroupList<? extends SignalSource> sourceList) {
        super(navigator);
        this.sources = sourceList;
        setTitle("Signal Source");
        addChild(this.sourceList);
        addChild(typeList);
        typeList.selectionListener = this;
        this.sourceList.setSelection(typeSelector);
        for (SignalGroup<? extends SignalSource> sig : sourceList.groups) {
            this.sourceList.addItem(sig.name);
        }

        typeSelector.addListener((value, holder) -> {
            // The clear and refill of the signal list run on the main thread.
            new BlockingTask(() -> {
                int selection = typeSelector.value;
                SignalGroup<? extends SignalSource> group = sources.getGroup(selection);
                // The type list shows the group's signals in order, so a tap's position is the one
                // onIntChanged reads.
                typeList.clear();
                for (SignalSource signal : group.signals)
                    typeList.addItem(SignalSource.describeWithGroup(null, signal));
            }).runOnMainThread();
        });
    }

    @Override
    public final void onIntChanged(int index) {
        int selection = typeSelector.value;
        SignalGroup<? extends SignalSource> group = sources.getGroup(selection);
        SignalSource signal = group.signals.get(index);
        if (groupId != null)
            groupId.set(group.id, this);
        // Both writes pass this panel as the key, so onValueChanged skips them instead of
        // re-syncing the selection.
        sourceId.set(signal.index, this);
        dismiss();
    }

    @Override
    public final void layoutItems(float x, float y, float w, float h) {
        ExpandLayout l = new ExpandLayout(Dimens.GAP, 2);
        l.alignment = 1;
        l.addChild(sourceList);
        l.addChild(typeList);
        l.pack();
        l.setBounds(x, y, w, h);
    }

    @Override
    public final void getRoot() {
        // After the base method, the panel stops listening to both slots, so later slot changes no
        // longer move its selection.
        super.getRoot();
        if (sourceId != null)
            sourceId.removeListener(this);
        if (groupId != null)
            groupId.removeListener(this);
    }

    public final void bind(Binding slot, MixerBase<?> channel) {
        this.channel = channel;
        this.sourceId = slot.secondSlot();
        this.groupId = slot.firstSlot();
        sourceId.addListener(this);
        if (groupId != null)
            groupId.addListener(this);
        // Syncs the group list to the current source at once. The null key makes onValueChanged
        // treat this call as an outside change.
        onValueChanged(sourceId.get(), null);
    }

    @Override
    public final void onValueChanged(Integer value, Object key) {
        if (key != this) {
            // With a group slot, a group matches only if its id equals the slot's value and
            // sourceAt finds a source for the current source value.
            if (groupId != null) {
                int id = groupId.get();
                for (int i = 0; i < sources.groups.size(); i++) {
                    final var g = sources.getGroup(i);
                    if (g.id == id) {
                        var src = g.sourceAt(sourceId.get());

                        if (src != null) {
                            selected = g;
                            typeSelector.transfer(i, this, typeSelector);
                            break;
                        }
                    }
                }
            } else
                for (int i = 0; i < sources.groups.size(); i++) {
                    final var g = sources.getGroup(i);
                    for (int u = 0; u < g.signals.size(); u++) {
                        final var s = g.signals.get(u);
                        if (s.index == value) {
                            selected = g;
                            typeSelector.transfer(i, this, typeSelector);
                            break;
                        }
                    }
                }
        }
    }
}
