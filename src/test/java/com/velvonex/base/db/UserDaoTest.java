/*
 * Checks how UserDao stores and orders saved users on a fresh store per test. The latest login
 * comes first across all types when asked with 0, or within one type. A new login of a user moves
 * it first, while a password update changes only the password. Temporary accounts without an id
 * are kept once per name until a login gives them an id, after which deleting by name leaves the
 * logged-in record alone.
 */
package com.velvonex.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvonex.base.bean.User;
import com.velvonex.support.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Before
    public void setUp() {
        // Each test starts from an empty user store.
        TestEnv.fresh();
    }

    private static User user(String id, String name, int type) {
        User user = new User();
        user.setUserId(id);
        user.setUserName(name);
        user.setUserType(type);
        return user;
    }

    @Test
    public void latestLoginComesFirstAndUpdatesFollowTheUser() {
        UserDao dao = UserDao.getInstance();
        // An empty store has no latest user.
        assertNull(dao.getLatestLoginUser(0));
        dao.updateUser(user("1", "alice", User.UserType.ACCOUNT));
        dao.updateUser(user("2", "13800000002", User.UserType.PHONE));
        assertEquals("2", dao.getLatestLoginUser(0).getUserId());
        // Asking by type skips newer users of other types.
        assertEquals("1", dao.getLatestLoginUser(User.UserType.ACCOUNT).getUserId());

        // A new login of alice moves her first; a password change keeps the order.
        User alice = user("1", "alice", User.UserType.ACCOUNT);
        dao.updateUser(alice);
        alice.setPassword("new");
        // A password update for user 2 does not make it latest again.
        dao.updatePassword(user("2", "13800000002", User.UserType.PHONE));
        assertEquals("1", dao.getLatestLoginUser(0).getUserId());
        dao.updatePassword(alice);
        assertEquals("new", dao.getLatestLoginUser(0).getPassword());
        // Re-logging alice replaced her row rather than adding one.
        assertEquals(2, dao.queryAllUser(0).size());

        dao.deleteUser("1");
        // Deleting the latest user makes the next most recent one latest.
        assertEquals("2", dao.getLatestLoginUser(0).getUserId());
    }

    @Test
    public void aTempAccountIsKeptByNameUntilItsFirstLogin() {
        UserDao dao = UserDao.getInstance();
        dao.saveUser(user(null, "temp01", 0));
        dao.saveUser(user(null, "temp01", 0));
        // Saving the same name twice without an id keeps one row.
        assertEquals(1, dao.queryAllUser(0).size());
        dao.updateUser(user("9", "temp01", User.UserType.ACCOUNT));
        dao.deleteUserWithoutId("temp01");
        // Once temp01 logged in with id 9, deleting by name spares it.
        assertEquals("9", dao.getLatestLoginUser(0).getUserId());
        dao.saveUser(user(null, "temp02", 0));
        dao.deleteUserWithoutId("temp02");
        // temp02 never logged in, so deleting by name removes it and only user 9 remains.
        assertEquals(1, dao.queryAllUser(0).size());
    }
}
