package upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

object ImageUploader {
    /**
     *
     * @param accessToken the access token of a user to use for the upload.
     *
     * 为用户 uri 获取 GraphRequest 请求
     *
     * @param imageUri 参数可以是 File uri 或 Content uri
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadImage(accessToken: AccessToken?, imageUri: Uri, callback: GraphRequest.Callback?): GraphRequest {
        // The path is read before the scheme check. A file Uri with a null path falls through to
        // the content check and then to the exception.
        val filePath = imageUri.path
        if (Utility.isFileUri(imageUri) && filePath != null) {
            return uploadFile(accessToken, File(filePath), callback)
        } else if (Utility.isContentUri(imageUri)) {
            // A content Uri is passed as it is. The mime type is always "image/png", whatever the
            // content really holds.
            val resourceWithMimeType = GraphRequest.ParcelableResourceWithMimeType(
                imageUri,
                "image/png"
            )
            val params = Bundle(1)
            params.putParcelable(STAGING_PARAM, resourceWithMimeType)
            return GraphRequest(
                accessToken,
                "me/staging_resources",
                params,
                HttpMethod.POST,
                callback
            )
        }
        // Reached for any other scheme, and for a file Uri without a path.
        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }

    /**
     * Creates a new Request configured to upload an image to create a staging resource.
     *
     * @param accessToken the access token of a user to use for the upload.
     * @param file        the file containing the image to upload.
     * @param callback    a callback that will be called when the request is completed to handle
     * success or error conditions.
     * @return a Request that is ready to execute.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened. The descriptor is opened
        // read-only.
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resourceWithMimeType = GraphRequest.ParcelableResourceWithMimeType(
            fd,
            "image/png"
        )
        val params = Bundle(1)
        params.putParcelable(STAGING_PARAM, resourceWithMimeType)
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            params,
            HttpMethod.POST,
            callback
        )
    }

    /**
     * Parameter key under which the staged resource is sent.
     */
    private const val STAGING_PARAM = "file"
}
