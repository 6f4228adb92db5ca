// Stand-in for the old ad SDK, which no registry serves: only the members this game calls.
package com.google.ads;

/** Something that shows an ad and reports to an AdListener. */
public interface Ad {
}
