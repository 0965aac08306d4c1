package ui.hover.image;

import app.hover.entity.ImageRequest;

/** The image request of a file:// or http(s):// path (made by ImageRequest.fromPath). */
public class UriImageEntity extends ImageRequest {

    public UriImageEntity() {
    }
}
