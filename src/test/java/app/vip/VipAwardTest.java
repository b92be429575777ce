package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.UserSession;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.vip.restore.model.RestoreResult;
import stubserver.StubServers;

/**
 * VIP award on a post (vip/vip_award) through VipAwardClient against the backend stand-in: with no
 * paid VIP the award is refused, and the server's own message comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAwardTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    private static void signIn() {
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
    }

    private static RestoreResult award(String postId) {
        return new VipAwardClient(RuntimeEnvironment.getApplication())
                .requestVipAward(2, "Hulls Gulch is dry again", "101", postId, 2, 0, "no_receipt")
                .toBlocking().first();
    }

    @Test
    public void awardWithoutPaidVipIsRefused() {
        signIn();
        RestoreResult result = award("1001");
        assertFalse(result.getSuccess());
        assertEquals("Only VIP members can give awards.", result.getErrorStr());
    }

    @Test
    public void awardOnUnknownPostIsRefused() {
        signIn();
        RestoreResult result = award("999999");
        assertFalse(result.getSuccess());
        assertEquals("No such post.", result.getErrorStr());
    }
}
