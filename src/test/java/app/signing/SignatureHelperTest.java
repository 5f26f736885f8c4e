/*
 * Checks that SignatureHelper.getSignatureSha1 joins, in stored order and with ':', the Base64
 * SHA1 digest of each signing certificate of the context's package, and returns an empty string
 * for a package that is not installed.
 */
package app.signing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

/** The SHA1 of the app's own signing certificates. */
@RunWith(RobolectricTestRunner.class)
public class SignatureHelperTest {
    private static String sha1(byte[] cert) throws Exception {
        // Base64.DEFAULT wraps its output and ends it with a newline, so each expected digest
        // carries one.
        return Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(cert), Base64.DEFAULT);
    }

    @Test
    public void hashesEachCertificateOfTheOwnPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] first = {1, 2, 3, 4};
        byte[] second = {9, 8, 7};
        // Replaces the package manager's record of this app's own signatures with two made-up
        // certificates.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(first), new Signature(second)};
        assertEquals(sha1(first) + ":" + sha1(second), SignatureHelper.getSignatureSha1(app));

        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        };
        // An unknown package name gives the empty string.
        assertEquals("", SignatureHelper.getSignatureSha1(other));
    }
}
