// Stand-in for the old ad SDK, which no registry serves: only the members this game calls.
package com.google.ads;

/** A request for one ad. */
public class AdRequest {
	/** Why no ad came back. */
	public enum ErrorCode {
		NO_FILL,
		NETWORK_ERROR,
		INTERNAL_ERROR,
		INVALID_REQUEST
	}
}
