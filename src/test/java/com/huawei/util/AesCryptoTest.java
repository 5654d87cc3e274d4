package com.huawei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.betasdk.util.StoragePaths;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account fields in the "user_account_info" preferences are stored as encryptHex with the key
 * StoragePaths.dataDir and read back with decryptHex and the same key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AesCryptoTest {

    @Test
    public void storedAccountFieldReadsBackWithTheSameKeyOnly() {
        String nickname = "测试员 Tester";
        String stored = AesCrypto.encryptHex(nickname, StoragePaths.dataDir);
        // A 16-byte IV and one cipher byte per UTF-8 byte, as uppercase hex.
        int utf8Length = nickname.getBytes(StandardCharsets.UTF_8).length;
        assertEquals(2 * (16 + utf8Length), stored.length());
        assertTrue(stored.matches("[0-9A-F]+"));
        assertEquals(nickname, AesCrypto.decryptHex(stored, StoragePaths.dataDir));

        // A fresh IV each time: the same field is stored differently but reads back the same.
        String storedAgain = AesCrypto.encryptHex(nickname, StoragePaths.dataDir);
        assertNotEquals(stored, storedAgain);
        assertEquals(nickname, AesCrypto.decryptHex(storedAgain, StoragePaths.dataDir));

        // Only the first 16 bytes of a key count, so the other key differs there.
        assertNotEquals(nickname, AesCrypto.decryptHex(stored, "another-key-0000"));
    }

    @Test
    public void emptyOrDamagedValuesReadAsEmpty() {
        assertEquals("", AesCrypto.encryptHex("", StoragePaths.dataDir));
        assertEquals("", AesCrypto.decryptHex("", StoragePaths.dataDir));
        // Shorter than the IV: nothing to decrypt.
        assertEquals("", AesCrypto.decryptHex("0A0B0C", StoragePaths.dataDir));
    }
}
