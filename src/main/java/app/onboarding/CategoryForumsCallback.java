/*
 * Receives the forums-by-category reply and finishes the Observable built by
 * OnboardingForumRepository.fetchForumsByCategory. A non-null reply is cast to a JSONObject and
 * grouped by formatCategoryForums using the requested category ids, while a null reply skips
 * parsing. Either way one value, which may be null, is emitted before completion.
 */
package app.onboarding;

import account.request.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rx.Emitter;

public class CategoryForumsCallback extends ApiClient.AjaxCallback {
    public final OnboardingForumRepository repository;
    public final ArrayList<String> categoryIds;
    public final Emitter emitter;

    public CategoryForumsCallback(OnboardingForumRepository repository,
            ArrayList<String> categoryIds, Emitter emitter) {
        this.repository = repository;
        this.categoryIds = categoryIds;
        this.emitter = emitter;
    }

    @Override public void onResponse(Object object) {
        LinkedHashMap<String, ArrayList> forums = null;
        if (object != null) {
            forums = repository.formatCategoryForums(
                    (JSONObject) object, categoryIds);
        }
        emitter.onNext(forums);
        emitter.onCompleted();
    }
}
