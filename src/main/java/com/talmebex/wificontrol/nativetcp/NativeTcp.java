package com.talmebex.wificontrol.nativetcp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talmebex.wificontrol.MyApplication;
import com.talmebex.wificontrol.storage.SdStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the camera: one TCP connection that carries commands to the camera and its events
 * back, each as a Frame. The events go on to EventManager; thumbnails, images and live-view
 * frames that come with them are written to SdStorage's folders or drawn on the live surface.
 */
public class NativeTcp {
	private final String TAG = "NativeTcp";
	public static final int PORT = 6670;
	private final int CONNECT_TIMEOUT = 3000;

	// commands beside the settings, which go under their own codes 301-311
	public static final int CMD_START_LIVE = 401;
	public static final int CMD_STOP_LIVE = 402;
	public static final int CMD_SET_FOCUS = 403;
	public static final int CMD_SNP_SHORT = 404;
	public static final int CMD_THUMB_LIST = 405;
	public static final int CMD_THUMB_NAME = 406;
	public static final int CMD_THUMB_FILE = 407;
	public static final int CMD_IMAGE_FILE = 408;
	public static final int CMD_DELETE_FILE = 409;
	public static final int CMD_TO_RECORD = 410;
	public static final int CMD_TO_SNP = 411;
	public static final int CMD_START_RECORD = 412;
	public static final int CMD_STOP_RECORD = 413;
	public static final int CMD_START_BULB = 414;
	public static final int CMD_STOP_BULB = 415;
	public static final int CMD_SET_WIFI = 416;
	public static final int CMD_CANCEL_FOCUS = 417;
	/** A live-view JPEG from the camera: drawn, not passed on. */
	public static final int LIVE_FRAME = 900;

	private static NativeTcp instance = null;
	private EventManager eventManager;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private Socket socket = null;
	private DataOutputStream out = null;
	private volatile Object surface = null;
	private volatile String downloadName = null;
	private volatile boolean downloadStarted = false;

	public static synchronized NativeTcp getInstance() {
		if (instance == null) {
			instance = new NativeTcp();
		}
		return instance;
	}

	public void setEventManager(EventManager manager) {
		eventManager = manager;
	}

	/**
	 * One message on the wire: a code and whichever of value, list, text and data it carries.
	 * Written as the code, a byte of flags for the parts present (1, 2, 4, 8), then those parts.
	 */
	public static class Frame {
		public int code;
		public Long value;
		public int[] list;
		public String text;
		public byte[] data;

		public Frame(int code) {
			this.code = code;
		}

		public Frame(int code, long value) {
			this.code = code;
			this.value = value;
		}

		public void write(DataOutputStream os) throws IOException {
			os.writeInt(code);
			os.writeByte((value != null ? 1 : 0) | (list != null ? 2 : 0) | (text != null ? 4 : 0)
					| (data != null ? 8 : 0));
			if (value != null)
				os.writeLong(value);
			if (list != null) {
				os.writeInt(list.length);
				for (int item : list)
					os.writeInt(item);
			}
			if (text != null)
				os.writeUTF(text);
			if (data != null) {
				os.writeInt(data.length);
				os.write(data);
			}
			os.flush();
		}

		public static Frame read(DataInputStream is) throws IOException {
			Frame frame = new Frame(is.readInt());
			int flags = is.readByte();
			if ((flags & 1) != 0)
				frame.value = is.readLong();
			if ((flags & 2) != 0) {
				frame.list = new int[is.readInt()];
				for (int i = 0; i < frame.list.length; i++)
					frame.list[i] = is.readInt();
			}
			if ((flags & 4) != 0)
				frame.text = is.readUTF();
			if ((flags & 8) != 0) {
				frame.data = new byte[is.readInt()];
				is.readFully(frame.data);
			}
			return frame;
		}
	}

	/**
	 * Runs on the caller's thread until the link ends: 104 when no connection can be made, 102
	 * when a connection that was made ends. An empty host is the Wi-Fi network's gateway, since
	 * the camera is the access point.
	 */
	public void startService(String host) {
		if (host == null || host.length() == 0) {
			host = getGateway();
		}
		Socket link = new Socket();
		DataInputStream in;
		try {
			link.connect(new InetSocketAddress(host, PORT), CONNECT_TIMEOUT);
			in = new DataInputStream(new BufferedInputStream(link.getInputStream()));
			synchronized (this) {
				close(socket);
				socket = link;
				out = new DataOutputStream(new BufferedOutputStream(link.getOutputStream()));
			}
		} catch (IOException e) {
			Log.e(TAG, "connect " + host + ": " + e);
			close(link);
			eventManager.callback(104, null);
			return;
		}
		try {
			while (true) {
				handleFrame(Frame.read(in));
			}
		} catch (IOException e) {
			Log.d(TAG, "link ended: " + e);
		}
		boolean current;
		synchronized (this) {
			// a link replaced by a newer startService ends quietly
			current = socket == link;
			if (current) {
				socket = null;
				out = null;
			}
		}
		close(link);
		if (current) {
			eventManager.callback(102, null);
		}
	}

	private String getGateway() {
		WifiManager wifi = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getDhcpInfo().gateway;
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	private void close(Socket link) {
		if (link != null) {
			try {
				link.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void handleFrame(Frame frame) throws IOException {
		if (frame.code == LIVE_FRAME) {
			drawFrame(frame.data);
			return;
		}
		SdStorage storage = SdStorage.getInstance();
		if (frame.code == 202 && frame.data != null) {
			writeFile(storage.getThumbPath(), frame.text, frame.data, false);
		} else if (frame.code == 222 && frame.data != null) {
			writeFile(storage.getPicPath(), downloadName, frame.data, downloadStarted);
			downloadStarted = true;
		}
		Bundle bundle = new Bundle();
		if (frame.value != null)
			bundle.putLong("data_key", frame.value);
		if (frame.list != null)
			bundle.putIntArray(frame.code == 214 ? "list_key" : "set_list", frame.list);
		if (frame.text != null)
			bundle.putString("str_key", frame.text);
		eventManager.callback(frame.code, bundle);
	}

	private void writeFile(String folder, String name, byte[] data, boolean append) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		OutputStream os = new FileOutputStream(new File(dir, name), append);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}

	private void drawFrame(byte[] data) {
		Object target = surface;
		if (!(target instanceof SurfaceView) || data == null)
			return;
		SurfaceHolder holder = ((SurfaceView) target).getHolder();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Canvas canvas = holder.lockCanvas();
		if (canvas == null || bitmap == null)
			return;
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Sends on the sender thread, so the UI thread never waits for the network.
	 */
	private void send(final Frame frame) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (NativeTcp.this) {
					if (out == null)
						return;
					try {
						frame.write(out);
					} catch (IOException e) {
						Log.e(TAG, "send " + frame.code + ": " + e);
					}
				}
			}
		});
	}

	public int setSurface(Object surface) {
		this.surface = surface;
		return 0;
	}

	public void releaseSurface() {
		surface = null;
	}

	public void sendCommand(int code, int value) {
		send(new Frame(code, value));
	}

	public void startLive() {
		send(new Frame(CMD_START_LIVE));
	}

	public void stopLive() {
		send(new Frame(CMD_STOP_LIVE));
	}

	public void setFocus(int x, int y) {
		Frame frame = new Frame(CMD_SET_FOCUS);
		frame.list = new int[] { x, y };
		send(frame);
	}

	public void cancelFocus() {
		send(new Frame(CMD_CANCEL_FOCUS));
	}

	public void snpShort() {
		send(new Frame(CMD_SNP_SHORT));
	}

	public void getThumbList(int type) {
		send(new Frame(CMD_THUMB_LIST, type));
	}

	public void getThumbFileName(int index) {
		send(new Frame(CMD_THUMB_NAME, index));
	}

	public void downloadThumbFile(int index) {
		send(new Frame(CMD_THUMB_FILE, index));
	}

	/**
	 * The pieces that follow (222) are written to the picture folder under name.
	 */
	public void downloadImageFile(int index, long size, String name) {
		downloadName = name;
		downloadStarted = false;
		Frame frame = new Frame(CMD_IMAGE_FILE, index);
		frame.text = name;
		send(frame);
	}

	public void deleteFile(int index) {
		send(new Frame(CMD_DELETE_FILE, index));
	}

	public void toRecord() {
		send(new Frame(CMD_TO_RECORD));
	}

	public void toSnp() {
		send(new Frame(CMD_TO_SNP));
	}

	public void startRecord() {
		send(new Frame(CMD_START_RECORD));
	}

	public void stopRecord() {
		send(new Frame(CMD_STOP_RECORD));
	}

	public void startBulb() {
		send(new Frame(CMD_START_BULB));
	}

	public void stopBulb() {
		send(new Frame(CMD_STOP_BULB));
	}

	/**
	 * The name goes as the text, the password as the data.
	 */
	public void setWifiPass(String ssid, String pass) {
		Frame frame = new Frame(CMD_SET_WIFI);
		frame.text = ssid;
		frame.data = pass.getBytes(StandardCharsets.UTF_8);
		send(frame);
	}
}
