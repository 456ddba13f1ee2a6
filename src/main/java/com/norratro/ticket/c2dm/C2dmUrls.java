/*
 * Holds the status-update endpoint, built once from the API base URL.
 */
package com.norratro.ticket.c2dm;

import com.norratro.core.ShareUrlBuilder;

public final class C2dmUrls {
	static final String updateStatusUrl = ShareUrlBuilder.getInstance().getApiBaseUrl() + "api/c2dm.updateC2DMStatus";
}
