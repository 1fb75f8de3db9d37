// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.assets.RenderableSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A loaded 3D model. build() reads the model's file (file: or http: link) off the main thread and
 * completes on the main looper: with a model when the file is a GLB (it starts with "glTF"),
 * exceptionally when it is not or can't be read. A later build() with the same registry id gives
 * the first one's result without reading again.
 */
public class ModelRenderable {
    private static final Map<Object, CompletableFuture<ModelRenderable>> registry = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private RenderableSource source;
        private Object registryId;

        public Builder setSource(Context context, RenderableSource source) {
            this.source = source;
            return this;
        }

        public Builder setRegistryId(Object registryId) {
            this.registryId = registryId;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = registry.get(registryId);
            if (future != null) {
                return future;
            }
            CompletableFuture<ModelRenderable> loading = new CompletableFuture<>();
            registry.put(registryId, loading);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            String link = source.getUri().toString();
            new Thread(() -> {
                try (InputStream in = new URL(link).openStream()) {
                    if (!new String(in.readNBytes(4), StandardCharsets.US_ASCII).equals("glTF")) {
                        throw new IOException("not a GLB model: " + link);
                    }
                    mainHandler.post(() -> loading.complete(new ModelRenderable()));
                } catch (IOException e) {
                    mainHandler.post(() -> loading.completeExceptionally(e));
                }
            }).start();
            return loading;
        }
    }
}
