// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.View;

/** The view where the camera image and the scene would be drawn. */
public class ArSceneView extends View {
    private final Scene scene = new Scene();

    public ArSceneView(Context context) {
        super(context);
    }

    public Scene getScene() {
        return scene;
    }
}
