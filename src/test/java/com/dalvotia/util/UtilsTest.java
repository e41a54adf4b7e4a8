/*
 * Exercises the util package under Robolectric: CryptoUtils round trips and hashing, CommonUtils'
 * ID-card check, AccountDatabase's save, query and delete on the "account" table, and the ordering
 * of RecordInfo. The account tests all write through the one save helper. They then read back
 * either through AccountDatabase or with raw SQL on AccountDbHelper's database, so both the
 * store's API and the rows it actually keeps are checked. Each call builds a new AccountDatabase
 * on the Robolectric application, so only the stored rows carry over between steps.
 */
package com.dalvotia.util;

import android.content.ContentValues;

import com.dalvotia.bean.RecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void encodeThenDecodeGivesTheInputBack() throws Exception {
        String longer = "{\"ac\":\"htg_login\",\"userInfo\":{\"username\":\"player01\",\"password\":\"secret-password-123\"}}";
        // The guard proves the longer sample is above 57 bytes, the size the final assertion
        // relies on to expect a line break inside its encoded form.
        assertTrue(longer.getBytes().length > 57);
        // The samples cover one, two and three characters, multi-byte UTF-8 text and the long
        // JSON, so short inputs and non-ASCII input all go through the round trip.
        for (String text : new String[]{"a", "ab", "abc", "账号登录", longer}) {
            String encoded = CryptoUtils.encode(text);
            assertNotEquals(text, encoded);
            assertEquals(text, CryptoUtils.decode(encoded));
        }
        assertTrue(CryptoUtils.encode(longer).contains("\n"));
    }

    @Test
    public void hashStringIsTheUpperCaseMd5() {
        // The expected value is the MD5 of "hello" in upper-case hex; an empty input must give an
        // empty string.
        assertEquals("5D41402ABC4B2A76B9719D911017C592", CryptoUtils.hashString("hello"));
        assertEquals("", CryptoUtils.hashString(""));
    }

    @Test
    public void idCardRule() {
        // These are valid 18-character numbers, one ending in X. Changing the last digit, dropping
        // one character or putting a letter in the body must each fail.
        assertTrue(CommonUtils.isIdCard("11010519491231002X"));
        assertTrue(CommonUtils.isIdCard("440301199001010012"));
        assertFalse(CommonUtils.isIdCard("440301199001010013"));
        assertFalse(CommonUtils.isIdCard("44030119900101001"));
        assertFalse(CommonUtils.isIdCard("4403011990A1010012"));
    }

    @Test
    public void accountStoreKeepsOneRowPerNameNewestFirst() {
        // Alice is saved twice, so her row at date 3000 must replace the one at 1000 rather than
        // add a second row.
        save("alice", "pw1", 1000L);
        save("bob", "pw2", 2000L);
        save("alice", "pw3", 3000L);

        // queryAll must return one row per name, newest first: alice (3000) before bob (2000).
        List<RecordInfo> all = new AccountDatabase(RuntimeEnvironment.getApplication()).queryAll();
        assertEquals(2, all.size());
        assertEquals("alice", all.get(0).getName());
        assertEquals("bob", all.get(1).getName());
        RecordInfo alice = new AccountDatabase(RuntimeEnvironment.getApplication()).queryByName("alice");
        // queryByName must find the same row id that queryAll listed.
        assertEquals(all.get(0).getId(), alice.getId());

        // Deleting by the id found above must leave only bob.
        new AccountDatabase(RuntimeEnvironment.getApplication()).delete("account", alice.getId());
        all = new AccountDatabase(RuntimeEnvironment.getApplication()).queryAll();
        assertEquals(1, all.size());
        assertEquals("bob", all.get(0).getName());
    }

    @Test
    public void recordsSortOldestFirst() {
        RecordInfo later = new RecordInfo();
        later.setName("later");
        later.setDate("2000");
        RecordInfo earlier = new RecordInfo();
        earlier.setName("earlier");
        earlier.setDate("1000");
        List<RecordInfo> records = new ArrayList<RecordInfo>(Arrays.asList(later, earlier));
        // The dates are strings here. The sort goes through RecordInfo's own ordering, which must
        // place "1000" before "2000".
        Collections.sort(records);
        assertEquals(Arrays.asList(earlier, later), records);
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        save("carol", "old", 1000L);
        save("carol", "new", 2000L);
        // A raw query bypasses AccountDatabase to prove that exactly one row exists for carol and
        // that it holds the newer pwd.
        android.database.Cursor cursor = new AccountDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select pwd from account where name = ?", new String[]{"carol"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("new", cursor.getString(0));
        cursor.close();
    }

    /**
     * Every save passes the date as its decimal text, the same form that RecordInfo dates take in
     * the sort test.
     */
    private static void save(String name, String pwd, long date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pwd", pwd);
        values.put("date", String.valueOf(date));
        new AccountDatabase(RuntimeEnvironment.getApplication()).save("account", values);
    }
}
