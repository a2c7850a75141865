/*
 * Turns an integer id into a screen object built on the wrapper's delegate, which is cast to
 * AndroidMeterView, and hands ids it does not know to ViewModelWrapper's createItem. The kind
 * given at construction is stored, but since the switch has only a default branch it does not
 * change the result.
 */
package blob.deesser2;

import blob.network3.NetworkItems;
import blob.gainmix.ViewModelWrapper;
import blob.livecard.WLiveCardPanel;
import blob.uihints.AndroidMeterView;
import blob.orientation.AbstractScreen;
import blob.view.ResizableView;
import blob.routing14.RoutingNode;
import blob.routing14.SourceRoutingNode;
import blob.sendtap.GlobalSendTap;
import blob.v10.UsbPlayerScreen;

public final class ProcessorFactory extends ViewModelWrapper {

    public ProcessorFactory(AndroidMeterView meterView, int kind) {
        super(meterView);
        this.kind = kind;
    }

    /**
     * Checks ids in a fixed order: 13 gives a GlobalSendTap on the current selected index, 107 a
     * UsbPlayerScreen and 108 a WLiveCardPanel, each given its own id, 100 a SourceRoutingNode,
     * and 42 falls through to super.createItem(42).
     */
    @Override
    public final AbstractScreen createItem(int id) {

        final AndroidMeterView meterView;
        AbstractScreen module = null;

        // Every kind created (SessionFactory passes 1) knows 13, 26, 75, 100, 107, 108 and 109;
        // kind 0 stands in ProcessorFactoryOtherVersions. Ids not matched go to super.createItem.
        switch(kind) {
            default:
                // The cast throws ClassCastException if delegate is not an AndroidMeterView, even
                // for ids that end in super.createItem.
                meterView = (AndroidMeterView)delegate;
                if( id != 13) {

                    if( id != 26) {

                        if( id != 75) {

                            if( id != 107) {

                                if( id != 108) {

                                    if( id != 109) {

                                        if( id != 100) {
                                            module = super.createItem(id);
                                        }
                                        else {
                                            module = new SourceRoutingNode(meterView);
                                        }
                                    }
                                    else {
                                        module = new RoutingNode(meterView);
                                    }
                                }
                                else {
                                    module = new WLiveCardPanel(meterView, 108);
                                }
                            }
                            else {
                                module = new UsbPlayerScreen(meterView, 107);
                            }
                        }
                        else {
                            module = new NetworkItems(meterView);
                        }
                    }
                    else {
                        module = new ResizableView(meterView);
                    }
                }
                else {
                    module = new GlobalSendTap(meterView, getSelectedIndex());
                }

                return module;
        }
    }

    /**
     * Fixed at construction and read only by the switch in createItem.
     */
    public final int kind;

}
