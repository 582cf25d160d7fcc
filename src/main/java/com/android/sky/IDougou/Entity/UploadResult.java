/*
 * Plain holder for the id and name read from an upload answer; they stay 0 and null until set.
 */
package com.android.sky.IDougou.Entity;

/**
 * 上传返回结果
 */
public class UploadResult {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
