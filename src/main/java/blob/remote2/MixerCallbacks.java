/*
 * Runs one of several actions on an owner and an extra argument, both set at construction. kind
 * picks the branch in onIntChanged and run, while fire and createView cast owner and argument to
 * fixed types. Branch 0 of run completes an OAuth authorization-code exchange: it parses the
 * redirect query and posts the code and verifier as a form through RequestCallbacks kind 5. It
 * then parses the reply into a token with an absolute expiry, sets that token on the session and
 * saves it to secret storage.
 */
package blob.remote2;

import lombok.SneakyThrows;
import blob.boxcast.BoxcastAuth;
import blob.f0.Dimens;
import blob.convert.Converters;
import blob.layer.Log2;
import blob.layout2.ActionTask;
import blob.layout2.LayoutPanel;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.layouts.LayoutEditorScreen;
import blob.account.LicenseLinker;
import blob.listeners.ItemValueListener;
import blob.listeners.IntListener;
import blob.coloreditor.MixConfigPanel;
import blob.coloreditor.ColorEditorPanel;
import blob.surface.PaflFactory;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.timing2.BlockingTask;
import blob.text.Strings;
import blob.timing.Tickable;
import blob.listing.ViewFactory;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.core.settings.secret.SecretStorage;
import org.dranevik.protocols.web.client.OAuthToken;

public final class MixerCallbacks implements
    AsyncTask.Work,
    IntListener,
    ViewFactory,
    Tickable {

  public final int kind;
  /**
   * The type of argument depends on kind: a colour array, connection settings, a name filter, a
   * list of layout items or an integer slot.
   */
  public final Object owner, argument;

  public MixerCallbacks(int kind, Object owner, Object argument) {
    this.kind = kind;
    this.owner = owner;
    this.argument = argument;
  }

  @Override
  public void fire() {
    blob.bindings3.DelayedResult provider = (blob.bindings3.DelayedResult) owner;
    blob.queue.MessageQueue ui = (blob.queue.MessageQueue) argument;
    // On timeout the pending selection completes on the main queue without the missing reports.
    if (provider.pending == null) return;
    ui.post(provider::finish);
  }

  @Override
  public void onIntChanged(int index) {
    switch (kind) {
      case 1: {
        ColorEditorPanel dialog = (ColorEditorPanel) owner;
        Color[] toSet = (Color[]) argument;
        MixConfigPanel stereometer = dialog.host;
        // Option 0 applies a copy of the whole palette; any other option applies only the
        // currently selected colour, as a one-element array.
        if (index == 0) stereometer.colors = Dimens.copyColors(toSet);
        else stereometer.colors = new Color[]{(Color) dialog.selectedColors.value};
        break;
      }
      case 3: ((ItemValueListener) owner).onItemValue(index, (MixerConnectionSettings) argument); break;
      case 4: {
        LicenseLinker.EmailDialog dialog = (LicenseLinker.EmailDialog) owner;
        blob.slider.listener.NameFilter callback = (blob.slider.listener.NameFilter) argument;
        blob.pref.StringValue emailModel = dialog.emailModel;
        blob.textlabel.TextLabel errorLabel = dialog.errorLabel;
        // While an error is shown, further confirms are ignored. An empty address sets the error
        // and keeps the dialog open.
        if (!errorLabel.text.isEmpty()) return;
        if (emailModel.value.isEmpty()) errorLabel.setText("Email address required");
        else {
          callback.accepts(emailModel.value);
          dialog.dismiss();
        }
        break;
      }
      case 5: {
        LayoutEditorScreen screen = (LayoutEditorScreen) owner;
        List items = (List) argument;
        // Options 0 and 1 post the same copy task to the main thread, with converter 12 or
        // PaflFactory 14; any other option does nothing.
        if (index == 0) {
          LayoutPanel copier = screen.cui.itemManager;
          new BlockingTask(new ActionTask(copier, items, new Converters(12), 0)).postToMainThread();
        } else if (index == 1) {
          LayoutPanel copier = screen.cui.itemManager;
          new BlockingTask(new ActionTask(copier, items, new PaflFactory(14), 0)).postToMainThread();
        }
        break;
      }
      // Any kind other than 1, 3, 4 and 5 ends here, including 0, and it needs argument to be an
      // Integer slot.
      default: blob.console5.ControlHelpers.advanceCircular((blob.binding7.Slot<Integer>) argument, owner);
    }
  }

  @Override
  public TableRow createView(blob.screen.ActivityNavigator ui, int contentWidth, ColumnSpec[] columns) {
    blob.midi3.DeviceControlsPage.ControlsView controller = (blob.midi3.DeviceControlsPage.ControlsView) owner;
    blob.menu3.MenuEntry[] actions = (blob.menu3.MenuEntry[]) argument;
    blob.rows.ActionGroupPage table = new blob.rows.ActionGroupPage<>(ui, contentWidth, columns, actions);
    // The presenter must be set here, because ActionCallbacks.onIntValue requires it to be
    // non-null.
    table.presenter = controller;
    return table;
  }

  @SneakyThrows
  @Override
  public Object run() throws HttpStatusException, IOException {
    switch (kind) {
      case 0: {
        RemoteConnectPage auth = (RemoteConnectPage) owner;
        URI callback = (URI) argument;

        BoxcastAuth session = auth.oauth;
        HttpClient web = session.headers;

        // Without a code verifier, the exchange is skipped: only a warning is logged and null is
        // returned.
        if (session.codeVerifier == null)
          Log2.warn("Auth interrupted");
        else {
          // Exchange the authorization code from the redirect for a token
          final String QUERY = callback.getRawQuery();
          // Each pair splits on its first '=' only, so values may contain '='. For example,
          // "code=a%3Db&state=x" yields code "a=b" and state "x", and a bare "flag" maps to "". A
          // repeated key keeps its last value.
          String[] paramPairs = QUERY.split("&");
          HashMap<String, String> parameters = new HashMap<>();
          for (String pair : paramPairs) {

            String[] splitAsArray = pair.split("=", 2);
            String key, value;

            try {
              key = URLDecoder.decode(splitAsArray[0], "UTF-8");
              value = splitAsArray.length > 1 ?
                  URLDecoder.decode(splitAsArray[1], "UTF-8") : "";
              parameters.put(key, value);
            } catch (UnsupportedEncodingException ignored) {
            }
          }

          // A missing code is sent as an empty string.
          String code = parameters.getOrDefault("code", "");
          String state = parameters.get("state");

          HashMap<String, String> authParameters;
          authParameters = new HashMap<>();
          authParameters.put("grant_type", "authorization_code");
          authParameters.put("client_id", "YOUR_OAUTH_CLIENT_ID");
          authParameters.put("redirect_uri", session.redirectUri);
          authParameters.put("code", code);
          authParameters.put("code_verifier", session.codeVerifier);

          // Empties the client's header map before the token request.
          web.headers.clear();

          String tokenUrl = Strings.concat(new StringBuilder(), session.restUrl, "/oauth2/token");
          // RequestCallbacks kind 5 takes the map as its owner and sends it as a url-encoded form
          // POST. The result pairs the status code, in index, with the body, in value.
          IndexedValue response = (IndexedValue) web.execute(
              new URL(tokenUrl),
              new RequestCallbacks(5, authParameters));

          int code_ = response.index;
          String text = (String) response.value;
          // Any status other than 200 aborts with the response body and the status code.
          if (code_ != 200) throw new HttpStatusException(text, response.index);

          OAuthToken token = new OAuthToken();
          BoxcastAuth.checkStatus(response);
          blob.devson.Populator.populate(session.http.parse(text), token, false);

          long timestamp = System.currentTimeMillis();
          // expires_in is in seconds and becomes an absolute time in milliseconds; for example,
          // 3600 at time T gives T + 3,600,000. The 1000L makes the product a long.
          token.expiresAt = token.expiresIn * 1000L + timestamp;
          session.setToken(token);

          // Copies the session token into secret storage and writes the settings file.
          SecretStorage secrets = auth.mixService.secretStorage;
          secrets.remoteMixToken = session.token;
          secrets.saveSettingsFile();
        }
        return null;
      }

      // Only kind 0 has work; any other kind throws.
      default: throw new IllegalStateException();
    }
  }

}
