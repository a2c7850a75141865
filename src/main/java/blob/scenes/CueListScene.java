package blob.scenes;

import blob.menu2.MenuModel;
import blob.geom.Vec2;
import blob.layout4.ExpandLayout;
import blob.listmenu.ListMenuPanel;
import blob.menu2.MenuItem;
import blob.menu3.MenuEntry;
import blob.menu3.MenuCallback;
import blob.menu3.DropdownWidget;
import blob.uihints.AndroidMeterView;
import blob.content.ContentLayout;
import blob.show2.ShowControl;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;
import blob.tabs.TabSpec;
import blob.ui3.Widget;

/**
 * Shows scenes and cues side by side, with a menu of scene and cue actions between them.
 */
public final class CueListScene extends SafesSectionBase {
    public CueListPanel cueListPanel;

    @Override
    public final void onShow() {
        super.onShow();
        // Nothing is built or bound until both the session and the cue bank exist.
        if (session == null || cueBank == null) {
            return;
        }
        controller.setSubtitle("Cue List Editor");
        controller.setTitle(null);
        // Built once per show cycle; onHide disposes and clears it, so the next show builds it
        // again.
        if (cueListPanel == null) {
            TabSpec[] tabs = buildTabs();
            cueListPanel = new CueListPanel(controller, tabs);
        }
        // Both lists are bound on every show, including when the panel was just created.
        MenuModel showData = this.showData = session.getDefaultItem();
        CueListPanel panel = cueListPanel;
        ShowControl scene = panel.scene = cueBank;
        panel.sceneWidget.bind(showData, panel.selectedSceneIndex);
        panel.cueWidget.bind(scene, panel.selectedCueIndex);
        controller.setContent(cueListPanel);
    }

    @Override
    public final void onHide() {
        if (cueListPanel != null) {
            cueListPanel.dispose();
            cueListPanel = null;
        }
    }

    public CueListScene(AndroidMeterView navigator, int sectionId) {
        super(navigator, sectionId);
    }

    // CueList editor panel
    public static final class CueListPanel extends ContentLayout implements MenuCallback {
        public final ListMenuPanel sceneWidget = new ListMenuPanel(context);
        public final DropdownWidget.MenuGroup treeView;
        public final ValueHolder<Integer> selectedSceneIndex;
        public final ValueHolder<Integer> selectedCueIndex;
        public ShowControl scene;
        public final ListMenuPanel cueWidget = new ListMenuPanel(context);

        public CueListPanel(ActivityNavigator uiContext, TabSpec[] tabs) {
            super(uiContext, tabs);
            Integer start = 0;
            selectedSceneIndex = new ValueHolder<>(start);
            selectedCueIndex = new ValueHolder<>(start);
            MenuEntry scenesRoot = new MenuEntry();
            MenuEntry scenesGroup = scenesRoot.addGroup(0, "Scenes", null);
            // Menu action ids 0 to 3 select the branches in onTreeAction.
            scenesGroup.addItem("Add", 0, 0, "new");
            MenuEntry cuesGroup = scenesRoot.addGroup(0, "Cues", null);
            cuesGroup.addItem("Move Up", 1, 0, null);
            cuesGroup.addItem("Move Down", 2, 0, null);
            cuesGroup.addItem("Remove", 3, 0, "trash");
            DropdownWidget.MenuGroup navBar = new DropdownWidget.MenuGroup(uiContext, scenesRoot, this);
            navBar.selectedIndex = 1;
            treeView = navBar;
            addChild(sceneWidget);
            addChild(cueWidget);
            addChild(treeView);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            float margin = Dimens.margin * 2.0f;
            DropdownWidget.MenuGroup navBar = treeView;
            Vec2 preferred = navBar.layoutItems(margin).preferredSize;
            float navWidth = preferred.x;
            // The menu keeps its preferred width, and the two lists share what remains equally.
            navBar.position.x = navWidth;
            float gap = Dimens.gap * 2.0f;
            // The gap is doubled here to reserve one gap on each side of the menu. Example: width
            // 600, menu 100, gap 16 gives (600 - 100 - 16) / 2 = 242 per list.
            float columnWidth = (width - preferred.x - gap) / 2.0f;
            Widget sceneLayout = sceneWidget;
            sceneLayout.setRatio(columnWidth);
            Widget cueLayout = cueWidget;
            cueLayout.setRatio(columnWidth);
            gap = Dimens.gap;
            ExpandLayout row = new ExpandLayout(gap, 2);
            row.alignment = 1;
            row.add(sceneLayout);
            row.add(navBar);
            row.add(cueLayout);
            row.pack();
            row.setBounds(x, y, width, height);
        }

        @Override
        public final void onAction(int actionId, Widget source) {
            ValueHolder<Integer> cueVh = selectedCueIndex;
            if (actionId == 0) {
                scene.removeItem(selectedSceneIndex.value, cueVh.value);
                cueVh.transfer(cueVh.value + 1, this, cueVh);
                return;
            }
            if (actionId == 1) {
                // Move Up does nothing on the first cue.
                if (cueVh.value == 0) {
                    return;
                }
                // The selection follows the moved cue.
                scene.selectItem(cueVh.value, cueVh.value - 1);
                cueVh.transfer(cueVh.value - 1, this, cueVh);
                return;
            }
            if (actionId != 2) {
                if (actionId != 3) {
                    return;
                }
                scene.selectIndex(cueVh.value);
                // When the selection now points past the end, it steps back one, unless it is
                // already 0.
                if (cueVh.value >= scene.getDepth()) {
                    if (cueVh.value <= 0) {
                        return;
                    }
                    cueVh.transfer(cueVh.value - 1, this, cueVh);
                    return;
                }
                return;
            }
            // Move Down does nothing on the last cue; otherwise the selection follows the moved
            // cue.
            if (cueVh.value + 1 >= scene.getDepth()) return;
            scene.selectItem(cueVh.value, cueVh.value + 1);
            cueVh.transfer(cueVh.value + 1, this, cueVh);
        }
    }
}
