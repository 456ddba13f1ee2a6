/*
 * Tests that the install-referrer receiver sends the appia referrer to the server but not the
 * google one, and that a server which never answers does not hold the main thread. Each test
 * points the "ggee.server" system property at a local endpoint before any broadcast, so the
 * receivers made in receive read that setting. The first test serves a temp directory through
 * StandInServer and counts the requests it logs. The second uses a socket that only closes after
 * three seconds.
 */
package com.norratro.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import host.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketReferrerReceiverTest {

	/** Delivers the referrer the way the system does, to a receiver made after the server setting. */
	private static void receive(String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		TicketReferrerReceiver receiver = new TicketReferrerReceiver();
		// A private test action is enough here, because the broadcast goes straight to this
		// receiver rather than through an installer.
		app.registerReceiver(receiver, new IntentFilter("test.INSTALL_REFERRER"));
		app.sendBroadcast(new Intent("test.INSTALL_REFERRER").putExtra("referrer", referrer));
		// Robolectric only runs onReceive when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistering keeps a later receive call from also reaching this receiver.
		app.unregisterReceiver(receiver);
	}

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
			receive("utm_source=google");
			receive("appia_campaign1");
			// Waits up to 100 × 50 ms = 5 s for the first request to arrive.
			for (int i = 0; i < 100 && server.getRequests().isEmpty(); i++) {
				Thread.sleep(50);
			}
			// Gives a second, unwanted request time to arrive, so the count of 1 means the google
			// referrer was dropped.
			Thread.sleep(200);
			assertEquals(1, server.getRequests().size());
			String request = server.getRequests().get(0);
			assertTrue(request, request.contains("/installAd.jsp?packageName=com.norratro.vividruntime.gg_1600&"));
			assertTrue(request, request.contains("&referrer=appia_campaign1"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesTheMainThreadFree() throws Exception {
		// Backlog 1, and the socket never calls accept, so a request to it gets no reply until the
		// socket is closed.
		final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("ggee.server", "http://127.0.0.1:" + silent.getLocalPort());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					silent.close();
				} catch (Exception e) {
				}
			}
		}).start();
		long start = System.nanoTime();
		receive("appia_campaign1");
		long millis = (System.nanoTime() - start) / 1000000;
		// The 2000 ms bound is below the 3000 ms the socket stays open, so a request made on the
		// main thread would fail this check.
		assertTrue("main thread held " + millis + " ms", millis < 2000);
	}
}
