/*
 * Builds a key by encrypting the text "client;application" through DesEncrypter and caches the
 * result. The key is recomputed only when either argument differs from the previous call, compared
 * null-safely by areEquals.
 */
package ca.ralvivio.util1.restful;

import ca.ralvivio.util1.encryption.DesEncrypter;
import ca.ralvivio.util1.encryption.EncryptionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyGenerator {

    private static final Logger logger = Logger.getLogger(KeyGenerator.class.getName());

    private String key;
    private String client;
    private String application;

    public String generate(String application, String client) {
        if(key == null || !areEquals(application, this.application) || !areEquals(client, this.client)) {
            this.application = application;
            this.client = client;

            // For example, client "c1" and application "app" give "c1;app"; a null argument
            // becomes the text "null".
            String raw = client + ";" + application;

            try {
                key = DesEncrypter.encryptMe(raw);
                // strip a trailing CR LF from the encrypted key
                byte[] bytes = key.getBytes();
                // Both getBytes and new String use the platform default charset.
                if(bytes[bytes.length-1]==0xA && bytes[bytes.length-2]==0xD) {
                    byte[] newbytes = new byte[bytes.length-2];
                    System.arraycopy(bytes, 0, newbytes, 0, newbytes.length);
                    key = new String(newbytes);
                }

            } catch (EncryptionException e) {
                // The failure is logged with both inputs, then rethrown unchecked.
                logger.log(Level.SEVERE, "Failed to generate key for application " + application + " and client " + client, e);
                throw new RuntimeException(e);
            }
        }
        return key;
    }

    /**
     * Two nulls count as equal and a single null as different; otherwise equals decides.
     */
    private static boolean areEquals(Object o1, Object o2) {
        if(o1 == null && o2 == null)
            return true;
        else if( o1 == null || o2 == null)
            return false;
        else {
            return o1.equals(o2);
        }
    }

}
