package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.core.ForumStatusManager;
import app.network.request.BaseResponseListener;

/** The stand-in forum (id 1704) as the app sees it, signed in as "rider". */
public final class PmTestSupport {

    public static final int FORUM_ID = 1704;

    public static ForumStatus signedInForum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(FORUM_ID);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        EngineResponse login = call(status, "login", "rider".getBytes(), "ride-on-42".getBytes());
        if (login == null || !login.isSuccess()) throw new AssertionError("login failed");
        forum.setUserId("2");
        forum.setUserName("rider");
        ForumStatusManager.getInstance().forumStatusCache.put(FORUM_ID, status);
        return status;
    }

    /** One engine call, waited for. */
    public static EngineResponse call(ForumStatus status, String method, Object... params) throws Exception {
        final EngineResponse[] out = new EngineResponse[1];
        MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                out[0] = response;
            }
        }, status, RuntimeEnvironment.getApplication(), null);
        engine.callAsync(method, new ArrayList<>(Arrays.asList(params)));
        waitFor(() -> out[0] != null);
        return out[0];
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private PmTestSupport() {
    }
}
