/*
 * Holds one file for a multipart upload: the filename sent to the server, the form field it goes
 * under, and the local path it is read from.
 */
package com.android.sky.IDougou.Entity;

/**
 * 上传的文件
 */
public class FormFile {
	private String fileName;
	private String parameterName;
	private String filePath;

	public FormFile(String fileName, String parameterName, String filePath) {
		this.fileName = fileName;
		this.parameterName = parameterName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getFilePath() {
		return filePath;
	}
}
