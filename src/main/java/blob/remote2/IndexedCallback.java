package blob.remote2;

import blob.arrangements.ArrangementList;
import blob.equalizer3.Band;
import blob.bands.BandModel;
import blob.buckets.BucketMappingPage;
import blob.util.ArrayUtil;
import blob.listeners.IntListener;

import java.util.ArrayList;

/**
 * Callback bound to one element index of a sequence.
 */
public final class IndexedCallback implements IntListener {

  public final int kind;
  public final Object owner;
  public final int index;

  public IndexedCallback(int index, int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void onIntChanged(int value) {
    switch (kind) {

      case 0: ((RemoteConnectPage) owner).setState(this.index); break;

      case 1: {
        BandModel bandModel = ((BucketMappingPage.Entry) owner).bandModel;
        if (index < 4) return;
        Band[] perPage = bandModel.perPage;

        Band newInstance = perPage[index];

        ArrayList arrangements = bandModel.arrangementList.arrangements;
        for (Object item : arrangements) {
          ArrangementList.Arrangement arrangement = (ArrangementList.Arrangement) item;
          if (arrangement.members.get(0) == newInstance.source) {
            ArrangementList list = bandModel.arrangementList;
            list.arrangements.remove(arrangement);
            list.listener.onChanged(list);
            break;
          }
        }
        bandModel.setBands((Band[]) ArrayUtil.removeAt(index, bandModel.perPage));
        bandModel.refresh();
        break;
      }
    }
  }

}
