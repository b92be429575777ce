package app.kin.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.UserSession;
import app.feed.forum.TaskContext;
import app.feed.forum.UserTasksFetcher;
import app.forum.data.Task2;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** Earn tasks (kin/get_user_tasks) through UserTasksFetcher and KinTaskCallback against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EarnTasksTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static Object tasks() {
        return Observable.create(new UserTasksFetcher<Emitter<Object>>(new TaskContext(RuntimeEnvironment.getApplication())),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
    }

    @Test
    public void signedInUserGetsTasksWithRegisterDone() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "rider@mail.example");
        params.put("password", "ride-on-42");
        final Object[] out = new Object[1];
        new PostFormBuilder().url("https://sso.forum-service.example/v2/signin").params(params).build()
                .syncExecute(OkHttpUtils.getInstance(), new JsonObjectCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(Object response) {
                        out[0] = response;
                    }
                });
        UserSession.getInstance().updateUser(ApiResponse.parse(out[0]).data, false);

        List<?> list = (List<?>) tasks();
        assertEquals(3, list.size());
        Task2 register = (Task2) list.get(0);
        assertEquals("register", register.getAction());
        assertEquals(register.getTargetNumber(), register.getCurrentProgress());
    }

    @Test
    public void signedOutAnswerGivesNoList() {
        UserSession.getInstance().getPrefs().edit().clear().commit();
        assertNull(tasks());
    }
}
