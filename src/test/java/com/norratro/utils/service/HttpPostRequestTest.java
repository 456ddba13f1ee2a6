/*
 * Runs HttpPostRequest against a local HTTP server (host.StandInServer) that answers with the
 * files in a temporary folder and records each request as text. The tests check three things:
 * where parameters go for POST and GET, reading a 10000-byte body in chunks, and the results for a
 * 404 and for an unreachable server.
 */
package com.norratro.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostRequestTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private StandInServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Byte i is 'a' + i % 26, so the body can be checked at any index; for example, index 9999
		// gives 9999 % 26 = 15, the letter 'p'.
		byte[] big = new byte[10000];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) ('a' + i % 26);
		}
		FileOutputStream out = new FileOutputStream(new File(root.getRoot(), "big"));
		out.write(big);
		out.close();
		// The server reads from the temporary folder, so /big serves the 10000 bytes and any other
		// path gets 404.
		server = new StandInServer(root.getRoot());
		server.start();
		base = server.getBaseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the body chunk by chunk until getRemaining reaches 0. The count goes into chunks[0]
	 * because the helper already returns the text.
	 */
	private static String readAll(HttpPostRequest req, int[] chunks) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (req.getRemaining() > 0) {
			out.write(req.getChunk());
			chunks[0]++;
			req.nextChunk();
		}
		return out.toString("UTF-8");
	}

	@Test
	public void parametersGoInThePostBodyOrTheQuery() {
		HttpPostRequest req = new HttpPostRequest(0);
		req.setTimeout(-1);
		req.open(base + "/big", HttpPostRequest.METHOD_POST, 0);
		req.addParamName("status");
		req.addParamValue("a b&c");
		req.addParamName("appId");
		req.addParamValue("1600");
		req.send();
		assertEquals(200, req.getResponseCode());
		req.open(base + "/big", HttpPostRequest.METHOD_GET, 0);
		req.addParamName("q");
		req.addParamValue("1");
		req.send();
		// The POST carries its parameters form-encoded in the body, in the order they were added,
		// with the space as '+' and '&' as %26. The GET appends its parameter to the path. The
		// second open() on the same object leaves only q in that request.
		assertEquals("[POST /big\nstatus=a+b%26c&appId=1600, GET /big?q=1]", server.getRequests().toString());
	}

	@Test
	public void bodyIsReadInChunks() throws Exception {
		HttpPostRequest req = new HttpPostRequest(1000);
		req.open(base + "/big", HttpPostRequest.METHOD_POST, 0);
		req.send();
		int[] chunks = new int[1];
		String body = readAll(req, chunks);
		assertEquals(10000, body.length());
		assertEquals((char) ('a' + 9999 % 26), body.charAt(9999));
		// With 10000 bytes and 1000 given to the constructor, at least 10000 / 1000 = 10 chunks
		// are expected.
		assertTrue("chunks: " + chunks[0], chunks[0] >= 10);
		req.close();
	}

	@Test
	public void errorStatusAndNoServer() throws Exception {
		HttpPostRequest req = new HttpPostRequest(0);
		req.open(base + "/missing", HttpPostRequest.METHOD_POST, 0);
		req.send();
		assertEquals(404, req.getResponseCode());

		// Once the server is stopped, the connection fails; send then leaves response code -1 and
		// nothing to read.
		server.stop();
		req.open(base + "/big", HttpPostRequest.METHOD_POST, 2000);
		req.send();
		assertEquals(-1, req.getResponseCode());
		assertEquals(0, req.getRemaining());
	}
}
