// Stand-in for the AR renderer and camera device (Sceneform and ARCore), which no registry here
// serves: only what HelloSceneformActivity calls, and no rendering or tracking. See README.md.
package com.google.ar.core;

/** A detected surface. */
public class Plane {
}
