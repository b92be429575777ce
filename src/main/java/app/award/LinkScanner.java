/*
 * Rx source that scans html with bbcodeUtil.linkPattern and emits each link it finds, then
 * completes once. When group 1 holds a URL, it emits that URL and records it in linkMap with group
 * 2 as the text, skipping links whose text begins with an [img tag. When group 1 is empty, it
 * emits group 3 if present. Long link texts are also collected into linkList.
 */
package app.award;

import com.melvodex.postlib.model.BBcodeUtil;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class LinkScanner implements Observable.OnSubscribe {
     public final BBcodeUtil bbcodeUtil;
     public final String html;
     public final ArrayList linkList;
     public final HashMap linkMap;

    public LinkScanner(BBcodeUtil bbcodeUtil, String html, ArrayList linkList, HashMap linkMap) {
        this.bbcodeUtil = bbcodeUtil;
        this.html = html;
        this.linkList = linkList;
        this.linkMap = linkMap;
    }

    @Override
    public void call(Object subscriber) {
        // The argument is expected to be an Rx Subscriber; any other type throws here.
        Observer observer = (Subscriber) subscriber;
        Matcher matcher = bbcodeUtil.linkPattern.matcher(html);
        while (matcher.find()) {
            if (StringUtils.isNotEmpty(matcher.group(1))) {
                // The check ignores case, so a link that wraps an [IMG] tag is neither recorded
                // nor emitted.
                if ((!StringUtils.isNotEmpty(matcher.group(2))) || (!matcher.group(2).toLowerCase().startsWith("[img".toLowerCase()))) {
                    // Text longer than 60 characters is queued as an entry whose url and label are
                    // both that text.
                    if ((StringUtils.isNotEmpty(matcher.group(2))) && (matcher.group(2).length() > 60)) {
                        linkList.add(new LinkEntry(matcher.group(2), matcher.group(2)));
                    }
                    linkMap.put(matcher.group(1), matcher.group(2));
                    observer.onNext(matcher.group(1));
                }
            } else {
                if (StringUtils.isNotEmpty(matcher.group(3))) {
                    observer.onNext(matcher.group(3));
                }
            }
        }
        // Completion is signalled only after every match has been handled.
        observer.onCompleted();
    }
}
