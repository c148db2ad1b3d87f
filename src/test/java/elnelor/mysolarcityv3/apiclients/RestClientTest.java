package elnelor.mysolarcityv3.apiclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elnelor.mysolarcityv3.TestSupport;
import elnelor.mysolarcityv3.constants.MyElneLorApi;
import elnelor.mysolarcityv3.interfaces.ResultsListener;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private String body;
    private Integer failureStatus;

    private final ResultsListener<String> listener = new ResultsListener<String>() {
        @Override
        public void onSuccess(String result) {
            body = result;
        }

        @Override
        public void onFailure(Throwable error, int statusCode) {
            failureStatus = statusCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.useLoginServer();
    }

    @Test
    public void getItemsHandsOnProfileOrFailure() {
        String email = TestSupport.newEmail();
        new NewAccountClient().CreateBasicAccount(email, "secret1");

        RestClient.getRestClientInstance().getItems(listener, MyElneLorApi.PROFILE + "?email=" + email);
        assertTrue(body, body.contains("\"" + email + "\""));
        assertNull(failureStatus);

        body = null;
        RestClient.getRestClientInstance().getItems(listener, MyElneLorApi.PROFILE + "?email=" + TestSupport.newEmail());
        assertEquals(Integer.valueOf(404), failureStatus);
        assertNull(body);
    }
}
