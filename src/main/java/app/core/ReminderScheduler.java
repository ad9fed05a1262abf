/*
 * Schedules a one-shot JobScheduler job that runs ReminderJobService after a whole number of days.
 * The job carries its title, description and click target in its extras.
 */
package app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentManager;

import com.lormelor.android.R;
import com.lormelor.android.services.ReminderJobService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import util.DateFormatter;

public abstract class ReminderScheduler {

	/**
	 * Reminds the user to watch a recording once it has aired: on the day after the broadcast's
	 * start, at the earliest one day from now.
	 */
	public static void scheduleReminder(Context context, FragmentManager fragmentManager, Date startsAt) {
		// The day count from daysBetween is rounded up, then raised to at least 1, so a start time
		// that is now or already past still schedules one day ahead.
		int days = Math.max(1, (int) Math.ceil(DateFormatter.daysBetween(new Date(), startsAt, TimeUnit.DAYS)));
		scheduleReminder(context, days, context.getString(R.string.reminder_title),
				context.getString(R.string.reminder_description), "recordings");
	}

	public static void scheduleReminder(Context context, int days, String title,
										String description, String click) {
		PersistableBundle extras = new PersistableBundle();
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// The int day count is widened to long by the multiply, so large values do not overflow.
		// For example, 3 days gives a minimum latency of 259200000 ms, with a deadline two hours
		// after that.
		long reminderLength = days * DateUtils.DAY_IN_MILLIS;
		long overdue = 2 * DateUtils.HOUR_IN_MILLIS;

		extras.putString("TYPE", "REMINDER");
		extras.putString("TITLE", title);
		extras.putString("DESCRIPTION", description);
		extras.putString("CLICK", click);

		if (jobScheduler == null) {
			return;
		}

		// The job id is the click string's hash, so scheduling again with the same click replaces
		// the pending job. Every reminder from the first overload uses "recordings", so only one
		// of those is pending at a time. setPersisted keeps the job across reboots, which
		// JobScheduler only accepts when the app holds RECEIVE_BOOT_COMPLETED.
		JobInfo jobInfo = new JobInfo.Builder(click.hashCode(), new ComponentName(context, ReminderJobService.class))
			.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
			.setMinimumLatency(reminderLength)
			.setExtras(extras)
			.setOverrideDeadline(reminderLength + overdue)
			.setPersisted(true)
			.build();
		jobScheduler.schedule(jobInfo);
	}

}
