/*
 * Handles the categories reply fetched with onboarding=1 when OnboardingTagRepository.loadTags
 * finds no usable non-onboarding cache. The second-level tags are parsed, stored under the
 * non-onboarding key, and then emitted once before completion.
 */
package app.onboarding;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import account.request.ApiClient;
import app.cache.CacheManager;

import java.util.ArrayList;

import rx.Emitter;

public class NonOnboardingTagsCallback extends ApiClient.AjaxCallback {
    public final OnboardingTagRepository repository;
    public final Emitter emitter;

    public NonOnboardingTagsCallback(OnboardingTagRepository repository, Emitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override public void onResponse(Object object) {
        ArrayList<InterestTagBean> tags = InterestTagBean.getSecondTags(object);
        // The cache is written before emitting, so the next loadTags call with an unchanged
        // language can answer from it.
        CacheManager.getInstance(repository.context).put(
                "cache_not_onboarding_key_v3",
                tags, -1);
        emitter.onNext(tags);
        emitter.onCompleted();
    }
}
