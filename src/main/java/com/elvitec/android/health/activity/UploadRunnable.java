/*
 * Runs on the UI thread: closes the image-processing dialog, then hands the built file list to
 * uploadReport.
 */
package com.elvitec.android.health.activity;

import com.elvitec.android.health.utils.DialogUtil;

class UploadRunnable implements Runnable
		{
		final FileBuildTask fileBuildTask;

		UploadRunnable(FileBuildTask fileBuildTask)
			{
			this.fileBuildTask = fileBuildTask;
			}

		@Override
		public void run()
			{
			DialogUtil.dismissProgressDialog();
			fileBuildTask.activity.uploadReport(fileBuildTask.files);
			}
		}
