/*
 * Adds a mixer name preference at /-prefs/name, empty by default and limited to 20 characters, to
 * the system settings. It appends a "Name" option with a help hint to the General list that the
 * parent builds.
 */
package blob.settings4;

import blob.dispatch2.Sink;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.x322.UserRoutingMixerSession;
import blob.binding7.Slot;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;

public final class MixerNameSettings extends SystemSettings {
  public final Slot<String> mixerName;

  public MixerNameSettings(UserRoutingMixerSession session, Sink mixAPI) {
    super(mixAPI, session);
    this.mixerName = session.dataSource.stringPref("/-prefs/name", "", new BooleanField(false), new MaxLengthValidator(20));
    mixAPI.put(mixerName);
  }

  @Override
  public final ArrayList getItems() {
    ArrayList list = super.getItems();
    Option nameControl;
    // Relies on the parent putting General first; any other first element makes this cast fail.
    NamedList generalList = (NamedList) list.get(0);
    nameControl = new Option("Name", this.mixerName);
    nameControl.hint = "mixerName.help";
    generalList.add(nameControl);
    return list;
  }
}
