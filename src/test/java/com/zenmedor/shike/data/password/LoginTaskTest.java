/*
 * Runs LoginTask directly against the stub server with chosen URLs and params, and reads the first
 * code the account logic sends. The codes are the logic's own message constants. The tests pin
 * which reply leads to which code, and that the stored token is sent with later profile requests.
 */
package com.zenmedor.shike.data.password;

import android.os.Message;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.data.mobile.ProfileApi;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules of a reply that logs in, and the token the later requests carry. */
public class LoginTaskTest extends AppTest {

    /**
     * A new listener is added on each call, so heard holds only this run's messages. The result is
     * the first one's code.
     */
    private static int run(String url, String params) throws Exception {
        final List<Message> heard = listen(AccountApi.class);
        LoginTask task = new LoginTask((LoginLogic) logic(AccountApi.class));
        task.url = url;
        task.params = params;
        task.execute();
        waitFor(() -> !heard.isEmpty());
        return heard.get(0).what;
    }

    @Test
    public void replyCodesBecomeLoginResults() throws Exception {
        // The token is emptied first, so a non-empty token afterwards comes from this login reply.
        BaseApplication.setToken("");
        assertEquals(268435457, run("https://api.server.example/simple/oauth_callback", "oid=10002&code=123456"));
        assertEquals("10002", BaseApplication.getCurrentUserId());
        assertFalse(BaseApplication.getToken().isEmpty());

        assertEquals(268435458, run("https://api.server.example/simple/oauth_callback", "oid=10002&code=bad"));
        BaseApplication.setToken("stale");
        // A page that needs login, asked with an unknown token, gives the same code seen again at
        // the end of the next test.
        assertEquals(268435473, run("https://api.server.example/ucenter/index", null));
        // An unknown path gives the same code as a refused login code.
        assertEquals(268435458, run("https://api.server.example/no/such/page", null));
    }

    @Test
    public void theLoginTokenTravelsAsXToken() throws Exception {
        loginNewUser();
        final List<Message> heard = listen(ProfileApi.class);
        ((ProfileApi) logic(ProfileApi.class)).loadUserCenter();
        waitFor(() -> !heard.isEmpty());
        assertEquals(1073741828, heard.get(0).what);

        // An unknown token turns the same request's result into that code, which shows the stored
        // token goes out with the request.
        BaseApplication.setToken("unknown");
        ((ProfileApi) logic(ProfileApi.class)).loadUserCenter();
        waitFor(() -> heard.size() == 2);
        assertEquals(268435473, heard.get(1).what);
    }
}
