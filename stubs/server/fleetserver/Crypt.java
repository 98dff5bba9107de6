package fleetserver;

import com.bratador.astifleetmanagement.others.utils.CryptLib;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The body cipher of the company server: AES/CBC with the app's own CryptLib, a key made of the
 * first 32 hex digits of SHA-256 of a seed, and a 16-character IV. The app's requesters use the
 * key pairs listed under "cipher" in the seed file; a body is opened with whichever pair it was
 * sealed with, and the reply is sealed with the same pair.
 */
final class Crypt {

    /** One key and IV pair. */
    static final class Pair {
        final String key;
        final String iv;

        Pair(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }

        String seal(String text) throws Exception {
            return new CryptLib().encrypt(text, key, iv);
        }

        String open(String text) throws Exception {
            return new CryptLib().decrypt(text, key, iv);
        }
    }

    /** A body opened: its text and the pair that opened it. */
    static final class Opened {
        final String text;
        final Pair pair;

        Opened(String text, Pair pair) {
            this.text = text;
            this.pair = pair;
        }
    }

    private final List<Pair> pairs = new ArrayList<>();

    Crypt(Iterable<JsonElement> cipherSetting) throws Exception {
        for (JsonElement e : cipherSetting) {
            JsonObject o = e.getAsJsonObject();
            pairs.add(new Pair(CryptLib.hashSha256(o.get("keySeed").getAsString(), 32), o.get("iv").getAsString()));
        }
    }

    /**
     * Opens a sealed body. A pair that is not the body's own fails on the padding or yields
     * control characters; null when no pair opens it.
     */
    Opened open(String body) {
        for (Pair pair : pairs) {
            try {
                String text = pair.open(body.trim());
                if (isText(text)) {
                    return new Opened(text, pair);
                }
            } catch (Exception notThisPair) {
                // the next pair is tried
            }
        }
        return null;
    }

    private static boolean isText(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\uFFFD' || (c < 0x20 && c != '\n' && c != '\r' && c != '\t')) {
                return false;
            }
        }
        return true;
    }
}
