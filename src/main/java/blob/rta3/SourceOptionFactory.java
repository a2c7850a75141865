/*
 * Form field that edits an integer source selection through a SourceView. The picker offers one
 * group, built from the signal sources of the bound slot's parameter, and binds through the mixer
 * given at construction. Without a binding it returns a hidden view.
 */
package blob.rta3;

import blob.form.FieldSpec;
import blob.binding7.Slot;
import blob.controls5.SourceView;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.ui3.Widget;

public final class SourceOptionFactory extends FieldSpec.IntFieldSpec {
    public final MixerBase mixer;

    public SourceOptionFactory(MixerBase mixer) {
        this.mixer = mixer;
    }

    @Override
    public final Widget createWidget(ActivityNavigator context) {
        SourceView sourceView = new SourceView(context);
        sourceView.label = super.key;
        Slot<Integer> source = super.binding;
        if (source == null) {
            sourceView.setVisible(false);
            return sourceView;
        }
        SignalGroup<SignalSource> selected = SignalSource.fromSignalSources(source.getParameter());
        GroupList model = new GroupList<>();
        model.addGroup(selected);
        sourceView.bindSource(new Binding.Standard<>(null, source, ""), model, mixer);
        return sourceView;
    }
}
