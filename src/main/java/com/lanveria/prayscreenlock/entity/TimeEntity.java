package com.lanveria.prayscreenlock.entity;

import java.util.List;

/**
 * Prayer times of several days from the server: per day its date (epoch ms) and the times
 * fajar, sunrise, shorook, zuher, maghrib, isha.
 */
public class TimeEntity extends BaseEntity {
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String date;
		/**
		 * Six strings per day, in the order given above: index 0 is fajar, 5 is isha.
		 */
		private List<String> timeArray;

		public String getDate() {
			return date;
		}

		public List<String> getTimeArray() {
			return timeArray;
		}
	}
}
