// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform;

public class Node extends NodeParent {
    public void setParent(NodeParent parent) {
        parent.getChildren().add(this);
    }
}
