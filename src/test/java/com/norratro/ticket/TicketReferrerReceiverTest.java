package com.norratro.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketReferrerReceiverTest {

	@Test
	public void onlyAnAppiaReferrerIsSentToTheServer() throws Exception {
		File root = Files.createTempDirectory("referrer").toFile();
		FileOutputStream out = new FileOutputStream(new File(root, "installAd.jsp"));
		out.write("OK".getBytes("UTF-8"));
		out.close();
		StandInServer server = new StandInServer(root);
		server.start();
		System.setProperty("ggee.server", server.getBaseUrl());
		try {
			new TicketReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
					new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "appia_campaign1"));
			assertEquals(1, server.getRequests().size());
			String request = server.getRequests().get(0);
			assertTrue(request, request.contains("/installAd.jsp?packageName=com.norratro.vividruntime.gg_1600&"));
			assertTrue(request, request.contains("&referrer=appia_campaign1"));

			new TicketReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
					new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google"));
			assertEquals(1, server.getRequests().size());
		} finally {
			server.stop();
		}
	}
}
