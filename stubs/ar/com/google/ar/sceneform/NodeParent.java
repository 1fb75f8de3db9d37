// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

/** What nodes can be put into: the scene or another node. */
public class NodeParent {
    private final List<Node> children = new ArrayList<>();

    public List<Node> getChildren() {
        return children;
    }
}
