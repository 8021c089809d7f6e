/*
 * Static helpers for blocking HTTP calls that return the whole response body as one string.
 * httpGet appends a query string, httpPost writes a form body, and postImage streams one file as a
 * multipart upload. Each sets the X-TOKEN header from BaseApplication.getToken() and then reads
 * the response line by line. All three catch any exception, log it and return the text read so
 * far, usually empty, so a caller cannot tell a failure from an empty body.
 */
package com.zenmedor.shike.ui.profile;

import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.utils.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpHelper{
	/**
	 * Generated once when the class loads, so every upload in the process uses the same value. It
	 * appears both in the Content-Type header and in the body delimiters.
	 */
	private static String boundary = UUID.randomUUID().toString(); //边界标识 随机生成
	private static String dashes="--";
	private static String lineBreak ="\r\n";

	/**
	 * Sends a GET to url plus an optional query and returns the body; a null param sends the bare
	 * url.
	 */
	public static String httpGet(String url, String param){
		URL connURL = null; 
		URLConnection connection = null;
		java.io.BufferedReader responseReader = null; // 读取返回的数据

		String result = "";
		try {
			if (param != null) {
				// Spaces in param are removed, not encoded, so "a=1& b=x y" becomes "?a=1&b=xy".
				url += "?" + param.replace(" ", "");
			}

			Logger.info("URL",url);
			connURL = new URL(url);
			connection = connURL.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("X-TOKEN", BaseApplication.getToken());
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1) BTH_APP_JFQ/"+
					BaseApplication.channel);
			// Bounds connecting to 10 seconds; this call sets no limit on reading the body.
			connection.setConnectTimeout(10000);
			connection.connect();

			// Prints each response header to standard output before the body is read.
			Map<String, List<String>> map = connection.getHeaderFields();

			for (String key : map.keySet()) {
				System.out.println(key + "--->" + map.get(key));
			}

			responseReader = new java.io.BufferedReader(
					new java.io.InputStreamReader(
							connection.getInputStream()));
			String line = "";
			while ((line = responseReader.readLine()) != null) {
				// readLine drops line terminators, so a body of "ab" and "cd" on two lines comes
				// back as "abcd".
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			Logger.error("request","发送GET请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			if (responseReader != null) {
				try {
					responseReader.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Uploads the file at imagePath as the single form part named img, labelled image/png whatever
	 * its content, and returns the response body.
	 */
	public static String postImage(String url,String imagePath){
		String result = "";
		java.io.BufferedReader responseReader = null;
		Log.i("haha", imagePath);
		try {
			DataOutputStream dos = null;
			URL connURL = new URL(url);
			URLConnection connection = connURL.openConnection();
			connection.setRequestProperty("X-TOKEN", BaseApplication.getToken());

			// Must carry the same boundary that frames the body below, or the server cannot split
			// the parts.
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; " + "boundary=" + boundary);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// getOutputStream starts the request, so every header has to be set before this line.
			OutputStream out = connection.getOutputStream();
			File file = new File(imagePath);

			if (file != null) {
				String filename = file.getName();
				dos = new DataOutputStream(out);

				// The body is "--" + boundary, CRLF, the disposition and type headers, a blank
				// line, the raw file bytes, CRLF, then "--" + boundary + "--" to mark the last
				// part.
				StringBuilder catheader = new StringBuilder();
				catheader.append(dashes + boundary);
				catheader.append(lineBreak);
				catheader.append("Content-Disposition: form-data; name=\"img\"; "+"filename=\""+ filename + "\"");
				catheader.append(lineBreak);
				catheader.append("Content-Type: image/png;");
				catheader.append(lineBreak);
				catheader.append(lineBreak);
				dos.write(catheader.toString().getBytes("utf-8"));

				int bytes = 0;
				byte[] bufferOut = new byte[1024];

				// The file closes even when a write to the connection fails.
				try (InputStream is = new FileInputStream(file)) {
					while ((bytes = is.read(bufferOut)) != -1) {
						dos.write(bufferOut,0, bytes);
					}
				}
				
				// The CRLF ends the file bytes, and the trailing dashes on the next delimiter
				// close the multipart body.
				dos.write(lineBreak.getBytes("utf-8"));
				StringBuilder catheader2 = new StringBuilder();
				catheader2.append(dashes + boundary + dashes);
				catheader2.append(lineBreak);
				dos.write(catheader2.toString().getBytes("utf-8"));

				dos.flush();
				// Closing the stream finishes the request body; the response can only be read
				// after it.
				dos.close();

			}

			// For an http URL an error status makes getInputStream throw, and the catch then
			// returns the empty result.
			responseReader = new java.io.BufferedReader(
					new java.io.InputStreamReader(
							connection.getInputStream()));
			String line = "";
			while ((line = responseReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POSTIMAGE 请求出现异常！" + e);
			Logger.error("request","发送POSTIMAGE 请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			if (responseReader != null) {
				try {
					responseReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.i("haha", result);
		return result;
	}
	
	/**
	 * Post方式提交
	 * @param url
	 * @param param
	 */
	public static String httpPost(String url,String param){
		// Writes param as given as a UTF-8 form body, so the caller must encode it, e.g.
		// "a=1&b=2". A null param throws on write and yields an empty result.
		String result = "";

		BufferedWriter out = null;
		BufferedReader responseReader = null; // 读取返回的数据
		try {
			URL connURL = new URL(url);
			URLConnection connection = connURL.openConnection();
			
			/**
			 * 设置连接超时
			 */
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("accept", "application/json");
			connection.setRequestProperty("X-TOKEN", BaseApplication.getToken());
			// Asks the server to close the connection after this response, unlike httpGet's
			// keep-alive.
			connection.setRequestProperty("connection", "close");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1) BTH_APP_JFQ/"+BaseApplication.channel);
			// setDoOutput has to precede connect; afterwards getOutputStream would fail.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();
			 out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),"utf-8"));
			 out.write(param);
			 out.flush();
			 out.close();
			 responseReader = new java.io.BufferedReader(
					new java.io.InputStreamReader(
							connection.getInputStream()));
			 String line = "";
			while ((line = responseReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			Logger.error("request","发送POST 请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			// out is already closed after the body was written; closing a BufferedWriter twice has
			// no effect.
			try {
				if (out!= null) {
					out.close();
				}
				if (responseReader != null) {
					responseReader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
