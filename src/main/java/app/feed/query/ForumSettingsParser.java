/*
 * Receives the forum settings reply for ForumSettingsRequestAction and reports it on the Rx
 * emitter. When status is true it emits a ForumSettings and then completes. When status is false
 * it emits an error, and when the call itself fails it emits the network exception from onError.
 */
package app.feed.query;

import com.syledor.tapatalkpro.bean.ForumSettings;
import com.melvodex.base.util.TkRxException;

import account.request.ApiClient;
import app.core.JsonWrapper;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Emitter;

public class ForumSettingsParser extends ApiClient.AjaxCallback {

        public final ForumSettingsRequestAction request;
        public final Emitter emitter;

        public ForumSettingsParser(ForumSettingsRequestAction request, Emitter emitter) {
            this.request = request;
            this.emitter = emitter;
        }

        @Override
        public void onResult(Object obj) {
            if (obj instanceof JSONObject) {
                JsonWrapper json = new JsonWrapper((JSONObject) obj);
                // A missing status counts as JsonWrapper.DEFAULT_BOOLEAN.
                if (json.getBoolean("status", JsonWrapper.DEFAULT_BOOLEAN)) {
                    JsonWrapper wrapper = new JsonWrapper(json.getJsonObject("data"));
                    ForumSettings settings = new ForumSettings();
                    settings.setLogo(wrapper.getString("logo", ""));
                    settings.setCover(wrapper.getString("header_img", ""));
                    settings.setName(wrapper.getString("name", ""));
                    settings.setDescription(wrapper.getString("description", ""));
                    // Defaults differ by field when the keys are absent: deletion is off and the
                    // welcome message is on. String fields default to empty.
                    settings.setCanDeleteGroup(wrapper.getBoolean("can_delete", false));
                    settings.setPrimaryColor(wrapper.getString("color", ""));
                    settings.setEnableWelcomeMessage(wrapper.getBoolean("welcome_message_enable", true));
                    settings.setWelcomeMessage(wrapper.getString("welcome_message", ""));
                    // onNext comes before onCompleted, so a subscriber sees the settings once and
                    // then the end of the stream.
                    emitter.onNext(settings);
                    emitter.onCompleted();
                } else {
                    emitter.onError(new TkRxException("requesting failed"));
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            emitter.onError(e);
        }
    }
