/*
 * Lists the kinds of failure that a fetch reports through its listener's onError.
 */
package de.dalsafen.tvpilot.builders;

public enum FetchError {
	EMPTY_RESULT, HTTP_TIMEOUT, MALFORMED_URL, CONNECTION_ERROR, BAD_HTTP_RESPONSE, BAD_JSON
}
