/*
 * Checks that ImageUploader.uploadImage turns a file Uri or a content Uri into a POST to
 * me/staging_resources carrying an image/png "file" parameter, and that it rejects an https Uri
 * and a file that does not exist.
 */
package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** The Graph staging upload a file or content Uri becomes, and the Uris it refuses. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    /**
     * Asserts the shape every staging request shares (graph path, POST, PNG "file" parameter) and
     * returns that parameter, so a caller can also check the wrapped resource.
     */
    private static GraphRequest.ParcelableResourceWithMimeType staged(GraphRequest request) {
        assertEquals("me/staging_resources", request.getGraphPath());
        assertEquals(HttpMethod.POST, request.getHttpMethod());
        GraphRequest.ParcelableResourceWithMimeType resource = request.getParameters().getParcelable("file");
        assertEquals("image/png", resource.getMimeType());
        return resource;
    }

    @Test
    public void fileAndContentUrisBecomeStagingRequests() throws Exception {
        File image = File.createTempFile("photo", ".png");
        // The temp file is given a few bytes of content; for this file Uri only staged's
        // assertions apply.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        staged(ImageUploader.uploadImage(null, Uri.fromFile(image), null));

        Uri content = Uri.parse("content://media/external/images/media/7");
        // For a content Uri the wrapped resource is that same Uri.
        assertEquals(content, staged(ImageUploader.uploadImage(null, content, null)).getResource());

        assertThrows(FacebookException.class, () -> ImageUploader.uploadImage(null, Uri.parse("https://example.com/a.png"), null));
        // The missing file sits in the temp file's real directory; it fails with
        // FileNotFoundException, not with the FacebookException that a non-file, non-content Uri
        // gets.
        assertThrows(FileNotFoundException.class, () -> ImageUploader.uploadImage(null, Uri.fromFile(new File(image.getParent(), "missing.png")), null));
    }
}
