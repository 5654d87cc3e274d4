package com.huawei.account;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The child flag of the signed-in account, taken from its birth date: a child account gets the
 * square's no-data view and is sent as isChild at login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest {

    private static String birthDate(int yearsAgo, int dayOffset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -yearsAgo);
        date.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date.getTime());
    }

    @Test
    public void countsAnAccountAsAChildUntilItsFifteenthBirthday() {
        UserAccountManager manager = UserAccountManager.getInstance();
        manager.setChildFlagByBirthDate(birthDate(15, 3));
        assertEquals("true", manager.getIsChild());
        manager.setChildFlagByBirthDate(birthDate(15, -3));
        assertEquals("false", manager.getIsChild());
    }
}
