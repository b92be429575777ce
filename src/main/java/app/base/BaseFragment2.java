/*
 * Function that maps a ForumStatus to BaseActivity2.forumStatusObservable for the held activity,
 * so a flatMap over statuses stores each one in that activity.
 */
package app.base;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

public class BaseFragment2 implements Func1 {
    public final BaseActivity2 activity;

    public BaseFragment2(BaseActivity2 activity) {
        this.activity = activity;
    }

    // 用 ForumStatus 生成一个 Observable
    @Override
    public Object call(Object forumStatus) {
        return BaseActivity2.forumStatusObservable(activity, (ForumStatus) forumStatus);
    }
}
