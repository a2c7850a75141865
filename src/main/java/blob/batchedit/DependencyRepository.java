package blob.batchedit;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.notify.SelectionState;
import blob.module.ProcessorModule;
import blob.db.Database;
import blob.db.QueryStatement;
import blob.dca.DcaManager;
import blob.dependency.Dependency;
import blob.dependency.DependencyDao;
import blob.dependency.DependencyInserter;
import blob.events.Dispatchable;
import blob.knob.FullKnob;
import blob.layer3.ChannelSpillController;
import blob.layer3.LayerHost;
import blob.applink.AppLinkService;
import blob.macro.MacroManager;
import blob.queue.MessageQueue;
import blob.items2.MidiDeviceManager;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.PanelFactory;
import blob.presets11.TaskQueue;
import blob.timer2.RampScheduler;
import blob.gainmix.ReGainHost;
import blob.request.PreampRequest;
import blob.util2.Supplier;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

/**
 * Both fields are typed Object and cast in each method. Each method depends on its field holding
 * the type it casts to, whether that is a database, an AppComponents, a String, a Supplier, a DAO
 * or a layer host.
 */
public final class DependencyRepository implements PanelFactory, DependencyDao, AppComponents {
  public Object database;
  public Object dao;

  @Override
  public ArrayList getDependentIds(String prerequisiteId) {
    // Collects every work spec id that lists the given id as a prerequisite. The list is empty
    // when there are none.
    QueryStatement statement = QueryStatement.create(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
    statement.bindString(1, prerequisiteId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      // The list is presized to the row count. The cursor and the statement are released in
      // finally, even when reading throws.
      ArrayList result = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(cursor.getString(0));
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public ActionSource createSource(AppComponents context) {
    return ((AppComponents)database).createSource(context);
  }

  /**
   * Returns true when none of the work spec's prerequisites has a workspec state other than 2. A
   * work spec with no dependency rows also returns true.
   */
  @Override
  public boolean allPrerequisitesComplete(String workSpecId) {
    QueryStatement statement = QueryStatement.create(1,
        "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
    statement.bindString(1, workSpecId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0) != 0;
      } else {
        // A query that yields no row is treated as not complete.
        return false;
      }
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public void insert(Dependency spec) {
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the insert is
    // rolled back.
    db.beginTransaction();
    try {
      ((DependencyInserter) this.dao).insert(spec);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public boolean hasDependents(String prerequisiteId) {
    // Returns true when at least one dependency row names the given id as its prerequisite.
    QueryStatement statement = QueryStatement.create(1,
        "SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?");
    statement.bindString(1, prerequisiteId);
    Database db = (WorkDatabase_Impl) this.database;
    db.assertNotSuspended();
    Cursor cursor = db.query(statement);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0) != 0;
      } else {
        return false;
      }
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public AppComponents getComponents() {
    return (AppComponents)this.database;
  }

  @Override
  public RampScheduler getRampScheduler() {
    return ((AppComponents)this.database).getRampScheduler();
  }

  @Override
  public SelectionState getSelectionState() {
    return ((AppComponents)this.database).getSelectionState();
  }

  @Override
  public DcaManager getDcaManager() {
    return ((AppComponents)this.database).getDcaManager();
  }

  @Override
  public TaskQueue getTaskQueue() {
    return ((AppComponents)this.database).getTaskQueue();
  }

  @Override
  public MacroManager getMacroManager() {
    return ((AppComponents)this.database).getMacroManager();
  }

  @Override
  public SuperRack getSuperRack() {
    return ((AppComponents)this.database).getSuperRack();
  }

  @Override
  public LayerHost getLayerHost() {
    // Here dao is read as the layer host instead of database.
    return (ChannelSpillController)this.dao;
  }

  @Override
  public MessageQueue getMessageQueue() {
    return ((AppComponents)this.database).getMessageQueue();
  }

  @Override
  public ReGainHost getReGainHost() {
    return ((AppComponents)this.database).getReGainHost();
  }

  @Override
  public GlobalSettings getGlobalSettings() {
    return ((AppComponents)this.database).getGlobalSettings();
  }

  @Override
  public ActionSource createActionSource() {
    // Passes this repository as the context, so the source is created against these components.
    return this.createSource(this);
  }

  @Override
  public AppLinkService getAppLinkService() {
    return ((AppComponents)this.database).getAppLinkService();
  }

  @Override
  public MidiDeviceManager getMidiDeviceManager() {
    return ((AppComponents)this.database).getMidiDeviceManager();
  }

  @Override
  public MixerBase getMixer() {
    return ((AppComponents)this.database).getMixer();
  }

  @Override
  public FullKnob createPanel(ActivityNavigator nav) {
    // database must be a MixerBase here and dao a Supplier that yields the channel.
    MixerSetupPanel panel = new MixerSetupPanel((MixerBase)this.database, nav);
    var ch = (Supplier) this.dao;
    ProcessorModule channel = (ProcessorModule) ch.get();
    // currentChannel is set before anything else so that later bind and refresh calls see the
    // channel.
    panel.currentChannel = channel;
    var mp = panel.gainEditor;
    mp.addChild(channel.inputBus);
    MixerBase<?> channelContext = panel.channelContext;
    PreampRequest request = panel.gainRequest = channelContext.createRequest(0, channel);
    MixerSetupPanel.GainListener gainListener = panel.gainListener;
    // The listener is connected before the current preamp state is applied. That way the buttons
    // start out correct and then follow every later change.
    request.connect(gainListener);
    gainListener.applyChannel(panel.gainRequest.get());
    return panel;
  }

  @Override
  public Dispatchable getDispatchable() {
    return ((AppComponents)this.database).getDispatchable();
  }

  public Object lookupValue(String key) {
    // Returns dao only when database is a String equal to key. Otherwise it returns null,
    // including when database is null.
    if (this.database == null || !((String)this.database).equals(key)) {
      return null;
    }
    return this.dao;
  }
}
