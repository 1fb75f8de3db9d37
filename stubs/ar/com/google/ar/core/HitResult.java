// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.core;

/** Where a tap met a detected plane. */
public class HitResult {
    public Anchor createAnchor() {
        return new Anchor();
    }
}
