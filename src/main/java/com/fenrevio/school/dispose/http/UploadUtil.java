/*
 * Builds a multipart/form-data body by hand: one text part for each parameter, then the file part,
 * then the closing boundary. It streams the body over HttpURLConnection in fixed-length mode on a
 * new thread. The listener sees initUpload with the file size before any file bytes are written,
 * then onUploadProcess with the running byte count after each chunk, and onUploadDone ends every
 * path. All callbacks run on the upload thread, not the UI thread.
 */
package com.fenrevio.school.dispose.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data上传一个文件(字段名"file")和若干文本参数，在后台线程中执行，
 * 结果通过OnUploadProcessListener.onUploadDone(响应码, 响应内容)返回
 */
public class UploadUtil {
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * @param filePath   本地文件路径
	 * @param fileName   上传后的文件名
	 * @param requestUrl 上传地址
	 * @param params     文本参数
	 */
	public void uploadFile(final String filePath, final String fileName, final String requestUrl,
			final Map<String, String> params) {
		// The listener is read once, when the call is made, so setting a different listener later
		// does not redirect an upload that is already running.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileName, requestUrl, params, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileName, String requestUrl, Map<String, String> params,
			OnUploadProcessListener listener) {
		if (!file.isFile()) {
			listener.onUploadDone(-1, "上传失败：文件不存在");
			return;
		}
		// A fresh random boundary is used for each request.
		String boundary = UUID.randomUUID().toString();
		StringBuilder head = new StringBuilder();
		// Each text part is made of the boundary line, the Content-Disposition header, a blank
		// line, then the value and CRLF.
		for (Map.Entry<String, String> param : params.entrySet()) {
			head.append("--").append(boundary).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END)
					.append(LINE_END)
					.append(param.getValue()).append(LINE_END);
		}
		// The type is guessed from the upload name's extension, for example "head.jpg" gives
		// image/jpeg; a name with no known extension falls back to application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(fileName);
		head.append("--").append(boundary).append(LINE_END)
				.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"").append(LINE_END)
				.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE_END)
				.append(LINE_END);
		HttpURLConnection conn = null;
		try {
			byte[] headBytes = head.toString().getBytes(CHARSET);
			// The leading CRLF ends the file content, because the head finishes with the blank
			// line and the file bytes add no line end of their own.
			byte[] endBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(CHARSET);
			int fileSize = (int) file.length();
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length must equal the bytes written, so the head and end are measured
			// as the same UTF-8 bytes that are sent. A mismatch, such as a file that changes size
			// during the upload, makes the write or close fail, and that failure ends in the catch
			// block.
			conn.setFixedLengthStreamingMode(headBytes.length + fileSize + endBytes.length);
			listener.initUpload(fileSize);
			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len, sent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				// The count is cumulative; a 20000-byte file reports 8192, then 16384, then 20000.
				listener.onUploadProcess(sent);
			}
			in.close();
			out.write(endBytes);
			out.close();
			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx codes, is reported as a failure
			// carrying that code, and the response body is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				listener.onUploadDone(code, "上传失败：" + code);
				return;
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			while ((len = body.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			body.close();
			listener.onUploadDone(code, result.toString(CHARSET));
		} catch (Exception e) {
			// Every exception, from opening the connection to reading the reply, is reported as -1
			// with the exception's text.
			listener.onUploadDone(-1, "上传失败：" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface OnUploadProcessListener {
		/**
		 * @param responseCode HTTP响应码，连接失败时为-1
		 * @param message      服务器返回的内容，失败时为错误说明
		 */
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
