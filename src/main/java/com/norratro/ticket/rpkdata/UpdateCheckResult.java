package com.norratro.ticket.rpkdata;

/**
 * What the update check found: a newer app (and its version) and newer game data.
 */
final class UpdateCheckResult {
	boolean apkUpdate = false;
	String apkVersion = "";
	boolean rpkUpdate = false;
}
