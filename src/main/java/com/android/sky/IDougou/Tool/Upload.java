/*
 * Sends text fields and files as one UTF-8 multipart POST and turns the answer into an
 * UploadResult. Each FormFile becomes a binary part under its parameter name, read from its path,
 * with its file name as the part's filename.
 */
package com.android.sky.IDougou.Tool;

import com.android.sky.IDougou.Entity.FormFile;
import com.android.sky.IDougou.Entity.JsonParser;
import com.android.sky.IDougou.Entity.UploadResult;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart表单上传
 */
public class Upload {
	public UploadResult post(String url, Map<String, String> params, FormFile[] files) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		// params and files must be non-null; an empty map or array only adds no parts.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", "UTF-8"));
		}
		for (FormFile file : files) {
			builder.addBinaryBody(file.getParameterName(), new File(file.getFilePath()),
					ContentType.DEFAULT_BINARY, file.getFileName());
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// execute gives null on failure or a non-200 answer, and JsonParser decides what that
		// becomes.
		return JsonParser.getUploadResult(HttpHelper.execute(post));
	}
}
