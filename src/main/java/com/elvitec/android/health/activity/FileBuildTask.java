/*
 * Runs on a worker thread, turning each selectedMedia entry into a File by its real path and
 * appending it to the given list, then posts UploadRunnable to the UI thread.
 */
package com.elvitec.android.health.activity;

import java.io.File;
import java.util.List;

class FileBuildTask implements Runnable
		{
		final AddTJReportNewActivity activity;
		final List files;

		FileBuildTask(AddTJReportNewActivity activity, List files)
			{
			this.activity = activity;
			this.files = files;
			}

		@Override
		public void run()
			{
			for (int i = 0; i < activity.selectedMedia.size(); i++) {
				File file = new File(activity.selectedMedia.get(i).getRealPath());
				files.add(file);
			}

			activity.runOnUiThread(new UploadRunnable(this));
			}
		}
