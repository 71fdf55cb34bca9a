// Stand-in for android.support.media.ExifInterface, which picasso 2.71828 names; the support library is not served.
package android.support.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
