// Stand-in for the support library's ExifInterface (com.android.support:exifinterface, which Maven
// Central does not serve): Picasso reads a photo file's orientation through it; the platform's
// ExifInterface does the work.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
