package blob.deesser2;

import blob.meterscreen.MeterScreen;
import blob.uihints.AndroidMeterView;

/*
 * Code of another version that the shrinker had merged into ProcessorFactory and that nothing
 * selects. The one creator of blob.deesser2.ProcessorFactory, session5.SessionFactory, passes the
 * constant kind 1, which the default body serves; no creator (call, lambda or method reference, in
 * or out of the build) passes kind 0, so its id map (13 a MeterScreen, 101 a DeEsser) is never
 * reached. blob.meterscreen stands in no file. It stays out of the build (README).
 */
final class ProcessorFactoryOtherVersions {
    Object delegate;

    // ProcessorFactory.createItem(int id), switch (kind):
    void cases0(int kind, int id) {
        final AndroidMeterView meterView;
        switch(kind) {
            case 0:
                meterView = (AndroidMeterView)delegate;
                // Id 13 means a MeterScreen only for kind 0; other kinds make a GlobalSendTap for
                // it.
                return id == 13 ? new MeterScreen(meterView, getSelectedIndex()) :
                        id == 101 ? new DeEsser(meterView, getSelectedIndex()) : super.createItem(id);
        }
    }
}
