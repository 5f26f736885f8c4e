package yf;

/** A local file handed to the upload calls; only its path is sent. */
public class UploadFile {
    public String path;

    public UploadFile(String path) {
        this.path = path;
    }
}
