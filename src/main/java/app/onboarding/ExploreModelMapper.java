/*
 * Turns a raw explore search reply into an ExploreModel inside an Rx map step. When the parsed
 * reply has a data object, a model is built and its category list is filled from the optional
 * "category" object. The model is then cached under the explore key before being returned.
 * Otherwise null is returned and nothing is cached.
 */
package app.onboarding;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.search.ExploreModel;

import app.cache.CacheManager;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.functions.Func1;

public class ExploreModelMapper implements Func1<Object, ExploreModel> {
    public final OnboardingForumRepository repository;

    public ExploreModelMapper(OnboardingForumRepository repository) {
        this.repository = repository;
    }

    @Override public ExploreModel call(Object o) {
        JSONObject data = ApiResponse.parse(o).data;
        ExploreModel exploreModel = null;

        if (null != data) {
            exploreModel = new ExploreModel();
            if (data.has("category")) {
                exploreModel.setCategoriesList(InterestTagBean.getFeedInerestTags(
                        data.optJSONObject("category")));
            }

            // Cache write failures are swallowed, so the mapped model still reaches the
            // subscriber.
            try {
                CacheManager.getInstance(repository.appContext).put("tk_explore_v1",
                        exploreModel, -1);
            } catch (Exception e) {}
        }

        return exploreModel;
    }
}
