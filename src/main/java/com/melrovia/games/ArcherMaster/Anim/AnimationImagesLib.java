/*
 * Empty class in the animation package; it declares no members.
 */
package com.melrovia.games.ArcherMaster.Anim;

public class AnimationImagesLib {
}
