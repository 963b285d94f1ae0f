package cn.dradaria.flycow.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's embedded HTTP server. Reading and parsing requests is left to fi.iki.elonen.NanoHTTPD
 * 2.3.1; the answer is written here, so that range resumes, multipart streams and send progress
 * (HTTPDListener) work. Every answer closes its connection.
 */
public abstract class NanoHTTPD {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final fi.iki.elonen.NanoHTTPD mServer;

	public NanoHTTPD(int port) {
		this(null, port);
	}

	/**
	 * A null hostname listens on every interface.
	 */
	public NanoHTTPD(String hostname, int port) {
		mServer = new fi.iki.elonen.NanoHTTPD(hostname, port) {
			@Override
			public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
				return answer(session);
			}
		};
	}

	private fi.iki.elonen.NanoHTTPD.Response answer(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
		Session s = new Session(session);
		final Response r = serve(s);
		// Parts saved by parseBody are read while serving, so they go once serve returns.
		for (File part : s.mParts) {
			part.delete();
		}
		if (r == null) {
			return null;
		}
		// A 206 answer without an explicit start resumes from the request's "range: bytes=N-"
		// header.
		if (r.status == Response.Status.PARTIAL_CONTENT && r.contentStart == 0) {
			r.contentStart = rangeStart(session.getHeaders().get("range"));
		}
		fi.iki.elonen.NanoHTTPD.Response out = new fi.iki.elonen.NanoHTTPD.Response(null, null, null, 0) {
			@Override
			protected void send(OutputStream outputStream) {
				r.send(outputStream);
			}

			@Override
			public void close() throws IOException {
				r.close();
			}
		};
		out.closeConnection(true);
		return out;
	}

	public void start() throws IOException {
		mServer.start();
	}

	public void stop() {
		mServer.stop();
	}

	public boolean isAlive() {
		return mServer.isAlive();
	}

	public abstract Response serve(IHTTPSession session);

	/**
	 * "bytes=1000-" and "bytes=1000-1999" give 1000; anything else gives 0.
	 */
	private static long rangeStart(String range) {
		if (range == null || !range.startsWith("bytes=") || range.indexOf('-') < 0) {
			return 0;
		}
		try {
			return Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public interface IHTTPSession {
		/** The decoded path, without the query string. */
		String getUri();

		/** Header names are lower case. */
		Map<String, String> getHeaders();

		/** Query parameters, plus form fields once parseBody has read a url-encoded POST. */
		Map<String, String> getParms();

		/**
		 * Reads the request body. A plain POST body is put under "postData". Each part of a
		 * multipart body is saved to a temporary file whose path is put under the part's name; the
		 * file is deleted once serve returns.
		 */
		void parseBody(Map<String, String> files) throws IOException, ResponseException;
	}

	public static final class ResponseException extends Exception {
		public ResponseException(String message) {
			super(message);
		}
	}

	private static final class Session implements IHTTPSession {
		private static final Pattern BOUNDARY = Pattern.compile("boundary=([^;\\s]+)");
		private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
		private final fi.iki.elonen.NanoHTTPD.IHTTPSession mSession;
		private final List<File> mParts = new ArrayList<File>();
		private long mBodyLeft;

		Session(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
			mSession = session;
		}

		@Override
		public String getUri() {
			return mSession.getUri();
		}

		@Override
		public Map<String, String> getHeaders() {
			return mSession.getHeaders();
		}

		@SuppressWarnings("deprecation")
		@Override
		public Map<String, String> getParms() {
			return mSession.getParms();
		}

		@Override
		public void parseBody(Map<String, String> files) throws IOException, ResponseException {
			String type = mSession.getHeaders().get("content-type");
			Matcher boundary = type == null ? null : BOUNDARY.matcher(type);
			if (boundary != null && type.startsWith("multipart/form-data") && boundary.find()) {
				parseMultipart("--" + boundary.group(1), files);
				return;
			}
			try {
				mSession.parseBody(files);
			} catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
				throw new ResponseException(e.getMessage());
			}
		}

		/**
		 * A part runs from its delimiter to the next one; as MultipartHttpCreater writes it, no
		 * CRLF comes before a delimiter, so every byte up to it is the part's content.
		 */
		private void parseMultipart(String delimiter, Map<String, String> files) throws IOException {
			String length = mSession.getHeaders().get("content-length");
			mBodyLeft = length == null ? 0 : Long.parseLong(length.trim());
			InputStream in = new BufferedInputStream(mSession.getInputStream());
			Charset latin1 = Charset.forName("ISO-8859-1");
			byte[] delim = delimiter.getBytes(latin1);
			byte[] headEnd = "\r\n\r\n".getBytes(latin1);
			boolean found = copyUntil(in, delim, null);
			while (found) {
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				if (!copyUntil(in, headEnd, head)) {
					break;
				}
				Matcher name = PART_NAME.matcher(new String(head.toByteArray(), latin1));
				if (name.find()) {
					File part = File.createTempFile("NanoHTTPD-", "");
					mParts.add(part);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(part));
					try {
						found = copyUntil(in, delim, out);
					} finally {
						out.close();
					}
					if (found) {
						files.put(name.group(1), part.getPath());
					}
				} else {
					found = copyUntil(in, delim, null);
				}
			}
		}

		/**
		 * Copies body bytes to out (when not null) up to the next delimiter, which is consumed;
		 * false when the body ends first.
		 */
		private boolean copyUntil(InputStream in, byte[] delimiter, OutputStream out) throws IOException {
			byte[] window = new byte[delimiter.length];
			int count = 0, start = 0;
			while (mBodyLeft > 0) {
				int b = in.read();
				if (b < 0) {
					throw new EOFException();
				}
				mBodyLeft--;
				if (count < window.length) {
					window[count++] = (byte) b;
				} else {
					if (out != null) {
						out.write(window[start]);
					}
					window[start] = (byte) b;
					start = (start + 1) % window.length;
				}
				if (count == window.length) {
					int i = 0;
					while (i < window.length && window[(start + i) % window.length] == delimiter[i]) {
						i++;
					}
					if (i == window.length) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return mSession.getMethod() + " " + mSession.getUri() + " " + mSession.getHeaders();
		}
	}

	public static class Response {
		public enum Status {
			OK(200, "OK"),
			PARTIAL_CONTENT(206, "Partial Content"),
			BAD_REQUEST(400, "Bad Request"),
			NOT_FOUND(404, "Not Found"),
			INTERNAL_ERROR(500, "Internal Server Error");

			private final int mCode;
			private final String mDescription;

			Status(int code, String description) {
				mCode = code;
				mDescription = description;
			}
		}

		private Status status;
		private final String mimeType;
		private final InputStream data;
		private final long length;
		private long contentStart;
		private String filePath;
		private String boundary;
		private HTTPDListener listener;
		private volatile boolean closed;

		public Response(Status status, String mimeType, String text) {
			this(status, mimeType, text == null ? new byte[0] : text.getBytes(UTF8));
		}

		private Response(Status status, String mimeType, byte[] bytes) {
			this(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
		}

		/**
		 * length is the whole length of data; with a content start, only the bytes after it are
		 * sent.
		 */
		public Response(Status status, String mimeType, InputStream data, long length) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
			this.length = length;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getFilePath() {
			return filePath;
		}

		/**
		 * Skips this many bytes of the data; the answer then carries a Content-Range header when
		 * its status is PARTIAL_CONTENT.
		 */
		public void setContentStart(long contentStart) {
			this.contentStart = contentStart;
		}

		/**
		 * The data is a multipart stream with this boundary; it is sent as the Content-Type
		 * "multipart/form-data; boundary=...".
		 */
		public void setMultipartTransmitBoundary(String boundary) {
			this.boundary = boundary;
		}

		public void setLoadingListener(HTTPDListener listener) {
			this.listener = listener;
		}

		/**
		 * Stops a send in progress; the listener then gets onCancel.
		 */
		public void close() throws IOException {
			closed = true;
			if (data != null) {
				data.close();
			}
		}

		/**
		 * Writes the status line, headers and data. The listener gets onStart, onLoading(total,
		 * position) after each block, where position counts from the start of the data, then
		 * onSuccess, onFailure or onCancel, and onEnd.
		 */
		private void send(OutputStream out) {
			long sent = contentStart;
			if (listener != null) {
				listener.notifyCallStart(this);
			}
			try {
				StringBuilder head = new StringBuilder();
				head.append("HTTP/1.1 ").append(status.mCode).append(' ').append(status.mDescription).append("\r\n");
				head.append("Content-Type: ").append(boundary != null ? "multipart/form-data; boundary=" + boundary : mimeType).append("\r\n");
				head.append("Content-Length: ").append(length - contentStart).append("\r\n");
				if (status == Status.PARTIAL_CONTENT) {
					head.append("Content-Range: bytes ").append(contentStart).append('-').append(length - 1).append('/').append(length).append("\r\n");
				}
				head.append("Connection: close\r\n\r\n");
				out.write(head.toString().getBytes(UTF8));
				for (long skip = contentStart; data != null && skip > 0; ) {
					long n = data.skip(skip);
					if (n <= 0) {
						throw new IOException("cannot skip to " + contentStart);
					}
					skip -= n;
				}
				byte[] buffer = new byte[16 * 1024];
				while (!closed && data != null && sent < length) {
					int n = data.read(buffer, 0, (int) Math.min(buffer.length, length - sent));
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					sent += n;
					if (listener != null) {
						listener.notifyCallLoading(this, length, sent);
					}
				}
				out.flush();
				if (listener != null) {
					if (closed) {
						listener.notifyCallCancel(this);
					} else if (sent == length) {
						listener.notifyCallSuccess(this);
					} else {
						listener.notifyCallFailure(this);
					}
				}
			} catch (IOException e) {
				if (listener != null) {
					if (closed) {
						listener.notifyCallCancel(this);
					} else {
						listener.notifyCallFailure(this);
					}
				}
			} finally {
				if (data != null) {
					try {
						data.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onEnd(this);
				}
			}
		}
	}
}
