package com.norratro.ticket.c2dm;

import com.norratro.core.ShareUrlBuilder;

public final class C2dmUrls {
	static final String updateStatusUrl = new StringBuilder()
			.append(ShareUrlBuilder.getInstance().getApiBaseUrl()).append("api/c2dm.updateC2DMStatus")
			.toString();
}
