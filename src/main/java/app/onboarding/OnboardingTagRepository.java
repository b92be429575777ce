/*
 * Loads the interest category tags as an Observable, answering from the cache when it can and
 * otherwise fetching them. loadTags first compares the current language to a static key shared by
 * every instance and records in changed whether it differs. The isFromPost flag then picks the
 * onboarding=0 or onboarding=1 endpoint, each with its own cache key and callback. The cache is
 * read and the request made only on subscription.
 */
package app.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.cache.CacheManager;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class OnboardingTagRepository {
    /**
     * Static, so the language last seen is shared by every repository instance in the process.
     */
    public static String cachedKey = "";
    /**
     * Set on each loadTags call but read later, at subscription. A second loadTags call made
     * before the first Observable is subscribed therefore changes what the first one sees.
     */
    public boolean changed;
    public Context context;

    public OnboardingTagRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<ArrayList<InterestTagBean>> loadTags(boolean isFromPost) {
        // Because the key is compared first and stored afterwards, only the first call after a
        // language switch reports changed. For example, calls under en, en, de give false, false,
        // true once en is stored.
        if (cachedKey.equals(ForumUtils.getLanguage(context))) {
            changed = false;
        } else {
            changed = true;
            cachedKey = ForumUtils.getLanguage(context);
        }

        if (!isFromPost) {
            final String onBoardingUrl =
                    ForumUtils.appendAuthUrl(context,
                            "https://apis.forumhub.example/api/onboarding/categories?onboarding=0");
            return Observable.create(new Action1<Emitter<ArrayList<InterestTagBean>>>() {
                @Override public void call(Emitter<ArrayList<InterestTagBean>> emitter) {
                    ArrayList<InterestTagBean> tags = (ArrayList<InterestTagBean>) CacheManager
                            .getInstance(context)
                            .get("cache_onboarding_key_v3");

                    // This branch serves a cached list even after a language change.
                    if (tags != null) {
                        emitter.onNext(tags);
                        emitter.onCompleted();
                    } else {
                        new OkTkAjaxAction(context).syncGetObject(onBoardingUrl,
                                new OnboardingTagsCallback(OnboardingTagRepository.this, emitter));
                    }
                }
            }, Emitter.BackpressureMode.BUFFER);
        } else {
            final String notOnboardingUrl =
                    ForumUtils.appendAuthUrl(context,
                            "https://apis.forumhub.example/api/onboarding/categories?onboarding=1");
            return Observable.create(new Action1<Emitter<ArrayList<InterestTagBean>>>() {
                @Override public void call(Emitter<ArrayList<InterestTagBean>> emitter) {
                    ArrayList<InterestTagBean> tags = (ArrayList<InterestTagBean>) CacheManager
                            .getInstance(context)
                            .get("cache_not_onboarding_key_v3");
                    // Here a language change forces a refetch even when a cached list exists.
                    if (tags != null && !changed) {
                        emitter.onNext(tags);
                        emitter.onCompleted();
                    } else {
                        new OkTkAjaxAction(context).syncGetObject(notOnboardingUrl,
                                new NonOnboardingTagsCallback(OnboardingTagRepository.this, emitter));
                    }
                }
            }, Emitter.BackpressureMode.BUFFER);
        }
    }
}
