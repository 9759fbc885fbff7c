/*
 * Sends JSON requests and multipart uploads over HttpURLConnection, picking each endpoint by the
 * canonical class name of the request data object in a map set through init. requestData
 * serialises POST and PUT bodies on the calling thread, runs the exchange on a four-thread pool,
 * parses the reply into the request's own class and posts the outcome to the main thread, where
 * deliver drops it if cancelRequest already removed its sequence. requestFileUpload builds the
 * whole multipart body in memory and sends it on the caller's thread, reporting size and progress
 * before posting the reply. Both paths share open for connection setup and readReply for status
 * checks and parsing.
 */
package com.melbetix.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.fm.NetworkResponse;
import com.android.volley.fm.TimeoutError;
import com.android.volley.fm.VolleyError;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.melbetix.network.data.BaseMultiPartRequestData;
import com.melbetix.network.data.BaseRequestData;
import com.melbetix.network.data.ServerApiInfo;
import com.melbetix.network.listener.BaseResponseListener;
import com.melbetix.network.listener.FileServerMngrListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkManager
{
	// TAG.
	private final static String TAG = NetworkManager.class.getName();

	/**
	 * Indexed by ServerApiInfo.getMethod(): 0 GET, 1 POST, 2 PUT, 3 DELETE, so requestData builds
	 * a body only for indexes 1 and 2.
	 */
	private final static String[] METHODS = { "GET", "POST", "PUT", "DELETE" };
	/**
	 * Used for both connect and read timeouts; a timeout surfaces as SocketTimeoutException, which
	 * toVolleyError turns into TimeoutError.
	 */
	private final static int TIMEOUT_MS = 5000;
	/**
	 * writePartHeader opens each part with this boundary, and the upload closes the body with it
	 * plus a trailing double dash.
	 */
	private final static String BOUNDARY = "----MelbetixBoundary";

	private static NetworkManager mInstance;

	private Context mContext;
	/**
	 * Keyed by canonical request class name; until init replaces it the map is empty, so every
	 * request logs and returns -1.
	 */
	private HashMap<String, ServerApiInfo> mServerInfos = new HashMap<String, ServerApiInfo>();
	/**
	 * The first request gets 1, so the -1 used for failures and uploads never matches a real
	 * sequence.
	 */
	private final AtomicInteger mSequence = new AtomicInteger();
	/**
	 * Sequences whose reply may still be delivered; each is added before its work is queued and
	 * removed either by cancelRequest or by the one delivery that runs.
	 */
	private final Set<Integer> mLiveRequests = Collections.synchronizedSet(new HashSet<Integer>());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	/**
	 * Main-thread handler; every listener callback in this class is posted through it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	// Only the fields named for the wire go over it.
	private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
	{
		@Override
		public boolean shouldSkipField(FieldAttributes f)
		{
			// Applies when parsing replies too, so fields without the annotation are not filled in
			// by readReply.
			return f.getAnnotation(SerializedName.class) == null;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz)
		{
			return false;
		}
	}).create();

	/**
	 * Lazy singleton; synchronized so threads calling it at the same time still get one instance.
	 */
	public static synchronized NetworkManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new NetworkManager();
		}

		return mInstance;
	}

	/**
	 * Must run before any request; the map passed here is stored by reference and used for every
	 * later lookup.
	 */
	public void init(Context context, HashMap<String, ServerApiInfo> serverInfos)
	{
		mContext = context;
		mServerInfos = serverInfos;
	}

	public HashMap<String, ServerApiInfo> getServerInfos()
	{
		return mServerInfos;
	}

	/**
	 * Returns the sequence used in callbacks and by cancelRequest, or -1 with no callback when the
	 * class has no ServerApiInfo. For example, info with method 1 sends a POST whose JSON body
	 * holds the annotated fields, and a 2xx reply is parsed into a new instance of the same class.
	 */
	public int requestData(final BaseRequestData data, final BaseResponseListener listener)
	{
		final ServerApiInfo info = mServerInfos.get(data.getClass().getCanonicalName());
		if (info == null)
		{
			Log.e(TAG, "No server info: " + data.getClass().getCanonicalName());
			return -1;
		}

		final int sequence = mSequence.incrementAndGet();
		final String body = info.getMethod() == 1 || info.getMethod() == 2 ? mGson.toJson(data) : null;
		// Registered before execute so even a very fast reply finds its sequence live in deliver.
		mLiveRequests.add(sequence);
		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = open(info, data.getToken());
					if (body != null)
					{
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", info.getContentType() + "; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					// Throws VolleyError for non-2xx replies, which the catch below reports
					// through onErrorResponse.
					final BaseRequestData result = readReply(conn, data.getClass());
					deliver(sequence, new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on the main thread; onResponse is called only when
							// checkErrorCode returns false.
							result.setRequestSequence(sequence);
							if (!result.checkErrorCode(listener))
							{
								listener.onResponse(sequence, result);
							}
						}
					});
				}
				catch (Exception e)
				{
					deliverError(sequence, listener, e);
				}
			}
		});

		return sequence;
	}

	/**
	 * Delegates unchanged to requestData.
	 */
	public int requestDataFromOther(BaseRequestData data, BaseResponseListener listener)
	{
		return requestData(data, listener);
	}

	// Runs on the caller's (background) thread; the reply comes on the main thread.
	public void requestFileUpload(final BaseMultiPartRequestData data, final FileServerMngrListener listener)
	{
		// Not tracked in mLiveRequests, so cancelRequest cannot stop it, and every callback gets
		// -1 as its sequence. Any failure, including a non-2xx reply, is logged and posted as
		// onErrorResponse.
		ServerApiInfo info = mServerInfos.get(data.getClass().getCanonicalName());
		if (info == null)
		{
			Log.e(TAG, "No server info: " + data.getClass().getCanonicalName());
			return;
		}

		try
		{
			// The whole body, file contents included, is buffered so its exact length is known for
			// fixed-length streaming and onSetTotalSize.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (data.getStringPartMap() != null)
			{
				for (Map.Entry<String, String> part : data.getStringPartMap().entrySet())
				{
					writePartHeader(body, part.getKey(), null);
					body.write((part.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			if (data.getFilePartMap() != null)
			{
				for (Map.Entry<String, ArrayList<File>> part : data.getFilePartMap().entrySet())
				{
					for (File file : part.getValue())
					{
						writePartHeader(body, part.getKey(), file.getName());
						// copy closes the file stream after reading it.
						copy(new FileInputStream(file), body);
						body.write("\r\n".getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));

			HttpURLConnection conn = open(info, data.getToken());
			conn.setDoOutput(true);
			// Must be set before getOutputStream is called.
			conn.setFixedLengthStreamingMode(body.size());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			listener.onSetTotalSize((long) body.size());
			OutputStream out = conn.getOutputStream();
			byte[] bytes = body.toByteArray();
			// Writes in 8192-byte slices and reports the running total after each on the caller's
			// thread; a 20000-byte body reports 8192, 16384 and then 20000.
			for (int offset = 0; offset < bytes.length; offset += 8192)
			{
				int count = Math.min(8192, bytes.length - offset);
				out.write(bytes, offset, count);
				listener.onTransferred((long) offset + count);
			}
			out.close();

			final BaseMultiPartRequestData result = readReply(conn, data.getClass());
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!result.checkErrorCode(listener))
					{
						listener.onResponse(-1, result);
					}
				}
			});
		}
		catch (final Exception e)
		{
			Log.e(TAG, "requestFileUpload() " + e);
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onErrorResponse(-1, toVolleyError(e));
				}
			});
		}
	}

	/**
	 * Only stops delivery: the request still runs on the pool, but deliver finds the sequence gone
	 * and skips the callback. Unknown or already delivered sequences are ignored.
	 */
	public void cancelRequest(int requestSequence)
	{
		mLiveRequests.remove(requestSequence);
	}

	/**
	 * The token header is set after the fixed headers from info, so it replaces a fixed header of
	 * the same name; getMethod must be 0 to 3 for the array lookup.
	 */
	private HttpURLConnection open(ServerApiInfo info, String token) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
		conn.setRequestMethod(METHODS[info.getMethod()]);
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		for (Map.Entry<String, String> header : info.getHeader().entrySet())
		{
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		if (token != null)
		{
			conn.setRequestProperty("token", token);
		}

		return conn;
	}

	/**
	 * Below 400 the normal stream is read, otherwise the error stream, and the body is read in
	 * full before disconnect. Only 2xx replies are parsed; anything else, or a body Gson turns
	 * into null, throws VolleyError carrying the status and raw bytes, such as a 404 with its
	 * page.
	 */
	private <T> T readReply(HttpURLConnection conn, Class<T> clazz) throws IOException, VolleyError
	{
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (in != null)
		{
			copy(in, reply);
		}
		conn.disconnect();
		T result = status < 200 || status > 299 ? null : mGson.fromJson(reply.toString("UTF-8"), clazz);
		if (result == null)
		{
			throw new VolleyError(new NetworkResponse(status, reply.toByteArray()));
		}

		return result;
	}

	private void writePartHeader(OutputStream out, String name, String fileName) throws IOException
	{
		// With name file and fileName a.png this yields the boundary line, Content-Disposition
		// with both name and filename, an octet-stream Content-Type, then a blank line before the
		// data.
		String header = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
		if (fileName != null)
		{
			header += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
		}
		out.write((header + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int count;
		// Stops when read returns 0 or -1, then closes the input but leaves the output open.
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}
		in.close();
	}

	private void deliver(final int sequence, final Runnable delivery)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A cancelled request delivers nothing.
				if (mLiveRequests.remove(sequence))
				{
					// Because remove both tests and clears the sequence, a request delivers at
					// most once and a later cancelRequest for it does nothing.
					delivery.run();
				}
			}
		});
	}

	private void deliverError(final int sequence, final BaseResponseListener listener, final Exception e)
	{
		// Logged on the pool thread, even when the request was already cancelled.
		Log.e(TAG, "request " + sequence + " failed: " + e);
		deliver(sequence, new Runnable()
		{
			@Override
			public void run()
			{
				listener.onErrorResponse(sequence, toVolleyError(e));
			}
		});
	}

	private VolleyError toVolleyError(Exception e)
	{
		if (e instanceof VolleyError)
		{
			return (VolleyError) e;
		}

		// Socket timeouts become TimeoutError; all other exceptions are wrapped in a plain
		// VolleyError.
		return e instanceof SocketTimeoutException ? new TimeoutError(e) : new VolleyError(e);
	}
}
