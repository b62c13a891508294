/*
 * A server answer carrying the list of nearby users alongside the inherited api_status.
 */
package com.lanveria.prayscreenlock.entity;

import java.util.List;

public class NearPrayerListEntity extends BaseEntity {
	private List<NearPrayerEntity> data;

	public List<NearPrayerEntity> getData() {
		return data;
	}

	public void setData(List<NearPrayerEntity> data) {
		this.data = data;
	}
}
