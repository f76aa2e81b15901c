/*
 * Callback through which a download reports its size as an int.
 */
package com.talmevan.chongdianxia.filedownload;

public interface DownloadProgressListener
{
	public void onDownloadSize(int size);
}
