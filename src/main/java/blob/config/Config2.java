package blob.config;

import blob.devson.DevsonObject;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;

/**
 * Base of the app's setup and editor screens. When the navigator starts the screen, the navigator
 * and the current mixer session are taken over, and the screen's own hooks build its content; when
 * it leaves, the hooks release it again.
 * <p>
 * The screens name their hooks after their own use. Every name of a step is called, in the order
 * below, so a screen may write any of them; the hooks here do nothing. The channel pages pick
 * their channel in ChannelModuleBase.onEnter, before their own onEnter binds it.
 */
public abstract class Config2 extends AbstractScreen<AndroidMeterView, AbstractMixerScreen, MixService> {
    /**
     * The navigator that shows this screen, under both names that the screens use: the stage's
     * navigator from the start, and the one that started the screen once it is shown.
     */
    public ActivityNavigator navigator, app;
    public final AndroidMeterView meterView;
    /**
     * The app's service, under the names that the screens use.
     */
    public final MixService mixService, service, model, stripModel, state;
    /**
     * The mixer session that was current when the screen was made or last started; null while
     * offline.
     */
    public MixerBase<?> mixer, session, mixerBase;
    /**
     * The host activity, under the names that the screens use.
     */
    public final AbstractMixerScreen project, screen;

    public Config2(AndroidMeterView app, int screenId) {
        super(app, screenId);
        this.meterView = app;
        this.navigator = app.renderer.getLoader();
        this.app = this.navigator;
        MixService service = this.resources;
        this.mixService = service;
        this.service = service;
        this.model = service;
        this.stripModel = service;
        this.state = service;
        this.project = this.context;
        this.screen = this.context;
        takeSession();
    }

    @Override
    public void onCreateScreen() {
        takeOver();
        takeSession();
        activate();
        onEnter();
        onCreate();
        onCreateContent();
        buildContent();
        buildUi();
        build();
        setup();
        setUp();
        populate();
        loadPage();
        load();
        onStart();
        start();
        onOpen();
        onActivate();
        applyState();
        show();
        onShow();
    }

    @Override
    public void onDestroyScreen() {
        clearStep();
        onHide();
        hide();
        onDeactivate();
        deactivate();
        stop();
        onLeave();
        onExit();
        refreshScreen();
        onClose();
        close();
        onFinish();
        teardown();
        tearDown();
        releaseContent();
        release();
        onDestroy();
        dispose();
    }

    /**
     * Adds the screen's menu entries.
     */
    @Override
    public void onBind(MenuEntry menu) {
        buildMenu(menu);
        addMenuItems(menu);
        populateMenu(menu);
        createMenu(menu);
        addContextMenu(menu);
        buildToolbar(menu);
        describeButtons(menu);
        addNetworkTab(menu);
        onCreateMenu(menu);
    }

    /**
     * A menu or toolbar action; true when one of the screen's handlers took it.
     */
    @Override
    public boolean handleEvent(int action, Widget view) {
        return onMenuAction(action, view) || onAction(action, view) || onMenuSelected(action, view)
                || handleAction(action, view) || handleCommand(action, view) || onCommand(action, view)
                || onToolbarAction(action, view) || onButton(action, view) || onMenuItem(action, view)
                || onKeyEvent(action, view) || onMenuItemSelected(action, view);
    }

    /**
     * Writes the screen's state, which the navigator keeps on its stack.
     */
    @Override
    public void buildState(DevsonObject state) {
        saveState(state);
        writeState(state);
        save(state);
    }

    /**
     * Reads the state that buildState wrote, when the screen is opened again.
     */
    @Override
    public void onStart(DevsonObject state) {
        takeOver();
        restoreState(state);
        readState(state);
        loadState(state);
        load(state);
    }

    public final void takeSession() {
        MixerBase<?> current = this.resources == null ? null : this.resources.currentSession;
        this.mixer = current;
        this.session = current;
        this.mixerBase = current;
    }

    /**
     * Takes over the navigator that started this screen.
     */
    public final void takeOver() {
        if (this.controller != null) {
            this.navigator = this.controller;
            this.app = this.controller;
        }
    }

    @Override
    public void setSteps(int... steps) {
        setArgs(steps);
        restoreIndices(steps);
    }

    public void onEnter() {
    }

    public void onCreate() {
    }

    public void onCreateContent() {
    }

    public void buildContent() {
    }

    public void buildUi() {
    }

    public void build() {
    }

    public void setup() {
    }

    public void setUp() {
    }

    public void populate() {
    }

    public void loadPage() {
    }

    public void load() {
    }

    public void onStart() {
    }

    public void start() {
    }

    public void onOpen() {
    }

    public void activate() {
    }

    public void onActivate() {
    }

    public void applyState() {
    }

    public void show() {
    }

    public void onShow() {
    }

    public void clearStep() {
    }

    public void onHide() {
    }

    public void hide() {
    }

    public void onDeactivate() {
    }

    public void deactivate() {
    }

    public void stop() {
    }

    public void onLeave() {
    }

    public void onExit() {
    }

    public void onClose() {
    }

    public void close() {
    }

    public void onFinish() {
    }

    public void teardown() {
    }

    public void tearDown() {
    }

    public void releaseContent() {
    }

    public void release() {
    }

    public void onDestroy() {
    }

    public void dispose() {
    }

    public void buildMenu(MenuEntry menu) {
    }

    public void addMenuItems(MenuEntry menu) {
    }

    public void populateMenu(MenuEntry menu) {
    }

    public void createMenu(MenuEntry menu) {
    }

    public void addContextMenu(MenuEntry menu) {
    }

    public void buildToolbar(MenuEntry menu) {
    }

    public void describeButtons(MenuEntry menu) {
    }

    public void addNetworkTab(MenuEntry menu) {
    }

    public void onCreateMenu(MenuEntry menu) {
    }

    public boolean onMenuAction(int action, Widget view) {
        return false;
    }

    public boolean onAction(int action, Widget view) {
        return false;
    }

    public boolean onMenuSelected(int action, Widget view) {
        return false;
    }

    public boolean handleAction(int action, Widget view) {
        return false;
    }

    public boolean handleCommand(int action, Widget view) {
        return false;
    }

    public boolean onCommand(int action, Widget view) {
        return false;
    }

    public boolean onToolbarAction(int action, Widget view) {
        return false;
    }

    public boolean onButton(int action, Widget view) {
        return false;
    }

    public boolean onMenuItem(int action, Widget view) {
        return false;
    }

    public boolean onKeyEvent(int action, Widget view) {
        return false;
    }

    public boolean onMenuItemSelected(int action, Widget view) {
        return false;
    }

    public void saveState(DevsonObject state) {
    }

    public void writeState(DevsonObject state) {
    }

    public void save(DevsonObject state) {
    }

    public void restoreState(DevsonObject state) {
    }

    public void readState(DevsonObject state) {
    }

    public void loadState(DevsonObject state) {
    }

    public void load(DevsonObject state) {
    }

    public void setArgs(int... steps) {
    }

    public void restoreIndices(int... steps) {
    }

    /**
     * Whether the navigator may keep this screen for reuse.
     */
    public boolean isRetained() {
        return true;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isTransparent() {
        return true;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean allowsSwipe() {
        return true;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isBackAllowed() {
        return true;
    }

    /**
     * The back key; true when the screen took it.
     */
    public boolean onBack() {
        return handleBack();
    }

    public boolean handleBack() {
        return false;
    }

    /**
     * A navigation key; true when the screen took it.
     */
    public boolean onNavigate(int key) {
        return false;
    }

    public boolean acceptsKey(int key) {
        return false;
    }

    public boolean onKeyUp(int key) {
        return false;
    }

    public int getTabCount() {
        return 0;
    }

    public void refreshScreen() {
    }
}
