/*
 * Turns a link string into a LinkOpenModeBean for one subscriber. An empty or bare-scheme link
 * gets open mode 7 and is emitted at once. Otherwise the UTF-8-decoded link is scanned for query
 * parameters, campaign and id values are copied into the bean, and FeedHelper.resolveUrl's result
 * is copied onto it before emitting. Any decoding or resolution exception ends the stream with
 * onError.
 */
package app.forum.flow;

import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.model.link.LinkOpenModeBean;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class UtmParamParser implements Observable.OnSubscribe<LinkOpenModeBean> {

    public final String url;

    public UtmParamParser(CmsService handler, String url) {
        this.url = url;
    }

    @Override
    public void call(Subscriber<? super LinkOpenModeBean> subscriber) {
        LinkOpenModeBean linkBean = new LinkOpenModeBean(url);
        if (StringUtils.isEmpty(url) || "melvodex://".equalsIgnoreCase(url)
                || "tapa://".equalsIgnoreCase(url) || "http://".equals(url)) {
            linkBean.openMode = 7;
            subscriber.onNext(linkBean);
            subscriber.onCompleted();
            return;
        }

        try {
            String deCode = URLDecoder.decode(url, "utf-8");
            // Each match is a key and value that follow "?", "&" or "|"; for example,
            // "a?utm_campaign=share&x=1" yields keys "utm_campaign" and "x". The key stops at the
            // first "=", and the value stops before the next "&" or "?".
            Matcher m = Pattern.compile("([\\?|&])(.+?)=([^&?]*)").matcher(deCode);
            while (m.find()) {
                if ("utm_campaign".equalsIgnoreCase(m.group(2).trim())) {
                    linkBean.shareType = m.group(3).trim();
                }
                if ("utm_piwikid".equalsIgnoreCase(m.group(2).trim())) {
                    linkBean.location = m.group(3).trim();
                }
                try {
                    // Unlike the utm keys, this check is case-sensitive and does not trim the key
                    // or value.
                    if ("location".equals(m.group(2))) {
                        if ("app_resubscribe".equals(m.group(3))) {
                            linkBean.openMode = 9;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // copyTo runs after the loop, so any field it writes takes precedence over values set
            // above.
            FeedHelper.resolveUrl(deCode).copyTo(linkBean);
            subscriber.onNext(linkBean);
            subscriber.onCompleted();

        } catch (Exception e) {
            subscriber.onError(e);
        }

    }
}
