/*
 * Acts on the result of a redirect lookup for the link in key. On error it opens key directly and
 * ignores any failure; on a result it either opens key or hands the RedirectBean to FeedHelper.
 */
package ui.topic.list;

import app.core.ResourceUtil;
import app.model.link.RedirectBean;

import app.feed.helper.FeedHelper;

import rx.Subscriber;

public class ResultSubscriber extends Subscriber{
    public final BlogContentBuilder target;
    public final String key;
    
    public ResultSubscriber(BlogContentBuilder target, String key){
        this.target = target;
        this.key = key;
    }
    
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            ResourceUtil.openUrl(target.context, key);
        }catch (Exception ex){}
    }

    @Override
    public void onNext(Object o) {
        RedirectBean bean = (RedirectBean) o;
        // An openMode of 65536 opens the raw link; any other mode follows the redirect.
        if(65536 == bean.linkOpenMode.openMode)
            ResourceUtil.openUrl(target.context, key);
        else
            FeedHelper.openRedirect(target.context, bean);
    }
}
