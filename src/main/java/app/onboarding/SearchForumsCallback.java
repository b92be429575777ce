package app.onboarding;

import com.melvodex.base.model.MelvodexForum;

import account.request.ApiClient;
import app.core.JsonFieldReader;
import app.network.request.ApiResponse;

import java.util.ArrayList;

import okhttp3.Call;

import rx.Emitter;

/**
 * Turns one search response into a single ForumSearchResult and then completes the emitter.
 */
public class SearchForumsCallback extends ApiClient.AjaxCallback {

        public final OnboardingForumRepository repository;
        public final Emitter emitter;

        public SearchForumsCallback(OnboardingForumRepository repository, Emitter emitter) {
            this.repository = repository;
            this.emitter = emitter;
        }

        @Override public void onResponse(Object object) {
            OnboardingForumRepository.ForumSearchResult result = null;

            ApiResponse apiResponse = ApiResponse.parse(object);
            // The result stays null when the response can't be parsed or has no data. Otherwise
            // success is copied as given, so forums may be set even when success is false. forums
            // is null when "melvodex_forums" is missing or empty.
            if (apiResponse != null && apiResponse.data != null) {
                ArrayList<MelvodexForum> forums = repository.parseForums(new JsonFieldReader(
                        apiResponse.data).getJsonArray("melvodex_forums",
                        JsonFieldReader.DEFAULT_JSON_ARRAY));

                result = new OnboardingForumRepository.ForumSearchResult();
                result.success = apiResponse.success;
                result.forums = forums;
            }

            emitter.onNext(result);
            emitter.onCompleted();
        }

        @Override
        public void onError(Call call, Exception e) {
            onResponse(null);
            emitter.onError(e);
        }
    }
