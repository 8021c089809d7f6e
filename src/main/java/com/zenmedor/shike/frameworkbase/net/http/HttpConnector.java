/*
 * Performs one blocking HTTP or HTTPS exchange for a Request and returns a Response. send sets up
 * the connection (method, headers and 60-second timeouts), writes the optional UTF-8 body, gzipped
 * if asked, and maps the HTTP status to a ResponseCode through applyResponseCode. For the statuses
 * it knows, readResponse reads the body, detecting gzip either from the Content-Encoding header or
 * from the stream's first two bytes, and stores it as text and, if asked, as bytes. Network
 * failures become Timeout, NetworkError or ParamError; when an IOException comes from an error
 * status, the error stream is read instead.
 */
package com.zenmedor.shike.frameworkbase.net.http;

import com.zenmedor.shike.frameworkbase.net.http.Request.ContentType;
import com.zenmedor.shike.frameworkbase.net.http.Request.RequestMethod;
import com.zenmedor.shike.frameworkbase.net.http.Response.ResponseCode;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

public class HttpConnector {

	public static Response send(Request request) {
		Response response = new Response();
		response.setRequest(request);
		int respCode = 0;

		HttpURLConnection connection = null;

		// 禁止服务器端长连接
		System.setProperty("http.keepAlive", "false");

		// An empty URL skips the network entirely and gives ParamError with no body.
		if (StringUtil.isEmpty(request.getUrl())) {
			response.setResponseCode(ResponseCode.ParamError); // 参数错误
		}

		else {
			try {
				Logger.debug("HttpConnector", "request url : " + request.getUrl());

				URL url = new URL(request.getUrl());

				String protocol = url.getProtocol();
				if (protocol.toLowerCase().equals("https") == false) {
					connection = (HttpURLConnection) url.openConnection();
				} else {
					connection = openSecureConnection(url);
				}

				connection.setDoInput(true);
				connection.setUseCaches(false);

				// 设置请求的方式和数据
				applyMethod(request, connection);

				// 设置请求的报头

				applyHeaders(request, connection);

				// 设置超时时间
				connection.setConnectTimeout(60000);
				// Both timeouts must be set before getOutputStream or getResponseCode, because
				// either call opens the connection; a timeout shows up as the
				// SocketTimeoutException caught below.
				connection.setReadTimeout(60000);

				if (request.getBody() != null) {
					Logger.debug("HttpConnector", "request body : \n" + request.getBody());

					byte[] bodyData = request.getBody().getBytes("UTF-8");
					OutputStream os = connection.getOutputStream();
					if (request.isGzip()) {
						// Closing the gzip stream writes its trailer; without it the server would
						// receive a truncated gzip body.
						GZIPOutputStream gos = new GZIPOutputStream(os);
						gos.write(bodyData);
						gos.flush();
						gos.close();
					} else {
						os.write(bodyData);
						os.flush();
					}

					os.close();
				}
				// Asking for the status code sends the request, if it has not been sent yet, and
				// waits for the reply.
				respCode = applyResponseCode(response, connection);

				// Only the listed statuses have their body read, and 505 is read like 200. Any
				// other status gives Failed with the number as the body text; for example, 204
				// leaves the body as "204".
				switch (respCode) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
				case 505: {
					readResponse(request, response, connection, false);
				}
					break;

				// Here readErrStream is false, so getInputStream is used. For these statuses of
				// 400 and above, HttpURLConnection's getInputStream throws, which moves control to
				// the IOException catch below, where the error stream is read.
				case HttpURLConnection.HTTP_BAD_REQUEST:
				case HttpURLConnection.HTTP_CONFLICT:
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
				case HttpURLConnection.HTTP_FORBIDDEN:
				case HttpURLConnection.HTTP_NOT_FOUND: {
					Logger.warn("HttpConnector", "Response Code:" + respCode + ",URL=" + request.getUrl());
					readResponse(request, response, connection, false);
				}
					break;

				default:
					response.setResponseCode(ResponseCode.Failed);
					response.setBody(Integer.toString(respCode));
					break;
				}
			} catch (SocketTimeoutException timeoutException) {
				// SocketTimeoutException and ConnectException are themselves IOExceptions
				// (ConnectException is a SocketException), so these catches must stay ahead of the
				// broader ones to keep their own codes.
				timeoutException.printStackTrace();
				response.setResponseCode(ResponseCode.Timeout); // 网络请求超时
			} catch (ConnectException netErrorException) {
				netErrorException.printStackTrace();
				Logger.error("HttpConnector", "HttpConnector exception!");
				response.setResponseCode(ResponseCode.NetworkError); // 网络连接异常
			} catch (SocketException e) {
				e.printStackTrace();
				response.setResponseCode(ResponseCode.NetworkError); // 网络连接异常
			} catch (MalformedURLException e) {
				// A URL with an unknown protocol, for example, ends here as ParamError.
				e.printStackTrace();
				response.setResponseCode(ResponseCode.ParamError); // 参数错误
			} catch (IOException e) {
				// reads the error stream for error response codes
				if (connection != null) {
					// A connection exists, so the status is read again. For the listed error
					// statuses the error stream is read, so the server's error body reaches the
					// caller. When the failure came before or during openConnection, connection is
					// null and no ResponseCode is set.
					try {
						respCode = applyResponseCode(response, connection);

						// Unlike the switch above, this list includes 401; for any other status
						// only the mapped code is kept, with no body.
						if ((HttpURLConnection.HTTP_UNAUTHORIZED == respCode)
								|| (HttpURLConnection.HTTP_FORBIDDEN == respCode)
								|| (HttpURLConnection.HTTP_BAD_REQUEST == respCode)
								|| (HttpURLConnection.HTTP_NOT_FOUND == respCode)
								|| (HttpURLConnection.HTTP_CONFLICT == respCode)
								|| (HttpURLConnection.HTTP_INTERNAL_ERROR == respCode)
								|| (respCode == 505)) {
							readResponse(request, response, connection, true);
						}

						Logger.debug("HttpConnector", "IOException getrespCode:" + respCode);

					} catch (IOException e1) {
						e1.printStackTrace();
						// A failure while reading the status or the error body falls back to
						// Failed.
						response.setResponseCode(ResponseCode.Failed);
					} finally {
						connection.disconnect();
					}

					Logger.debug("HttpConnector", "HttpConnector IOException ......!");
				}

			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

			Logger.debug("HttpConnector", "Response Code :  " + response.getResponseCode());
		}

		return response;
	}

	private static HttpURLConnection openSecureConnection(URL url) throws IOException {
		// Only casts the opened connection to HttpsURLConnection; no TLS settings of its own are
		// applied, so the platform defaults are used.
		return (HttpsURLConnection) url.openConnection();
	}

	/**
	 * Reads the whole reply into memory. When readErrStream is true the error stream is tried
	 * first, and a null error stream falls back to the normal input stream.
	 */
	private static void readResponse(Request request, Response response,
			HttpURLConnection connection, boolean readErrStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] block = new byte[1024];
		int len = 0;

		InputStream input = null;
		if (readErrStream){
			input = connection.getErrorStream();
		}

		if (null == input){
			input = connection.getInputStream();
		}

		boolean isGzip = false;
		int gzipTag = 0;
		InputStream responseIn;
		BufferedInputStream bis = null;

		// A gzip Content-Encoding header is taken at its word; any other reply has its first two
		// bytes checked instead.
		if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
			responseIn = new GZIPInputStream(input);
		} else {
			bis = new BufferedInputStream(input);
			// mark(2) lets the two checked bytes be put back with reset, so the body is always
			// read from its start.
			bis.mark(2);

			byte[] header = new byte[2];
			int result = bis.read(header);

			/*
			 * rewind so the next read starts at the beginning
			 */
			bis.reset();

			// check the gzip magic number
			if (2 == result) {
				// The two bytes are combined little-endian: a first byte 0x1f and a second byte
				// 0x8b give 0x1f | 0x8b << 8 = 0x8b1f, the gzip magic number. A reply shorter than
				// two bytes leaves isGzip false.
				gzipTag = (header[0] & 0xff) | (header[1] & 0xff) << 8;
				if (0x8b1f == gzipTag) {
					isGzip = true;
				}
			}

			if (isGzip) {
				responseIn = new GZIPInputStream(bis);
			} else {
				responseIn = bis;
			}
		}

		// Each read returns at most 1024 bytes; for example, a 2500-byte body may arrive as 1024,
		// 1024 and 452 bytes.
		while ((len = responseIn.read(block)) != -1) {
			baos.write(block, 0, len);
		}

		byte[] data = baos.toByteArray();

		responseIn.close();

		if (isGzip) {
			bis.close();
		}

		if (input != null) {
			input.close();
		}

		// Raw bytes are kept only when asked for, but the data is always decoded as UTF-8 text as
		// well, even when it is binary.
		if (request.isReturnBytes()) {
			// 字节数组
			response.setBytes(data);
		}

		response.setBody(new String(data, "UTF-8"));

		if (!request.isReturnBytes()) {
			Logger.debug("HttpConnector", "response data : " + response.getBody());
		} else {
			Logger.debug("HttpConnector", "response data : [ is byte data ]");
		}
	}

	/**
	 * Maps the HTTP status to a ResponseCode and returns the raw number: 200 and 201 give Succeed,
	 * 505 gives TokenInvalid, and an unlisted code such as 302 gives Failed. getResponseCode can
	 * itself throw an IOException, which is left to the caller.
	 */
	private static int applyResponseCode(Response response, HttpURLConnection connection)
			throws IOException {
		int respCode = 0;
		respCode = connection.getResponseCode();

		Logger.debug("HttpConnector", "Response Code[" + respCode + "]");

		switch (respCode) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_CREATED:
			response.setResponseCode(ResponseCode.Succeed);
			break;
		case HttpURLConnection.HTTP_BAD_REQUEST:
			response.setResponseCode(ResponseCode.BadRequest);
			break;
		case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
			response.setResponseCode(ResponseCode.UnAuthorized);
			break;
		case HttpURLConnection.HTTP_FORBIDDEN: // 403
			response.setResponseCode(ResponseCode.Forbidden);
			break;
		case HttpURLConnection.HTTP_NOT_FOUND:
			response.setResponseCode(ResponseCode.NotFound);
			break;
		case HttpURLConnection.HTTP_CONFLICT:
			response.setResponseCode(ResponseCode.Conflict);
			break;
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
			response.setResponseCode(ResponseCode.InternalError);
			break;
		case 505:
			response.setResponseCode(ResponseCode.TokenInvalid);
			break;
		default:
			response.setResponseCode(ResponseCode.Failed);
			break;
		}
		return respCode;
	}

	/**
	 * Only POST and PUT turn on output, which the body write needs. A null method sets nothing, so
	 * the connection keeps its default GET.
	 */
	private static void applyMethod(Request request, HttpURLConnection connection)
			throws ProtocolException {
		if (request.getMethod() == RequestMethod.GET) {
			connection.setRequestMethod("GET");
		} else if (request.getMethod() == RequestMethod.POST) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
		} else if (request.getMethod() == RequestMethod.PUT) {
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
		} else if (request.getMethod() == RequestMethod.DELETE) {
			connection.setRequestMethod("DELETE");
		}
	}

	/**
	 * With gzip on, Accept-Encoding asks for a compressed reply, and Content-Encoding marks the
	 * body as compressed only when there is a body. Each param is sent as a request header, not as
	 * a query or form field; a later param with the same name replaces the earlier one.
	 */
	private static void applyHeaders(Request request, HttpURLConnection connection) {
		if (request.getContentType() == ContentType.XML) {
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		} else if (request.getContentType() == ContentType.JSON) {
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		}

		if (request.isGzip()) {
			connection.setRequestProperty("Accept-Encoding", "gzip");
			if (request.getBody() != null) {
				connection.setRequestProperty("Content-Encoding", "gzip");
			}
		}

		if (request.getParams() != null) {
			for (NameValuePair param : request.getParams()) {
				Logger.debug("HttpConnector", param.getName() + ":" + param.getValue());
				connection.setRequestProperty(param.getName(), param.getValue());
			}
		}
	}
}
