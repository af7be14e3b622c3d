/*
 * Checks SeckeyManager, fetched through getInstance with the Robolectric application on every
 * call, along three paths. A string passed through aesEncryptString comes back unchanged from
 * aesDecryptString. getPostRequestSign gives the same signature for maps whose entries are equal
 * whatever order they were put in, and a different one once a value changes. encryptPostParams
 * packs the parameters into a single encrypted entry that a SecurityKeyCipher built from the
 * manager's cipherKey can read, and decryptResponse reads what that cipher encrypts. The last test
 * reads the cipherKey field directly, so it depends on that field being reachable from this
 * package.
 */
package com.vivo.livewallpaper.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vivo.seckeysdk.SecurityKeyCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SeckeyManagerTest {

    private SeckeyManager manager() {
        return SeckeyManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void extraInfoSurvivesEncryptThenDecrypt() {
        String encrypted = manager().aesEncryptString("3;openId42");
        assertNotNull(encrypted);
        // Inequality with the input shows that the call changed the text rather than passing it
        // through.
        assertNotEquals("3;openId42", encrypted);
        assertEquals("3;openId42", manager().aesDecryptString(encrypted));
    }

    @Test
    public void signDependsOnValuesInKeyOrderNotOnMapOrder() {
        HashMap<String, String> first = new HashMap<>();
        first.put("b", "2");
        first.put("a", "1");
        HashMap<String, String> second = new HashMap<>();
        second.put("a", "1");
        second.put("b", "2");
        String sign = manager().getPostRequestSign(null, "url", first);
        // The exact signature is not fixed here; the test only requires it to be longer than 3
        // characters.
        assertTrue(sign.length() > 3);
        assertEquals(sign, manager().getPostRequestSign(null, "url", second));
        second.put("b", "3");
        assertNotEquals(sign, manager().getPostRequestSign(null, "url", second));
    }

    @Test
    public void serverReadsEncryptedParamsAndAppReadsEncryptedReply() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("openID", "o1");
        Map<String, String> sent = manager().encryptPostParams(params);
        // All parameters travel as one encrypted value, so the returned map has a single entry,
        // whatever its key.
        assertEquals(1, sent.size());

        // The server side holds the same app key as the app.
        SecurityKeyCipher server = SecurityKeyCipher.getInstance(null, manager().cipherKey);
        String query = new String(server.aesDecryptString(sent.values().iterator().next()), StandardCharsets.UTF_8);
        // The decrypted value is a key=value query string for the one parameter that was put in.
        assertEquals("openID=o1", query);

        String reply = server.aesEncryptToString("{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"code\":0}", manager().decryptResponse(reply));
    }
}
