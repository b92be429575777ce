package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/**
 * The backend JSON path: a form POST over HTTPS (as OkTkAjaxAction sends it), the body read by
 * JsonObjectCallback and ApiResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJsonCallTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static ApiResponse signIn(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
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
        return ApiResponse.parse(out[0]);
    }

    @Test
    public void signInAnswersTheAccount() {
        ApiResponse ok = signIn("rider@mail.example", "ride-on-42");
        assertTrue(ok.success);
        assertNotNull(ok.data);
        assertEquals(90001, ok.data.optInt("au_id"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        ApiResponse refused = signIn("rider@mail.example", "nope");
        assertFalse(refused.success);
        assertEquals(403, refused.code);
        assertTrue(refused.description, refused.description.contains("not correct"));
    }
}
