/*
 * Gives one owner object several callback roles, with kind choosing the branch wherever a method
 * has more than one. Besides UI handlers for presets, mixer config, track strips and scene
 * messages, it holds the OAuth pieces. As an HttpClient.ResponseHandler, kind 5 posts its owner
 * map as a form. In run, kind 0 refreshes the stored token through that handler, and any other
 * kind fetches the own licenses.
 */
package blob.remote2;

import lombok.SneakyThrows;
import blob.boxcast.BoxcastAuth;
import blob.param4.Parameter2;
import blob.network6.UrlEncoder;
import blob.ui3.Widget;
import blob.dynamics2.ModuleParams;
import blob.mixersetup.MixConfigScreen;
import blob.dynamics13.DynamicsModel;
import blob.handlers.ParamFactory;
import blob.util2.Action;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.webapi.BackendClient;
import blob.param.curve.HasLabel;
import blob.listeners.EnableListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.session6.SessionController;
import blob.pref.ValueHolder;
import blob.xa0.EventPoster;
import blob.widgets2.ImageSelector;
import blob.presets7.PresetStore;
import blob.mixerui.PresetBrowserPanel;
import blob.mixer25.ScribbleStripPage;
import blob.devson.DevsonException;
import blob.text.Strings;
import blob.webclient.AsyncTask;
import blob.webapi.BackendClient;
import blob.webclient.HttpStatusException;
import blob.textremote.ParamSender;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SaveSceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.protocols.web.backend.dto.license.LicensesDto;
import org.dranevik.protocols.web.client.OAuthToken;

public final class RequestCallbacks
    implements blob.slider.listener.NameFilter, AsyncTask.Work, EnableListener, HasLabel, IntListener,
    Action.BiConsumer, HttpClient.ResponseHandler,
    blob.menu3.MenuCallback,
    IntValueListener {

  public final int kind;
  public final Object owner;

  public RequestCallbacks(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onEnable(boolean value) {
    switch (kind) {
      // Clears the picker on every toggle, whatever the value and the kind.
      default: ImageSelector.ImageListPanel b1 = (ImageSelector.ImageListPanel) owner;
        b1.picker = null;
    }
  }

  @Override
  public boolean accepts(String s) {
    switch (kind) {
      case 7: {
        PresetBrowserPanel b1 = (PresetBrowserPanel) owner;
        PresetStore store = b1.userLibrary;
        // Renames the preset at the selected index of the current rack to the entered text. Only
        // kind 7 is handled, and a name passed to this branch is always accepted.
        store.renamePreset(b1.rackIndex, b1.selectedIndex.get(), s);
        break;
      }
      default: throw new IllegalStateException();
    }
    return true;
  }

  @Override
  public void onIntChanged(int index) {
    switch (kind) {
      case 3: {
        MixConfigScreen.ApplyPage page = (MixConfigScreen.ApplyPage) owner;

        blob.screen.ActivityNavigator screen = page.context;
        try {
          // A failed save posts the error message and returns, so the config is not dispatched.
          page.source.saveConfig(page.config);
        } catch (IOException e) {
          EventPoster.post(0, e.getMessage());
          return;
        }
        page.source.scheduler.dispatch(page.config, "cfgBox");

        // Outside the default engine, the status text is cleared after applying.
        if (!page.source.isDefaultEngine()) {
          blob.host.LauncherDelegate app = screen.app;
          blob.mixer28.AbstractMixerScreen panel = (blob.mixer28.AbstractMixerScreen) app.context;
          app.config.statusText.setText("");
        }
        break;
      }
      case 6: ((blob.jv.ConnectScreen) owner).navigator.reload(); break;
      case 10: SessionController screen = (SessionController) owner;
        screen.connection.mixerConnection.disconnect();
        break;
      // Kinds other than 3, 6 and 10 push the index as the band control's value.
      default:
        blob.controls5.PeqBandControl page = (blob.controls5.PeqBandControl) owner;
        page.pushValue(index);
    }
  }

  @Override
  public void onIntValue(int value) {
    ScribbleStripPage.BankView page = (ScribbleStripPage.BankView) owner;
    ArrayList tracks = page.tracks;

    // For an index within the tracks, the view scrolls to that track's name and flips each strip
    // in it on its own, so mixed states stay mixed but inverted.
    if (value < tracks.size())
      page.scroll.scrollToActor(((ScribbleStripPage.TrackGroup) tracks.get(value)).nameLabel);

    if (value < tracks.size()) {
      ScribbleStripPage.TrackGroup track = (ScribbleStripPage.TrackGroup) tracks.get(value);
      for (Object strip : track.strips) {
        ValueHolder enabledFlag = ((ScribbleStripPage.TrackStrip) strip).enabledFlag;
        enabledFlag.transfer(!(Boolean) enabledFlag.value, track, enabledFlag);
      }
      return;
    }

    // Any index past the last track toggles all strips, based on the first strip's state
    boolean firstCycleEnabledState = !(Boolean) ((ScribbleStripPage.TrackStrip)
        ((ScribbleStripPage.TrackGroup) tracks.get(0)).strips.get(0)).enabledFlag.value;
    // With 3 tracks, any value of 3 or more sets every strip to the negation of the first strip's
    // flag, so if that strip was on, all go off. This branch reads strip 0 of track 0, so it needs
    // at least one track with at least one strip.
    for (Object item : tracks) {
      ScribbleStripPage.TrackGroup track = (ScribbleStripPage.TrackGroup) item;
      for (Object strip : track.strips) {
        ValueHolder flag = ((ScribbleStripPage.TrackStrip) strip).enabledFlag;
        flag.transfer(firstCycleEnabledState, track, flag);
      }
    }
  }

  @Override
  public Parameter2 getLabel() {
    return switch (kind) {
      // Kind 2 reads the "compMode" curve; every other kind reads "compModel".
      case 2 -> ((ModuleParams) owner).curves.getCurve("compMode");
      default -> ((ModuleParams) owner).curves.getCurve("compModel");
    };
  }

  @Override
  public void accept(Object a, Object b) {
    switch (kind) {
      case 4: ((ParamSender) owner).sendRaw(((KeyDto) a).key); return;
      default: blob.session8.MixerMessageHandler b1 = (blob.session8.MixerMessageHandler) this.owner;
        SaveSceneActionDto dto = (SaveSceneActionDto) a;

        // Message type 26 carries the scene name, the update flag and the scene index, and is then
        // applied to the mixer.
        blob.message2.NamedMessage action = (blob.message2.NamedMessage) b1.mixer.codec.obtainMessage(26);
        action.text = dto.name;
        action.enabled = dto.update;
        action.index = dto.sceneIndex;
        b1.mixer.applyData(action);
    }
  }

  @Override
  public IndexedValue handle(HttpURLConnection connection) throws IOException {
    // Here the owner is the parameter map. It is written as a url-encoded body with ParamFactory
    // 20, and the reply is read into an IndexedValue of status and body.
    HashMap parameters = (HashMap) owner;
    connection.setRequestMethod("POST");
    connection.setRequestProperty("charset", "utf-8");
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    connection.setDoOutput(true);
    HttpClient.writeStringBody(connection, UrlEncoder.encodeParams(parameters, new ParamFactory(20)));
    return HttpClient.readResult(connection);
  }

  @SneakyThrows
  @Override
  public Object run() throws HttpStatusException, IOException {
    switch (kind) {
      case 0: {
        // Refresh the stored OAuth token
        RemoteConnectPage auth = (RemoteConnectPage) owner;
        BoxcastAuth session = auth.oauth;
        HttpClient warm = session.headers;
        // Without a stored token there is nothing to refresh, so the work fails with status 0 and
        // an empty message.
        if (session.token == null) throw new HttpStatusException("", 0);

        HashMap<String, String> authParameters = new HashMap<>();
        authParameters.put("grant_type", "refresh_token");
        authParameters.put("client_id", "YOUR_OAUTH_CLIENT_ID");
        // Only the refresh token is sent; setToken then replaces the whole token with the parsed
        // reply.
        authParameters.put("refresh_token", session.token.refreshToken);

        warm.headers.clear();

        String tokenUrl = Strings.concat(new StringBuilder(), session.restUrl, "/oauth2/token");
        IndexedValue response = (IndexedValue) warm.execute(
            new URL(tokenUrl),
            new RequestCallbacks(5, authParameters));

        int responseCode = response.index;
        String responseContent = (String) response.value;
        // Any status other than 200 aborts with the body and the status code, as in the code
        // exchange.
        if (responseCode != 200) throw new HttpStatusException(responseContent, response.index);

        OAuthToken token = new OAuthToken();
        BoxcastAuth.checkStatus(response);
        blob.devson.Populator.populate(session.http.parse(responseContent), token, false);

        long timestamp = System.currentTimeMillis();
        // Uses the same expiry rule as the code exchange: expires_in seconds from now, stored in
        // milliseconds.
        token.expiresAt = token.expiresIn * 1000L + timestamp;
        session.setToken(token);

        return null;
      }

      default: {
        // Every kind other than 0 fetches the own licenses; this includes kind 9, which
        // ActionCallbacks uses.
        BackendClient client = (BackendClient) owner;
        return (LicensesDto) client.fetch(new LicensesDto(), "/licenses/own");
      }
    }
  }

  @Override
  public void onAction(int kind, Widget widget) {
    // Wraps the panel's current value in an Item and passes it, with the widget kind, to the
    // panel's owner; the widget itself is not used.
    blob.prefs.ValuePanel panel = (blob.prefs.ValuePanel) owner;
    blob.listing.Item event = new blob.listing.Item<>();
    event.value = panel.value;
    ((blob.listing.IndexedCallback) panel.owner).accept(kind, event);
  }

}
