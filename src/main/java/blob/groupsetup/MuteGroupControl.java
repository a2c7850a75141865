/*
 * Specialises the group setup page for mute groups: the group data is a MainHandler built from 2
 * and the mixer, and the page is titled "Mute Group".
 */
package blob.groupsetup;

import blob.f0.MainHandler;
import blob.group.GroupData;
import blob.uihints.AndroidMeterView;

/** Group control configured as mute group assignment. */
public final class MuteGroupControl extends GroupControl {
    
    
    @Override
    public final GroupData createGroupData() {
        return new MainHandler(2, mixer);
    }
    
    @Override
    public final String getLabel() {
        return "Mute Group";
    }
    
    public MuteGroupControl(AndroidMeterView view, int id) {
        super(view, id);
    }
}
