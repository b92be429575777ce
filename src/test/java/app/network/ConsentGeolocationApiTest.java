/*
 * Builds a Retrofit client for GeolocationApi with the kotlinx.serialization converter and checks
 * the decoded country. It calls the Kotlin suspend method fetchGeolocation from Java through
 * runBlocking. The request goes to a fixed host that the servers started before the class answer.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.retrofit.serialization.SerializationConverterFactory;
import app.retrofit.serialization.SerializerHolder;
import com.selmemex.mobilesdk.model.Geolocation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.serialization.json.Json;
import okhttp3.MediaType;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import retrofit2.Retrofit;
import stubserver.StubServers;

/** The consent manager's geolocation call (GeolocationApi) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsentGeolocationApiTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void fetchesTheCountryTheGdprCheckUses() throws Exception {
        // Json.Default, wrapped in SerializerHolder.FormatSerializer and given the JSON media
        // type, decodes the Geolocation body.
        GeolocationApi api = new Retrofit.Builder()
                .baseUrl("https://geo.consent-sdk.example")
                .addConverterFactory(new SerializationConverterFactory(MediaType.get("application/json"),
                        new SerializerHolder.FormatSerializer(Json.Default)))
                .build()
                .create(GeolocationApi.class);
        // The lambda gets the coroutine scope and continuation and passes the continuation as the
        // suspend method's last parameter, which is how Java calls a Kotlin suspend function.
        // runBlocking holds the test thread until the Response is back.
        Response<Geolocation> r = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.fetchGeolocation(cont));
        assertTrue(r.isSuccessful());
        assertEquals("DE", r.body().getCountry());
    }
}
