/*
 * Handles the categories reply fetched with onboarding=0 when OnboardingTagRepository.loadTags
 * finds nothing cached. It parses the second-level tags, stores them under the onboarding cache
 * key, then emits them once and completes.
 */
package app.onboarding;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import account.request.ApiClient;
import app.cache.CacheManager;

import java.util.ArrayList;

import rx.Emitter;

public class OnboardingTagsCallback extends ApiClient.AjaxCallback {

    public final OnboardingTagRepository repository;
    public final Emitter emitter;

    public OnboardingTagsCallback(OnboardingTagRepository repository, Emitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override public void onResponse(Object object) {
        ArrayList<InterestTagBean> tags = InterestTagBean.getSecondTags(object);
        // Stored with a lifetime argument of 86400, whereas the non-onboarding callback passes -1.
        CacheManager.getInstance(repository.context).put("cache_onboarding_key_v3",
                tags, 86400);
        emitter.onNext(tags);
        emitter.onCompleted();
    }
}
