package blob.livecard;

import blob.config.Config2;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.player.ChannelStrip;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.uihints.AndroidMeterView;
import blob.wlive.WLiveCards;

/**
 * The WLive screen (component 108 of the WING main menu): the two card sessions of the mixer's
 * WLiveCards side by side. Each card shows its SD and transport state above a player strip bound
 * to the session, as the USB player screen does for the USB player.
 */
public final class WLiveCardPanel extends Config2 {

    public CardsScene scene;

    public WLiveCardPanel(final AndroidMeterView fragment, int declKind) {
        super(fragment, declKind);
    }

    @Override
    public final void setUp() {
        navigator.setTitle("WLive");
        navigator.setSubtitle("Cards");
        // The cards are registered only for an online session; without them there is nothing to
        // show.
        final WLiveCards cards = mixer.dataStore.get(WLiveCards.class);
        if (cards == null) return;
        // Built once; later setUp calls rebind the same panels to the current sessions.
        if (scene == null) scene = new CardsScene(navigator, cards.cardSlots.length);
        for (int i = 0; i < scene.cards.length; i++) {
            scene.cards[i].bind(cards.cardSlots[i]);
        }
        navigator.setOverlay(scene);
    }

    @Override
    public final void tearDown() {
        if (scene == null) return;
        scene.getRoot();
    }

    /**
     * One card: title, SD state and transport state in a row above the player strip.
     */
    public static final class CardPanel extends SimpleActorGroup {
        public final TextLabel titleLabel;
        public final TextLabel sdLabel = new TextLabel(context, "", 1, 1);
        public final TextLabel stateLabel = new TextLabel(context, "", 1, 1);
        public final ChannelStrip player = new ChannelStrip(context);

        public CardPanel(final ActivityNavigator navigator, int index) {
            super(navigator);
            titleLabel = new TextLabel(context, "Card " + (index + 1));
            addChild(titleLabel);
            addChild(sdLabel);
            addChild(stateLabel);
            addChild(player);
        }

        public final void bind(final WLiveCards.WLiveSession session) {
            player.setSource(session);
            sdLabel.setTextSource(session.sdStateSetting);
            stateLabel.setTextSource(session.transportState);
        }

        @Override
        public final void updateLayout() {
            final ExpandLayout header = new ExpandLayout(Dimens.base, 0);
            header.addChild(titleLabel);
            header.addChild(sdLabel);
            header.addChild(stateLabel);
            header.asLayout();
            final BorderLayout root = new BorderLayout(Dimens.base);
            root.topChild = header;
            root.centerChild = player;
            root.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

    /**
     * Root overlay: the card panels share the width evenly.
     */
    public static final class CardsScene extends SimpleActorGroup {
        public final CardPanel[] cards;

        public CardsScene(final ActivityNavigator navigator, int count) {
            super(navigator);
            cards = new CardPanel[count];
            for (int i = 0; i < count; i++) {
                cards[i] = new CardPanel(navigator, i);
                addChild(cards[i]);
            }
        }

        @Override
        public final void updateLayout() {
            final DistributedLayout row = new DistributedLayout(1);
            for (CardPanel card : cards) {
                row.addChild(card, 1f);
            }
            row.asLayout();
            row.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }
}
