/*
 * Returns the SHA-1 digest of each signature the package manager reports for the calling app,
 * Base64-encoded and joined with colons, or an empty string if the package lookup or the digest
 * algorithm fails.
 */
package app.signing

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureHelper {
    @JvmStatic
    fun getSignatureSha1(ctx: Context): String {
        try {
            val info = ctx.packageManager.getPackageInfo(
                ctx.packageName, PackageManager.GET_SIGNATURES
            )
            val signatures = info.signatures
            val sb = StringBuilder()
            val md = MessageDigest.getInstance("SHA1")
            for (sig in signatures) {
                md.update(sig.toByteArray())
                // digest() resets the MessageDigest, so each entry covers one signature alone;
                // Base64.DEFAULT also ends each entry with a newline.
                sb.append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                sb.append(":")
            }
            // Drops the trailing colon; with no signatures the builder stays empty and "" is
            // returned.
            if (sb.isNotEmpty()) sb.setLength(sb.length - 1)
            return sb.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
