package blob.remote2;

/*
 * Cases of another version that the shrinker had merged into TaskRunner and that nothing
 * selects. Every creator of blob.remote2.TaskRunner passes a constant kind (0 TaggedCallback,
 * 2 ParentPanel, 3 MsAndroidLauncher, 4 MixerConnection, 6 RemoteProtocol, 7 ResponseHandler):
 * none passes kind 1 or 5, so those cases of run() are never reached. Their types stand in no
 * file. It stays out of the build (README).
 */

final class TaskRunnerOtherVersions {
    // TaskRunner.run(), switch (kind):
    void cases0(int kind) {
        switch (kind) {
            case 1:
                ((blob.browser.ListPage) target).refreshList();
                return;
            case 5:
                {
                    blob.fxpanels.FxContainer container = (blob.fxpanels.FxContainer) target;
                    blob.events.ContentListener listener = container.listener;
                    blob.app.AppContext context = container.context;
                    // The old content is removed first. A new panel is then chosen by the fx type
                    // ordinal: 22 gives the compact panel, 21 the extended panel, anything else an
                    // empty panel.
                    container.remove(container.content);
                    int type = blob.ordinals.Kinds.ordinalOf(container.fxType);
                    if (type == 22) {
                        blob.fxpanels.CompactFxPanel panel = new blob.fxpanels.CompactFxPanel(context);
                        blob.model.ParameterSource source = container.parameters;
                        // Without a parameter source, the panel is still shown but marked unbound.
                        if (source == null) {
                            panel.bound = false;
                        } else {
                            blob.param4.Parameter2 mode = source.get(blob.paramkeys.CommonKeys.MODE);
                            panel.modeSelector.attach(mode, true);
                            blob.param4.Parameter2 level = source.get(blob.paramkeys.CommonKeys.LEVEL);
                            panel.mainKnob.bind(level);
                            blob.param4.Parameter2 amount = source.get(blob.sidekeys.SideKeys.AMOUNT);
                            panel.sideKnob.bind(amount);
                            blob.param4.Parameter2 enabled = source.get(blob.sidekeys.SideKeys.ENABLED);
                            panel.sideToggle.bindToggle(enabled);
                            panel.bound = true;
                        }
                        container.content = panel;
                        container.add(panel);
                        container.layoutChildren();
                        ((blob.fxpanels.FxContainer.Host) listener).onContentChanged();
                    } else if (type == 21) {
                        blob.fxpanels.ExtendedFxPanel panel = new blob.fxpanels.ExtendedFxPanel(context);
                        blob.model.ParameterSource source = container.parameters;
                        if (source == null) {
                            panel.bound = false;
                        } else {
                            blob.param4.Parameter2 mode = source.get(blob.paramkeys.CommonKeys.MODE);
                            panel.modeSelector.attach(mode, true);
                            blob.param4.Parameter2 level = source.get(blob.paramkeys.CommonKeys.LEVEL);
                            panel.mainKnob.bind(level);
                            // The extended panel's stage and filter parameters are looked up by
                            // these key strings, not by typed keys.
                            blob.param4.Parameter2 stage1Value = source.find("s1h");
                            panel.stage1Knob.bind(stage1Value);
                            blob.param4.Parameter2 stage1Switch = source.find("s1t");
                            panel.stage1Toggle.bindToggle(stage1Switch);
                            blob.param4.Parameter2 stage2Value = source.find("s2b");
                            panel.stage2Knob.bind(stage2Value);
                            blob.param4.Parameter2 stage2Switch = source.find("s2t");
                            panel.stage2Toggle.bindToggle(stage2Switch);
                            blob.param4.Parameter2 stage2Mode = source.find("s2h");
                            panel.stage2Selector.attach(stage2Mode, true);
                            blob.param4.Parameter2 filter = source.find("hfl");
                            panel.filterKnob.bind(filter);
                            panel.bound = true;
                        }
                        container.content = panel;
                        container.add(panel);
                        container.layoutChildren();
                        ((blob.fxpanels.FxContainer.Host) listener).onContentChanged();
                    } else {
                        // Every branch sets the content, adds it, lays out the children and then
                        // notifies the host, in that order.
                        container.add(container.content = new blob.placeholders.EmptyPanel(context));
                        container.layoutChildren();
                        ((blob.fxpanels.FxContainer.Host) listener).onContentChanged();
                    }
                    return;
                }
        }
    }
}
