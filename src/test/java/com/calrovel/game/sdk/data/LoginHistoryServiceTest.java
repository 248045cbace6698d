/*
 * Saves login records through separate LoginHistoryService instances on one application context
 * and reads them back by game name, so the records persist across instances. Short sleeps give the
 * saves distinct times, which keeps the newest-first order fixed. The cases cover replacing an
 * account's earlier record in the same game, keeping games apart, storing quotes as written,
 * deleting by id and a null game name.
 */
package com.calrovel.game.sdk.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calrovel.game.sdk.data.bean.LoginHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryServiceTest {

    /**
     * Renders records as account=password separated by spaces and trimmed, so both order and
     * content compare as one string.
     */
    private static String accounts(List<LoginHistory> histories) {
        StringBuilder sb = new StringBuilder();
        for (LoginHistory h : histories) {
            sb.append(h.getAccount()).append('=').append(h.getPassword()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void saveReplacesTheSameAccountOfAGameNewestFirstAndDeleteRemoves() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        new LoginHistoryService(c).save("alice", "p1", "gameA");
        // 5 ms apart, so each save in gameA has a later time than the one before.
        Thread.sleep(5);
        new LoginHistoryService(c).save("bob", "p2", "gameA");
        Thread.sleep(5);
        new LoginHistoryService(c).save("alice", "p3", "gameB");
        // Quotes and SQL text must be stored and read back exactly as written.
        new LoginHistoryService(c).save("o'neil", "x\"; DROP TABLE login_history; --", "gameA");
        Thread.sleep(5);
        new LoginHistoryService(c).save("alice", "p4", "gameA"); // logs in again: replaced, now first

        List<LoginHistory> a = new LoginHistoryService(c).findbyGameNameAll("gameA");
        // alice=p1 is gone, replaced by p4, which comes first as the newest; the gameB record for
        // the same account is untouched.
        assertEquals("alice=p4 o'neil=x\"; DROP TABLE login_history; -- bob=p2", accounts(a));
        assertEquals("alice=p3", accounts(new LoginHistoryService(c).findbyGameNameAll("gameB")));
        assertEquals("gameA", a.get(0).getGameName());

        // Index 1 is the quoted record; deleting it by id leaves the other two in order.
        new LoginHistoryService(c).delete(a.get(1).getHistoryId());
        assertEquals("alice=p4 bob=p2", accounts(new LoginHistoryService(c).findbyGameNameAll("gameA")));
        assertEquals(0, new LoginHistoryService(c).findbyGameNameAll("gameC").size());

        new LoginHistoryService(c).save("carol", "p5", null); // a game without a name from /init
        assertEquals("carol=p5", accounts(new LoginHistoryService(c).findbyGameNameAll(null)));
    }
}
