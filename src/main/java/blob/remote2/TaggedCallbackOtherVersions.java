package blob.remote2;

/*
 * Cases of another version that the shrinker had merged into TaggedCallback and that nothing
 * selects. Every creator of TaggedCallback passes a constant kind (0-4, 6-10, 12, 13, 15-28):
 * none passes kind 5 or 11, so case 11 of onIntChanged and case 5 of create2 are never reached.
 * Their types stand in no file. It stays out of the build (README).
 */

import blob.dax.DaxProfile;
import blob.lists.EntryList;
import blob.console7.MixerSession;
import blob.tables.StatTable;

final class TaggedCallbackOtherVersions {
  // TaggedCallback.onIntChanged(int), switch (this.tag):
  void cases0(int kind) {
      switch (kind) {
      case 11: {
        final EntryList.Entry self = (EntryList.Entry) this.target;
        self.listenerA.removeListener(self);
        self.listenerB.removeListener(self);
        return;
      }
      }
  }

  // TaggedCallback.create2(ChannelStrip), switch (this.tag):
  void cases1(int kind) {
      switch (kind) {
      case 5: {
        final MixerSession self = (MixerSession) this.target;
        return new StatTable(self.layoutModel,
            environment,
            (DaxProfile) self.profile);
      }
      }
  }
}
