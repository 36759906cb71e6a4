/*
 * Keeps the program schedule of one channel, loaded from SPDataManager, and answers which program
 * is airing now and when the next one starts. getPosition assumes programs are in ascending start
 * order: it finds the first program starting after the given time and steps back one. When the
 * time is past the last known start, a background thread reloads the schedule while the last
 * program is still returned. The static helpers convert between milliseconds and 14-digit
 * yyyyMMddHHmmss strings in a fixed GMT+9 zone.
 */
package com.ralromex.air.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class SPChannelManager {
	private String mChannelCode;
	private SPDataManager mDataManager;
	private ArrayList<Program> mPrograms;

	public SPChannelManager(String channelCode) {
		mDataManager = SPDataManager.get();
		mChannelCode = channelCode;
		mPrograms = new ArrayList<Program>();
		
		// Loads on the constructing thread, so queries made right after construction already see
		// data.
		refreshSchedule();
	}
	
	private void refreshSchedule() {
		ArrayList<Program> programs = mDataManager.getChannelSchedule(mChannelCode);
		// Locking the list that getPosition also locks keeps the clear-and-refill from being seen
		// half done.
		synchronized (mPrograms) {
			mPrograms.clear();
			mPrograms.addAll(programs);
		}
	}

	public String getChannelCode() {
		return mChannelCode;
	}
	
	public Program getCurrentProgram() {
		// With starts at 10:00, 11:00 and 12:00 and now 11:30, position is 1 (the 11:00 program);
		// any time before 10:00 gives -1 and so null.
		int position = getPosition(mPrograms, System.currentTimeMillis());
		if (position >= 0) {
			return mPrograms.get(position);
		} else {
			return null;
		}
	}
	
	public long getNextProgramTime() {
		// One past the current index: at 11:30 in the example above, 1 + 1 = 2 gives the 12:00
		// start, and before the first start, -1 + 1 = 0 gives the first start.
		int position = getPosition(mPrograms, System.currentTimeMillis()) + 1;
		int size = mPrograms.size();
		if (position < size) {
			return mPrograms.get(position).getStartTime();
		} else {
			// No later start is known: look again in 30 seconds.
			return System.currentTimeMillis() + 30 * 1000;
		}
	}

	private int getPosition(ArrayList<Program> programs, long time) {
		int size;
		synchronized (mPrograms) {
			size = programs.size();
			for (int i=0; i<size; i++) {
				if (time < programs.get(i).getStartTime()) {
					return i - 1;
				}
			}
		}
		
		// Reaching here means the time is at or after the last start, or the list is empty.
		if (size > 0) {
			Thread thread = (new Thread() {
				public void run() {
					refreshSchedule();
				};
			});
			thread.start();
			
			// The last program is returned at once; the reloaded list only affects later calls.
			return size - 1;
		} else {
			return -1;
		}
	}
	
	public static class Program {
		private long startTime;
		private String programCode;

		public Program(long startTime, String programCode) {
			this.startTime = startTime;
			this.programCode = programCode;
		}

		public long getStartTime() {
			return startTime;
		}

		public String getProgramCode() {
			return programCode;
		}
	}

	public static final String timeToString(long time) {
		// Calendar months are zero-based, hence the + 1 below; for example, 0 ms gives
		// 19700101090000.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+9:00"));
		c.setTimeInMillis(time);

		String date = String.format("%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

		return date;
	}

	public static final long stringToTimeMillis(String stringDate) {
		// len == 14 format 'yyyyMMddHHmmss'

		long result = -1;
		// Any other length returns -1 without parsing; 14 characters that are not all digits make
		// parseInt throw NumberFormatException.
		if (stringDate.length() == 14) {
			String strYear = stringDate.substring(0, 4);
			String strMonth = stringDate.substring(4, 6);
			String strDay = stringDate.substring(6, 8);
			String strHour = stringDate.substring(8, 10);
			String strMin = stringDate.substring(10, 12);
			String strSecond = stringDate.substring(12, 14);

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+9:00"));
			calendar.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, Integer.parseInt(strDay),
					Integer.parseInt(strHour), Integer.parseInt(strMin), Integer.parseInt(strSecond));
			// set() leaves the current milliseconds from getInstance in place, so they are cleared
			// to make round trips with timeToString exact.
			calendar.set(Calendar.MILLISECOND, 0);

			result = calendar.getTimeInMillis();
		}
		return result;
	}
}
