/*
 * Keeps a numeric value and a list of boolean toggles, one per slider option, in step like a radio
 * group. Switching a toggle on pushes its option's order into the value through update, and
 * writing a value back switches on only the toggles whose option order equals it. Toggle changes
 * are heard only between register and unregister.
 */
package blob.choice;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.ArrayList;
import java.util.List;

/**
 * options and toggles are matched by index, so both must have the same length: register walks
 * toggles and reads options, while the conversions walk options and read toggles.
 */
public final class ChoiceGroup extends ForwardingSource<Integer, Integer> {
  public final ArrayList toggleListeners = new ArrayList();
  public final Option[] options;
  public final List<Slot<Boolean>> toggles;

  public ChoiceGroup(SteppedSlider slider, List toggles) {
    super(ValueHolder.createNumeric(0, slider));

    options = slider.options;
    this.toggles = toggles;
  }

  @Override
  public final void register() {
    super.register();

    ArrayList listeners = toggleListeners;

    // toggleListeners holds exactly the callbacks added below, at the same positions as their toggles,
    // so unregister can remove them by index.
    listeners.clear();

    for (int i = 0; i < toggles.size(); i++) {

      ChoiceListener choiceListener = new ChoiceListener(this, this.options[i]);

      listeners.add(choiceListener);

      toggles.get(i).addListener(choiceListener);
    }
  }

  @Override
  public final Integer fromSource(Integer val) {
    for( int i = 0; i < this.options.length; i++) {

      if (this.toggles.get(i).get().booleanValue())
      {
        return options[i].order;
      }
    }

    return -1;
  }

  @Override
  public final Integer toSource(Integer val) {
    for (int i = 0; i < this.options.length; i++ ) {
      boolean b = (this.options[i].order == val.intValue());
      final Slot<Boolean> toggle = toggles.get(i);
      // Only toggles whose state differs are set, with this group passed as source; e.g. val 5
      // turns the second toggle on and every other off.
      if (toggle.get().booleanValue() != b)
        toggle.set(b, this);
    }
    return val;
  }

  @Override
  public final void unregister() {
    super.unregister();

    for ( int i = 0; i < toggleListeners.size() ; i++) {
      toggles.get( i ).removeListener((Callback) toggleListeners.get( i ));
    }
    toggleListeners.clear();
  }

  public static final class ChoiceListener implements Callback {
    public final ChoiceGroup owner;
    public final Option option;

    public ChoiceListener(ChoiceGroup owner,  Option option) {
      this.owner = owner;
      this.option = option;
    }

    @Override
    public final void onValueChanged(
        Object valueNew,
        Object ignored
    ) {
      // A toggle turning off changes nothing; the value only moves when some toggle turns on.
      if (((Boolean) valueNew).booleanValue())
      {
        final Integer order = option.order;
        owner.update(order, ignored);
      }
    }
  }
}
