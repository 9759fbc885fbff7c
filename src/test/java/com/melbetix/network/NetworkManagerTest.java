/*
 * Robolectric tests that drive NetworkManager against a local JDK HttpServer. Each test routes a
 * request-data class to a path and method code through init, sends a request, then pumps the main
 * looper until the listener has recorded enough events. The server handler captures the request
 * line, the token and Content-Type headers and the body into mSeen, waits mDelayMs, then replies
 * with mReply and mStatus. Tests change the server's behaviour by setting those fields before each
 * call. The listener turns each callback into a short event string plus the delivered object, and
 * the tests compare these with the sequence each request returned.
 */
package com.melbetix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.fm.TimeoutError;
import com.android.volley.fm.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.data.ServerApiInfo;
import com.melbetix.network.listener.FileServerMngrListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest
{
	/**
	 * Request with two annotated fields. The POST test expects a body holding only name, so both
	 * the unannotated field and the null mData are left out.
	 */
	public static class EchoRequestData extends BaseRequestData
	{
		@SerializedName("name")
		String mName;

		@SerializedName("data")
		String mData;

		// Not for the wire.
		String mLocalOnly = "local";

		@Override
		public String getToken()
		{
			// A fixed token, which the server sees in the token header of each request built from
			// this class.
			return "tok-1";
		}
	}

	/**
	 * Multipart request with no token override; the upload test expects the token header to be
	 * absent.
	 */
	public static class UploadRequestData extends BaseMultiPartRequestData
	{
		@SerializedName("data")
		String mData;
	}

	private HttpServer mServer;
	private String mBase;
	/**
	 * These fields are written by the test thread and read by the server's handler thread.
	 */
	private volatile int mStatus = 200;
	private volatile String mReply;
	private volatile long mDelayMs;
	private volatile String mSeen;
	/**
	 * Filled from listener callbacks. waitForEvents reads the size of mEvents between idles of the
	 * main looper.
	 */
	private final ArrayList<String> mEvents = new ArrayList<String>();
	private final ArrayList<Object> mResults = new ArrayList<Object>();

	private final FileServerMngrListener mListener = new FileServerMngrListener()
	{
		@Override
		public <T> void onResponse(int requestSequence, T data)
		{
			// The event string pairs the callback with the request sequence, so tests can assert
			// both in one comparison.
			mEvents.add("response " + requestSequence);
			mResults.add(data);
		}

		@Override
		public <T> void onErrorResponse(int requestSequence, T error)
		{
			mEvents.add("error " + requestSequence);
			mResults.add(error);
		}

		// Each result-code callback records the code the test expects to reach it.
		// resultCodesReachTheirCallbacks can then compare plain strings.
		@Override
		public void onParameterError(int requestSequence, String msg) { mEvents.add("1001 " + requestSequence); }

		@Override
		public void onServerError(int requestSequence, String msg) { mEvents.add("1000 " + requestSequence); }

		@Override
		public void onInvalidSesstion(int requestSequence, String msg) { mEvents.add("1002 " + requestSequence); }

		@Override
		public void onResultError(int requestSequence, String msg) { mEvents.add("result " + requestSequence); }

		@Override
		public void onSetTotalSize(Long totalSize) { }

		@Override
		public void onTransferred(Long bytesWritten) { }
	};

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port. mBase is built from the port actually bound.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read in full before replying. GET and DELETE therefore show an empty
			// body after the newline in mSeen.
			in.transferTo(body);
			mSeen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token=" + exchange.getRequestHeaders().getFirst("token")
					+ " type=" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
			try
			{
				// The delay lets tests force a client timeout or leave time for a cancel. An
				// interrupt abandons the exchange without a reply.
				Thread.sleep(mDelayMs);
			}
			catch (InterruptedException e)
			{
				return;
			}
			byte[] reply = mReply.getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 reply, not its character count.
			exchange.sendResponseHeaders(mStatus, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		// The default reply is a success with data pong, which the tests expect parsed into the
		// request class's mData.
		mReply = "{\"ResultCode\":\"0\",\"ResultMsg\":\"ok\",\"data\":\"pong\"}";
	}

	@After
	public void tearDown()
	{
		mServer.stop(0);
	}

	private void route(Class<?> clazz, int method, String path)
	{
		HashMap<String, ServerApiInfo> infos = new HashMap<String, ServerApiInfo>();
		// Keyed by the request class's canonical name. Each call re-initialises the routes with a
		// null first argument, and later routes are expected to take effect, as the GET/DELETE
		// test relies on.
		infos.put(clazz.getCanonicalName(), new ServerApiInfo(mBase + path, method));
		NetworkManager.getInstance().init(null, infos);
	}

	private void waitForEvents(int count) throws InterruptedException
	{
		// Gives up after 15 seconds without failing here, so the assertions that follow fail on
		// the missing events. Each pass sleeps so the network threads can work, then idles the
		// main looper so queued callbacks run.
		long end = System.currentTimeMillis() + 15000;
		while (mEvents.size() < count && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postReplyIsParsedIntoTheRequestClassWithItsSequence() throws Exception
	{
		route(EchoRequestData.class, 1, "common.do");
		EchoRequestData request = new EchoRequestData();
		request.mName = "kim";

		// The sequence comes back at once, before any reply arrives, which the empty event list
		// then confirms.
		int sequence = NetworkManager.getInstance().requestData(request, mListener);

		assertTrue(sequence >= 1);
		assertTrue(mEvents.isEmpty());
		waitForEvents(1);
		assertEquals(Collections.singletonList("response " + sequence), mEvents);
		EchoRequestData reply = (EchoRequestData) mResults.get(0);
		assertEquals("pong", reply.mData);
		assertEquals(sequence, reply.getRequestSequence());
		// Method code 1 is expected to send a POST with a JSON body. The exact string also shows
		// that the unannotated and null fields are not sent.
		assertEquals("POST /common.do token=tok-1 type=application/json; charset=utf-8\n{\"name\":\"kim\"}", mSeen);
	}

	@Test
	public void resultCodesReachTheirCallbacks() throws Exception
	{
		route(EchoRequestData.class, 1, "common.do");
		// The last reply carries no ResultCode at all and is expected to reach onResultError.
		String[] replies = { "{\"ResultCode\":\"1000\",\"ResultMsg\":\"e\"}", "{\"ResultCode\":\"1001\",\"ResultMsg\":\"e\"}",
				"{\"ResultCode\":\"1002\",\"ResultMsg\":\"e\"}", "{\"ResultMsg\":\"e\"}" };
		String[] expected = { "1000", "1001", "1002", "result" };
		for (int i = 0; i < replies.length; i++)
		{
			mReply = replies[i];
			int sequence = NetworkManager.getInstance().requestData(new EchoRequestData(), mListener);
			// Waiting for i + 1 events lets each request finish before mReply changes for the next
			// one.
			waitForEvents(i + 1);
			assertEquals(expected[i] + " " + sequence, mEvents.get(i));
		}
	}

	@Test
	public void getAndDeleteSendTheirQueryAndNoBody() throws Exception
	{
		EchoRequestData request = new EchoRequestData();
		request.mName = "kim";

		// Method code 0 is expected to give GET, and 3 to give DELETE. The query in the route path
		// reaches the server unchanged, and neither the name field nor a Content-Type is sent.
		route(EchoRequestData.class, 0, "photo/list.do?memberseq=7");
		NetworkManager.getInstance().requestData(request, mListener);
		waitForEvents(1);
		assertEquals("GET /photo/list.do?memberseq=7 token=tok-1 type=null\n", mSeen);

		route(EchoRequestData.class, 3, "photo/delete.do?fileSeq=3");
		NetworkManager.getInstance().requestData(request, mListener);
		// The count is cumulative, so this wait needs two events in total.
		waitForEvents(2);
		assertEquals("DELETE /photo/delete.do?fileSeq=3 token=tok-1 type=null\n", mSeen);
	}

	@Test
	public void multipartUploadCarriesFieldsAndFile() throws Exception
	{
		route(UploadRequestData.class, 1, "photo/save.do");
		File file = File.createTempFile("emoticon", ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
		}
		UploadRequestData request = new UploadRequestData();
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("memberseq", "7");
		request.setStringPartMap(fields);
		HashMap<String, ArrayList<File>> files = new HashMap<String, ArrayList<File>>();
		files.put("file", new ArrayList<File>(Collections.singletonList(file)));
		request.setFilePartMap(files);

		// No sequence is kept for the upload; the listener is expected to receive -1 as its
		// sequence.
		NetworkManager.getInstance().requestFileUpload(request, mListener);
		waitForEvents(1);

		assertEquals(Collections.singletonList("response -1"), mEvents);
		assertEquals("pong", ((UploadRequestData) mResults.get(0)).mData);
		assertTrue(mSeen, mSeen.startsWith("POST /photo/save.do token=null type=multipart/form-data; boundary="));
		// Each multipart part is framed with CRLF line breaks, which these contains checks spell
		// out.
		assertTrue(mSeen, mSeen.contains("name=\"memberseq\"\r\n\r\n7\r\n"));
		assertTrue(mSeen, mSeen.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(mSeen, mSeen.contains("\r\n\r\nPNGDATA\r\n"));
	}

	@Test
	public void transportFailuresReachOnErrorResponse() throws Exception
	{
		route(EchoRequestData.class, 1, "common.do");
		// A 500 status is expected as a VolleyError that still carries the network response and
		// its status code.
		mStatus = 500;
		int sequence = NetworkManager.getInstance().requestData(new EchoRequestData(), mListener);
		waitForEvents(1);
		assertEquals("error " + sequence, mEvents.get(0));
		assertEquals(500, ((VolleyError) mResults.get(0)).networkResponse.statusCode);

		mStatus = 200;
		// The 7-second delay is expected to outlast the client's timeout, giving a TimeoutError
		// with no network response. The 15-second wait leaves room for it.
		mDelayMs = 7000;
		sequence = NetworkManager.getInstance().requestData(new EchoRequestData(), mListener);
		waitForEvents(2);
		assertEquals("error " + sequence, mEvents.get(1));
		assertTrue(mResults.get(1) instanceof TimeoutError);
		assertNull(((TimeoutError) mResults.get(1)).networkResponse);
	}

	@Test
	public void cancelledRequestDeliversNothing() throws Exception
	{
		route(EchoRequestData.class, 1, "common.do");
		mDelayMs = 300;
		int cancelled = NetworkManager.getInstance().requestData(new EchoRequestData(), mListener);
		// Cancelled before the main looper ever runs, so no callback for it can have been
		// delivered yet.
		NetworkManager.getInstance().cancelRequest(cancelled);
		int kept = NetworkManager.getInstance().requestData(new EchoRequestData(), mListener);
		waitForEvents(1);
		// After the kept response arrives, waiting longer than the 300 ms server delay and idling
		// once more gives the cancelled reply time to arrive. That makes its absence meaningful.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.singletonList("response " + kept), mEvents);
	}
}
