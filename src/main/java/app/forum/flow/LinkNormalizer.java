package app.forum.flow;

import rx.Observable;
import rx.Subscriber;

/**
 * Rewrites app link schemes to http and turns "&amp;" into "&". A null url emits "". It always
 * emits exactly one value and then completes.
 */
public class LinkNormalizer implements Observable.OnSubscribe<String> {
    public final CmsService handler;
    public final String url;

    public LinkNormalizer(CmsService handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String normalized = "";
        if (url != null) {
            String link;
            // app link schemes are turned into plain http links
            if (url.contains("tapa:")) {
                link = url.replace("tapa:", "http:").trim();
            } else if (url.contains("melvodex:")) {
                String withoutActivity = url.replace(" com.syledor.tapatalkpro.activity", "");
                link = (!url.contains("http") ? withoutActivity.replace("melvodex:", "http:")
                        : withoutActivity.replace("melvodex://", "")).trim();
            } else if (url.contains("melvodex-byo:")) {
                link = url.replace("melvodex-byo:", "http:").trim();
            } else if (url.contains("ttbyo-")) {
                link = url.replaceAll("ttbyo-\\d*:", "http:").trim();
            } else {
                link = url.trim();
            }
            normalized = link.replaceAll("&amp;", "&").trim();
        }
        subscriber.onNext(normalized);
        subscriber.onCompleted();
    }
}
