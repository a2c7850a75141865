package blob.remote2;

/*
 * Code of another version that the shrinker had merged into ActionHandler and that nothing
 * selects. Every creator of ActionHandler passes a constant kind (0, 1, 2, 4, 5, 6, 8, 9, 10, 11,
 * 13, 15, 18, 19). The kinds handed where an IntListener is expected (0 RemoteConnectPage,
 * 2 GeneralSettingsScreen, 6 ConnectScreen, 10 ThemeChooser, 11 VirtualSoundcheckPanel) all have
 * their own case in onIntChanged; the others go where a BiConsumer, IndexVisitor, Combiner,
 * EnableListener, LabelProvider or ImportErrorHandler is expected. So case 3 and the default of
 * onIntChanged are never reached. reset, accept(RoutingSlots), create and getLabel implement
 * interfaces that ActionHandler no longer declares, and run (AsyncTask.Work) is handed in by no
 * creator; no caller calls any of them through ActionHandler. Their types stand in no file. It
 * stays out of the build (README).
 */

final class ActionHandlerOtherVersions {
    // ActionHandler.onIntChanged(int), switch (this.kind):
    void cases0(int kind) {
        switch (kind) {
            case 3:
                {
                    blob.cloud.CloudScreen screen = (blob.cloud.CloudScreen) this.target;
                    // Only button 0 starts the upload; any other button does nothing here.
                    if (which == 0) {
                        blob.sync.SyncManager syncManager = screen.syncManager;
                        blob.library.Library library = screen.library;
                        blob.services.Services services = screen.services;
                        blob.app.AppContext context = screen.context;
                        blob.upload.UploadJob job = new blob.upload.UploadJob(library, services, context);
                        blob.sync.SyncManager.TaskQueue queue = syncManager.queue;
                        blob.webclient.LicenseClient client = syncManager.client;
                        // Fails with a NullPointerException before anything is queued when the
                        // sync manager has no backend client.
                        Objects.requireNonNull(client);
                        queue.submit(new CallbackAdapter(9, client), new blob.sync2.SyncCallback(syncManager, job));
                    }
                    return;
                }
            default:
                {
                    blob.bindings.BindingScreen screen = (blob.bindings.BindingScreen) this.target;
                    blob.bindinglist.BindingList bindings = screen.bindings;
                    blob.lists.ObservableList items = bindings.items;
                    // drop bindings whose target no longer exists
                    for (int i = 0; i < items.size(); i++) {
                        if (((blob.actions.ActionBinding) items.get(i)).getTarget() == null) {
                            bindings.removeAt(i);
                            i--;
                        }
                    }
                    // The second pass caches the list size, so the bindings list must not change
                    // while it runs.
                    ArrayList all = screen.bindings.items;
                    int size = all.size();
                    int i = 0;
                    while (i < size) {
                        Object item = all.get(i);
                        i++;
                        ArrayList triggers = ((blob.actions.ActionBinding) item).triggers;
                        int triggerCount = triggers.size();
                        int j = 0;
                        while (j < triggerCount) {
                            Object triggerItem = triggers.get(j);
                            j++;
                            blob.triggers.Trigger trigger = (blob.triggers.Trigger) triggerItem;
                            for (int k = 0; k < trigger.conditions.size(); k++) {
                                blob.triggers.ConditionList conditions = trigger.conditions;
                                conditions.removeCondition(conditions.get(0));
                            }
                        }
                    }
                    // The screen is rebuilt from the cleaned bindings before they are saved.
                    screen.rebuild();
                    screen.save();
                    return;
                }
        }
    }

    // methods of interfaces that no creator hands ActionHandler in for:
    /**
     * Clears the host's active dialog whether or not this is the initial reset.
     */
    @Override
    public void reset(boolean initial) {
        ((blob.popup.PopupHost) this.target).activeDialog = null;
    }

    /**
     * Writes the binding's current source value into output slot 1.
     */
    @Override
    public void accept(blob.routing.RoutingSlots slots) {
        blob.presets.PresetBinding binding = (blob.presets.PresetBinding) this.target;
        slots.outputs[1].assign(binding.source.read());
    }

    @Override
    public Object create() {
        return ((blob.processor.Loader) this.target).load();
    }


    @Override
    public blob.display.DisplayValue getLabel() {
        return ((blob.theme.ThemeElement) this.target).label;
    }

    /**
     * Backend and IO failures propagate to the task runner. The session id is set on the client
     * only after the login post returns a reply.
     */
    @Override
    public Object run() throws blob.webclient.HttpStatusException, IOException {
        blob.account.LoginDialog dialog = (blob.account.LoginDialog) this.target;
        blob.webclient.LicenseClient client = dialog.client;
        String user = dialog.userField.text;
        String password = dialog.passwordField.text;
        LoginReplyDto dto = (LoginReplyDto) client.post("/login", new LoginDto(user, password), new LoginReplyDto());
        client.setSessionId(dto.sid);
        return dto;
    }
}
