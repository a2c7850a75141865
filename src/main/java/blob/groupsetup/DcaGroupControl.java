/*
 * Specialises the group setup page for DCA assignments: it builds a DcaGroupData from the
 * inherited mixer and groupType, and it titles the page "DCA".
 */
package blob.groupsetup;

import blob.group.DcaGroupData;
import blob.group.GroupData;
import blob.uihints.AndroidMeterView;

/** Group control configured as DCA assignment. */
public final class DcaGroupControl extends GroupControl {
    
    @Override
    public final GroupData createGroupData() {
        return new DcaGroupData(mixer, groupType);
    }
    
    @Override
    public final String getLabel() {
        return "DCA";
    }
    
    public DcaGroupControl(AndroidMeterView view, int id) {
        super(view, id);
    }
}
