/*
 * Checks the account calls of AuthRepository and FeedRepository against TestServer.SERVER under
 * Robolectric. Each test runs the blocking repository calls through TestSupport.onExecutor and
 * then reads the outcome from PreferenceStore.prefs and from the Room database behind
 * App.Companion.getDatabase(). The tests share one server, so each uses its own user name; reusing
 * a name would take the register call down the taken-name path.
 */
package com.sellara.rolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.repository.AuthRepository;
import app.repository.FeedRepository;
import app.repository.PreferenceStore;
import app.ui.helper.AppUtils;
import com.sellara.rolly.dto.HashDataResult;
import com.sellara.rolly.dto.LoginResult;
import com.sellara.rolly.dto.LoginVm;
import com.sellara.rolly.entity.Feed;
import com.sellara.rolly.entity.Group;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    static {
        // Reading SERVER initialises TestServer before any test builds a request; the returned
        // port is discarded.
        TestServer.SERVER.getPort();
    }

    static LoginVm vm(String name, String password, List<Feed> feeds, List<Group> groups) {
        return new LoginVm(name, password, feeds, groups);
    }

    @Test
    public void registerThenLoginStoresTokenHashAndServerLists() throws Exception {
        Feed feed = TestSupport.feed("http://127.0.0.1/a.xml", "A");
        Group group = new Group(7, "Tech", 1);
        // Registration carries one feed and one group, which the server then holds as the
        // account's lists.
        HashDataResult<LoginResult> reg = TestSupport.onExecutor(() -> AuthRepository.instance.register(
                vm("alice", "secret1", Collections.singletonList(feed), Collections.singletonList(group))));
        assertTrue(reg.getSucceeded());
        // Logging in from a phone with nothing stored brings back the account's lists.
        TestSupport.onExecutor(() -> { App.Companion.getDatabase().feedDao().deleteAll(); return null; });
        HashDataResult<LoginResult> login = TestSupport.onExecutor(() -> AuthRepository.instance.login(
                vm("alice", "secret1", Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        assertTrue(login.getSucceeded());
        // After login the locally stored hash must equal the server's hash for the same account.
        assertEquals(TestServer.SERVER.getHash("alice"), PreferenceStore.prefs.getString("hash", null));
        // The token is stored with its "Bearer " prefix, in the form sent as an authorization
        // value.
        assertTrue(PreferenceStore.prefs.getString("token", "").startsWith("Bearer "));
        List<Feed> feeds = TestSupport.onExecutor(() -> App.Companion.getDatabase().feedDao().getAll());
        assertEquals(1, feeds.size());
        assertEquals("http://127.0.0.1/a.xml", feeds.get(0).getId());
        List<Group> groups = TestSupport.onExecutor(() -> App.Companion.getDatabase().groupDao().getAll());
        assertEquals("Tech", groups.get(0).getName());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        TestSupport.onExecutor(() -> AuthRepository.instance.register(
                vm("bob", "secret1", Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        HashDataResult<LoginResult> bad = TestSupport.onExecutor(() -> AuthRepository.instance.login(
                vm("bob", "wrong12", Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        assertFalse(bad.getSucceeded());
        // getErrorMessage maps the failure code to a string resource id, so two ints are compared
        // here.
        assertEquals(R.string.kg_login_invalid_input, AppUtils.INSTANCE.getErrorMessage(bad.getCode()));
        // Registering the same name a second time must fail with the taken-name message.
        HashDataResult<LoginResult> taken = TestSupport.onExecutor(() -> AuthRepository.instance.register(
                vm("bob", "secret1", Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        assertEquals(R.string.name_existed, AppUtils.INSTANCE.getErrorMessage(taken.getCode()));
    }

    @Test
    public void feedAddedWhileLoggedInChangesStoredHash() throws Exception {
        TestSupport.onExecutor(() -> AuthRepository.instance.register(
                vm("carol", "secret1", Collections.<Feed>emptyList(), Collections.<Group>emptyList())));
        String before = PreferenceStore.prefs.getString("hash", null);
        assertNotNull(before);
        Feed feed = TestSupport.feed("http://127.0.0.1/b.xml", "B");
        feed.setOrder(-1);
        // addFeed runs while the token from the registration above is stored, and it must report
        // success.
        assertTrue(TestSupport.onExecutor(() -> FeedRepository.INSTANCE.addFeed(feed)));
        String after = PreferenceStore.prefs.getString("hash", null);
        // The hash must move, and it must match the server's new hash, so adding a feed while
        // signed in reaches the server and stores the hash it returns.
        assertNotEquals(before, after);
        assertEquals(TestServer.SERVER.getHash("carol"), after);
    }
}
