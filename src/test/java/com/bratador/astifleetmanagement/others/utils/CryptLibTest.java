/*
 * Checks CryptLib's string encryption round trip, and that hashSha256 gives the key as leading hex
 * characters of the seed's digest.
 */
package com.bratador.astifleetmanagement.others.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import javax.crypto.BadPaddingException;

import org.junit.Test;

/** The body sealing that HttpRequester1 applies to a request and HttpRequester undoes on a reply. */
public class CryptLibTest {

    /**
     * Sixteen characters, one AES block, the length a CBC vector must have.
     */
    private static final String IV = "YOUR_16_CHAR_IV_";

    @Test
    public void aSealedBodyOpensWithTheSameSeedAndVector() throws Exception {
        String key = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
        // The en dash and rupee sign make the round trip cover multi-byte UTF-8, not just ASCII.
        String body = "{\"EmployeeId\":\"102\",\"Note\":\"Gate 2 – ₹ 40\"}";

        String sealed = new CryptLib().encrypt(body, key, IV);

        assertNotEquals(body, sealed);
        assertEquals(body, new CryptLib().decrypt(sealed, key, IV));
    }

    @Test
    public void theKeyIsTheLeadingHexOfTheSeedsSha256() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223", CryptLib.hashSha256("abc", 32));
        // A SHA-256 digest is 64 hex characters, so any length past 64 is capped at the full
        // digest.
        assertEquals(64, CryptLib.hashSha256("abc", 100).length());
    }

    @Test
    public void anotherSeedCannotOpenTheBody() throws Exception {
        String sealed = new CryptLib().encrypt("{\"Success\":true}", CryptLib.hashSha256("YOUR_KEY_SEED", 32), IV);
        try {
            // Decrypting with a key from a different seed must throw BadPaddingException rather
            // than return garbage.
            new CryptLib().decrypt(sealed, CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32), IV);
            fail("a body sealed under one seed opened under another");
        } catch (BadPaddingException expected) {
            // the padding check of AES/CBC/PKCS5 rejects the wrong key
        }
    }
}
