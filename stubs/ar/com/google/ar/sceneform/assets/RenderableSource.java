// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

/** Where a model's file is, and its format. */
public class RenderableSource {

    public enum SourceType {
        GLB
    }

    private final Uri uri;

    private RenderableSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Uri uri;

        public Builder setSource(Context context, Uri uri, SourceType sourceType) {
            this.uri = uri;
            return this;
        }

        public RenderableSource build() {
            return new RenderableSource(uri);
        }
    }
}
