/*
 * The constructor sends a plain GET to learn the file length and works out the target file.
 * download then preallocates a ".part" file and starts one thread per block, each writing its byte
 * range at its own offset. It polls the threads for progress and renames the file on success. The
 * shared byte counter is changed only through the synchronized append and read through downloaded.
 * If any thread fails, the part file is deleted and the exception is rethrown after all threads
 * end.
 */
package com.talmevan.chongdianxia.filedownload;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 多线程下载：按线程数把文件分段，各线程用 Range 请求自己的一段，写进同一个文件的对应位置
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private int fileSize;
	private int downloadSize = 0;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws Exception {
		this.downloadUrl = downloadUrl;
		// Values below 1 become 1, so the block size calculation never divides by zero.
		this.threadNum = threadNum < 1 ? 1 : threadNum;
		HttpURLConnection conn = open(-1, -1);
		try {
			if (conn.getResponseCode() != 200) {
				throw new IOException("server response " + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
			// A missing (-1) or zero length is refused, since the blocks are computed from it.
			if (fileSize <= 0) {
				throw new IOException("Unknown file size");
			}
		} finally {
			conn.disconnect();
		}
		// 文件名：地址最后一段（地址里是编码过的）
		String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		// A query string is cut off, so ".../app.apk?v=2" gives "app.apk" before decoding.
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		saveFile = new File(fileSaveDir, URLDecoder.decode(name, "UTF-8"));
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		// A start of -1 means no Range header; the constructor's probe uses this.
		if (start >= 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		}
		return conn;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	private synchronized int downloaded() {
		return downloadSize;
	}

	/**
	 * 开始下载，阻塞到下载完；listener 约每秒得到一次已下载的字节数
	 * @return 已下载的字节数
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		// 先写到临时文件，下完再改名，别处看到的文件总是完整的
		final File part = new File(saveFile.getPath() + ".part");
		RandomAccessFile raf = new RandomAccessFile(part, "rw");
		// Preallocating the full size lets each thread seek to its offset, in any order.
		raf.setLength(fileSize);
		raf.close();
		// Ceiling division: 10 bytes over 3 threads gives a block of 4 and ranges 0-3, 4-7 and
		// 8-9.
		int block = (fileSize + threadNum - 1) / threadNum;
		final Exception[] failed = new Exception[1];
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					try {
						// With 2 bytes over 3 threads the block is 1, and the third thread gets
						// start 2 and end 1, so it does nothing.
						if (start <= end) {
							downloadRange(part, start, end);
						}
					} catch (Exception e) {
						// Only one slot is kept; a later failure replaces an earlier one.
						failed[0] = e;
					}
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			while (t.isAlive()) {
				// Joining in 900 ms steps gives the listener a value about once a second while
				// each thread runs.
				t.join(900);
				if (listener != null) {
					listener.onDownloadSize(downloaded());
				}
			}
		}
		if (failed[0] != null) {
			part.delete();
			throw failed[0];
		}
		if (listener != null) {
			listener.onDownloadSize(downloaded());
		}
		// The old file is removed first so the rename does not meet an existing target.
		saveFile.delete();
		if (!part.renameTo(saveFile)) {
			throw new IOException("cannot save " + saveFile);
		}
		return downloaded();
	}

	private void downloadRange(File part, int start, int end) throws IOException {
		HttpURLConnection conn = open(start, end);
		try {
			int code = conn.getResponseCode();
			// Any response other than 206 Partial Content is refused, except a 200 for a range
			// that covers the whole file, as when one thread downloads everything.
			if (code != 206 && !(code == 200 && start == 0 && end == fileSize - 1)) {
				throw new IOException("range not served: " + code);
			}
			// "rwd" mode writes each chunk's content to storage synchronously.
			RandomAccessFile raf = new RandomAccessFile(part, "rwd");
			try {
				raf.seek(start);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					raf.write(buf, 0, len);
					append(len);
				}
				in.close();
			} finally {
				raf.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
