// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

/** A node that stays at its anchor. */
public class AnchorNode extends Node {
    public AnchorNode(Anchor anchor) {
    }
}
