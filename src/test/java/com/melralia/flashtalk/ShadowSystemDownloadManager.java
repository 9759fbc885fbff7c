package com.melralia.flashtalk;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// The host's part: Android's download manager numbers its downloads from 1, answers a query with
// each download's id, status and local file, and fetches in the background. Robolectric's own
// shadow numbers from 0, has no id column and never fetches: complete(id) does the system's fetch.
@Implements(DownloadManager.class)
public class ShadowSystemDownloadManager
{
	/**
	 * The TreeMaps keep ids ascending, so pending() lists downloads in the order they were
	 * enqueued.
	 */
	private static final Map<Long, DownloadManager.Request> sRequests = new TreeMap<Long, DownloadManager.Request>();
	private static final Map<Long, Integer> sStatus = new TreeMap<Long, Integer>();
	private static long sLastId;

	// Called by each test before it starts (Robolectric runs no resetter for a shadow a test's
	// @Config names).
	public static void reset()
	{
		sRequests.clear();
		sStatus.clear();
		sLastId = 0;
	}

	@Implementation
	protected long enqueue(DownloadManager.Request request)
	{
		// The id is pre-incremented, so ids start at 1 and 0 is never handed out. Every download
		// starts as running.
		sRequests.put(++sLastId, request);
		sStatus.put(sLastId, DownloadManager.STATUS_RUNNING);
		return sLastId;
	}

	@Implementation
	protected int remove(long... ids)
	{
		int count = 0;
		for (long id : ids)
		{
			// Only ids that are still known are counted, so a repeated id counts once.
			count += sRequests.remove(id) != null ? 1 : 0;
			sStatus.remove(id);
		}
		return count;
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
				DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
				DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_URI });
		long[] ids = ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds();
		// A query without ids lists only the running downloads. Finished or failed ones are
		// returned only when they are asked for by id.
		for (long id : ids == null ? pending() : ids)
		{
			DownloadManager.Request request = sRequests.get(id);
			if (request != null)
			{
				ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
				boolean done = sStatus.get(id) == DownloadManager.STATUS_SUCCESSFUL;
				// Before success, both byte columns are 0 and the local URI is null. After
				// success, both byte columns hold the file's length.
				long size = done ? new File(shadow.getDestination().getPath()).length() : 0;
				cursor.addRow(new Object[] { id, shadow.getTitle(), shadow.getDescription(), 0, size, size, sStatus.get(id),
						done ? shadow.getDestination().toString() : null });
			}
		}
		return cursor;
	}

	// The downloads still running.
	public static long[] pending()
	{
		List<Long> ids = new ArrayList<Long>();
		for (Map.Entry<Long, Integer> e : sStatus.entrySet())
		{
			if (e.getValue() == DownloadManager.STATUS_RUNNING)
			{
				ids.add(e.getKey());
			}
		}
		return ids.stream().mapToLong(Long::longValue).toArray();
	}

	// Fetches the download's URI to its destination and broadcasts its end, failed or not, as the system does.
	public static void complete(long id) throws Exception
	{
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(sRequests.get(id));
		File destination = new File(request.getDestination().getPath());
		// The destination folder may not exist yet.
		destination.getParentFile().mkdirs();
		// If opening or copying throws, the status stays failed, the broadcast still goes out and
		// the exception reaches the caller.
		int status = DownloadManager.STATUS_FAILED;
		try (InputStream in = new URL(request.getUri().toString()).openStream())
		{
			Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			status = DownloadManager.STATUS_SUCCESSFUL;
		}
		finally
		{
			sStatus.put(id, status);
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
	}
}
