// Stand-in for the image picker's MimeType: the image types a pick may offer.
package com.ralrafen;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }
}
