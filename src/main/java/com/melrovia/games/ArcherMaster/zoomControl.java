/*
 * Declares an empty public class with no fields or methods.
 */
package com.melrovia.games.ArcherMaster;

public class zoomControl {}
