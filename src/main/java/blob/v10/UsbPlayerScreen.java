/*
 * Builds the USB play/record screen and wires it to the mixer's recorder, player and USB state.
 * setUp takes meter slot 0 as the recorder and slot 1 as the player, creates one UsbPlayerScene on
 * first use, and binds recorder signals, elapsed time and file name into RecorderPanel and the USB
 * state slot into StatusPanel. It then hands the scene to the navigator as an overlay.
 * RecorderPanel and StatusPanel each detach their own listener in getRoot. Each panel builds a new
 * layout tree in updateLayout and fits it to its current bounds.
 */
package blob.v10;

import blob.sections.Section;
import blob.config.Config2;
import blob.player.ChannelStrip;
import blob.player.TransportControl;
import blob.gesture.SimpleActorGroup;
import blob.channelview.Indicator;
import blob.layout4.SplitLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.wlive.UsbPlayer;
import blob.wlive.UsbRecorder;
import blob.wlive.UsbState;
import blob.util2.ListUtils;
import blob.netheader.MultiFactory;
import blob.binding4.FormattedIntProperty;
import blob.binding4.FormattedString;
import blob.uihints.AndroidMeterView;
import blob.surface.PaflFactory;

import java.util.ArrayList;

public final class UsbPlayerScreen extends Config2
{

  public UsbPlayerScene scene;


  public UsbPlayerScreen( final AndroidMeterView fragment, int declKind )
  {
    super( fragment, declKind );
  }


  @Override
  public final void setUp()
  {
    navigator.setTitle( "USB" );
    navigator.setSubtitle( "Play / Record" );

    final MixerBase< ? > mixer = this.mixer;
    // The meters are cast by position, so a mixer whose slot 0 is not a UsbRecorder or whose slot
    // 1 is not a UsbPlayer fails here with ClassCastException.
    final UsbRecorder recorder = ( UsbRecorder ) mixer.meters[ 0 ];
    final UsbPlayer player = ( UsbPlayer ) mixer.meters[ 1 ];
    final UsbState usbState = mixer.dataStore.get( UsbState.class );

    // The scene is created only once and kept in the field, so later setUp calls rebind the same
    // panels.
    if( scene == null ) scene = new UsbPlayerScene( navigator );

    scene.usbIcon.titleLabel.setText( "USB Player" );
    scene.background.setSource( player );

    final RecorderPanel recorderPanel = scene.recorderPanel;
    // source is stored so that RecorderPanel.getRoot can remove the panel from the same
    // actionState it is added to on the next line.
    recorderPanel.source = recorder;
    recorder.actionState.addListener( recorderPanel );

    // The left control shows the record signal and the right one shows the stop signal.
    recorderPanel.leftMeter.setModel( recorder.recordSignal() );
    recorderPanel.rightMeter.setModel( recorder.stopSignal() );
    // usbLabel shows elapsedTime through FormattedIntProperty and the plain "%s" pattern.
    recorderPanel.usbLabel.setTextSource( new FormattedString(
      "%s",
      new Slot[]{ new FormattedIntProperty( recorder.elapsedTime ) } ) );
    recorderPanel.statusText.setTextSource( recorder.fileName );

    final StatusPanel status = scene.stickPanel.statusPanel;
    // status keeps the slot so that StatusPanel.getRoot can detach the listener. showStatus is
    // also called once with the current value, so the lamp is correct before the first change
    // arrives.
    status.status = usbState.state;
    usbState.state.addListener( status.listener );
    status.showStatus( usbState.state.get() );
    scene.stickPanel.detailLabel.setTextSource( usbState.volumeName );

    navigator.setOverlay( scene );
  }


  @Override
  public final void tearDown()
  {
    // There is nothing to release when setUp never created a scene.
    if( scene == null ) return;
    scene.getRoot();
  }





  /**
   * Recorder half of the scene, holding the status text, time label and transport controls over a
   * waveform area; as a Callback it receives recorder.actionState changes.
   */
  public static final class RecorderPanel
    extends SimpleActorGroup
    implements Callback
  {
    public final TextLabel usbLabel = new TextLabel( context, "", 1, 1 );
    public final TextLabel statusText = new TextLabel( context, "", 1, 1 );
    public final TransportControl leftMeter = new TransportControl( context );
    public final TransportControl rightMeter = new TransportControl( context );
    public final TextLabel titleLabel = new TextLabel( context, "Recorder" );
    public final StyledArea waveform = new StyledArea( context );
    /**
     * Set in setUp; getRoot dereferences it, so calling getRoot before setUp throws
     * NullPointerException.
     */
    public UsbRecorder source;


    public RecorderPanel( final ActivityNavigator np )
    {
      super( np );
      addChild( waveform );
      addChild( titleLabel );
      addChild( usbLabel );
      addChild( rightMeter );
      addChild( leftMeter );
      addChild( statusText );
    }


    /**
     * Each call builds new layout objects: a column of status text, time label and the two
     * transport controls side by side, padded over the waveform, with a title row above; only the
     * outer column receives the panel's bounds.
     */
    @Override
    public final void updateLayout()
    {
      // Set up children.
      final float padding = Dimens.base;
      final ColumnLayout buttonArea = new ColumnLayout( padding, 0 );
      buttonArea.alignment = 2;
      // statusText is shifted right by two and a half small units before it is placed.
      statusText.position.x = Dimens.small * 2.5f;
      buttonArea.addChild( new FixedBox( context, statusText ) );
      buttonArea.addChild( statusText );
      buttonArea.addChild( usbLabel );
      final ExpandLayout meters = new ExpandLayout( Dimens.base, 4 );
      meters.addChild( rightMeter );
      meters.addChild( leftMeter );
      meters.asLayout();
      buttonArea.addChild( meters );

      // Title row above the padded content on the waveform background.
      final ArrayList list = ListUtils.newArrayList( buttonArea );
      final float contentPadding = Dimens.base;
      final ColumnLayout column = MultiFactory.addAndCreateEntry( list, buttonArea, 0, 0.0f );
      column.alignment = 2;
      column.fill = 0;
      if( titleLabel != null )
      {
        final PaddingLayout titleCell = PaflFactory.createFader( titleLabel, 0.0f );
        titleCell.bottom = 0.0f;
        titleCell.asLayout();
        column.addChild( titleCell );
      }
      final PaddingLayout content = new PaddingLayout( ( Overlay ) list.get( 0 ) );
      content.setPadding( contentPadding );
      content.asLayout();
      column.addChild( new SplitLayout( content, waveform ) );
      column.asLayout();
      final float contentWidth = column.size.x;
      // Only the outer column gets the panel's bounds, and the nested layouts are placed from it.
      column.setBounds( boundsX, boundsY, boundsWidth, boundsHeight );
    }


    /**
     * Only the exact string "ERROR" changes statusText, to "Error"; any other value leaves the
     * text unchanged, and a value that is not a String throws ClassCastException.
     */
    @Override
    public final void onValueChanged( final Object value, final Object oldValue )
    {
      if( ( ( String ) value ).equals( "ERROR" ) )
      {
        statusText.setText( "Error" );
      }
    }


    @Override
    public final void getRoot()
    {
      source.actionState.removeListener( this );
    }
  }



  /**
   * Shows the USB stick state: the status lamp on top, the volume name in the center, and a title
   * row above, all over the spinner area.
   */
  public static final class StickPanel
    extends SimpleActorGroup
  {
    public final StatusPanel statusPanel = new StatusPanel( context );
    public final TextLabel detailLabel = new TextLabel( context, "" );
    public final TextLabel titleLabel = new TextLabel( context, "USB Stick" );
    public final StyledArea spinner = new StyledArea( context );


    public StickPanel( final ActivityNavigator navigator )
    {
      super( navigator );
      addChild( spinner );
      addChild( titleLabel );
      addChild( statusPanel );
      addChild( detailLabel );
      // The whole panel is offset down by 1.1 medium units.
      position.y = Dimens.medium * 1.1f;
    }


    @Override
    public final void updateLayout()
    {
      final BorderLayout root = new BorderLayout( Dimens.base );
      root.topChild = statusPanel;
      root.centerChild = detailLabel;

      // Title row above the padded content on the spinner background.
      final ArrayList< Object > list = new ArrayList<>();
      final float padding = Dimens.base;
      list.add( root );
      final ColumnLayout column = new ColumnLayout( 0.0f, 0 );
      column.alignment = 2;
      column.fill = 0;
      if( titleLabel != null )
      {
        final PaddingLayout titleCell = PaflFactory.createFader( titleLabel, 0.0f );
        titleCell.bottom = 0.0f;
        titleCell.asLayout();
        column.addChild( titleCell );
      }
      final PaddingLayout content = new PaddingLayout( ( Overlay ) list.get( 0 ) );
      content.setPadding( padding );
      content.asLayout();
      column.addChild( new SplitLayout( content, spinner ) );
      column.asLayout();
      final float contentWidth = column.size.x;
      column.setBounds( boundsX, boundsY, boundsWidth, boundsHeight );
    }
  }



  /**
   * Indicator whose lamp text, color name and on/off value follow the USB state strings from a
   * status Slot.
   */
  public static final class StatusPanel
    extends Indicator
  {
    /**
     * Null until setUp assigns it, which is why getRoot checks it before removing the listener.
     */
    public Slot< String > status;

    /**
     * A single listener instance is kept so that removeListener receives the same object that
     * setUp added.
     */
    public final StatusListener listener = new StatusListener();


    public StatusPanel( final ActivityNavigator np )
    {
      super( np, "" );
    }







    /**
     * Maps each state string to a color, a lamp text and on/off: "-" gives "No stick" and off,
     * "ERR" gives red "Error", "IDLE" gives "Idle", and "BUSY" gives yellow "Busy". Any other
     * string, such as "READY", is shown as "No stick" and off. A null status throws
     * NullPointerException from the String switch.
     */
    public final void showStatus( final String status )
    {
      switch( status )
      {
        case "-":
        {
          // No stick.
          onString( "" );
          lamp.setText( "No stick" );
          onValueChanged( Boolean.FALSE, null );
          break;
        }

        case "ERR":
        {
          onString( "red" );
          lamp.setText( "Error" );
          onValueChanged( Boolean.TRUE, null );
          break;
        }

        case "IDLE":
        {
          onString( "" );
          lamp.setText( "Idle" );
          onValueChanged( Boolean.TRUE, null );
          break;
        }

        case "BUSY":
        {
          onString( "yellow" );
          lamp.setText( "Busy" );
          onValueChanged( Boolean.TRUE, null );
          break;
        }

        default:
        {
          onString( "" );
          lamp.setText( "No stick" );
          onValueChanged( Boolean.FALSE, null );
          break;
        }
      }
    }


    @Override
    public final void getRoot()
    {
      // The parent's teardown runs first, and then the panel detaches from the slot only if setUp
      // bound one.
      super.getRoot();
      if( status != null ) status.removeListener( listener );
    }



    /**
     * Inner class, so it can call showStatus on its enclosing panel for each slot change; values
     * must be Strings.
     */
    public final class StatusListener
      implements Callback
    {

      @Override
      public final void onValueChanged( final Object value, final Object oldValue )
      {
        final String status = ( String ) value;
        StatusPanel.this.showStatus( status );
      }
    }
  }



  /**
   * Root group of the screen: the stick panel on the left and, in the center, the USB icon and the
   * recorder panel spread across the space.
   */
  public static final class UsbPlayerScene
    extends SimpleActorGroup
  {
    public final RecorderPanel recorderPanel = new RecorderPanel( context );
    public final ChannelStrip background = new ChannelStrip( context );
    public final Section usbIcon = new Section( context, "", 2 );
    public final StickPanel stickPanel = new StickPanel( context );


    public UsbPlayerScene( final ActivityNavigator navigator )
    {
      super( navigator );
      // background is a child of usbIcon, not of the scene, so it is laid out inside the icon
      // section.
      usbIcon.addChild( background );
      addChild( recorderPanel );
      addChild( usbIcon );
      addChild( stickPanel );
    }


    @Override
    public final void updateLayout()
    {
      // The border layout uses three base units of spacing.
      final BorderLayout root = new BorderLayout( Dimens.base * 3.0f );
      root.leftChild = stickPanel;

      background.setPosition( -1.0f, -1.0f );
      final DistributedLayout distributed = new DistributedLayout( 1 );
      // Both children get the same weight of 1, so they receive equal shares.
      distributed.addChild( usbIcon, 1f );
      distributed.addChild( recorderPanel, 1f );
      distributed.asLayout();
      root.centerChild = distributed;

      root.setBounds( boundsX, boundsY, boundsWidth, boundsHeight );
    }
  }
}
