/*
 * Plays the camera over a loopback socket, one link at a time: on connect it sends every
 * supported-value list and setting, then answers each command frame the app sends. It differs from
 * a real camera in what it produces: shots copy a card file or draw a picture, and live view sends
 * drawn frames. Tests read back what the app sent through awaitCommand, count and the other
 * getters.
 */
package standin;

import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.nativetcp.NativeTcp.Frame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the camera, a device that can't be had here: it plays the camera on this machine
 * for NativeTcp. It listens on loopback at NativeTcp.PORT, holds the camera's settings with the
 * values it supports (codes from CamEntity), answers each command the app sends, sends live-view
 * frames while live view is on, and keeps its card as the JPEG files of a folder.
 *
 * Run on its own: java -cp target/classes standin.CameraStandIn CARD_FOLDER [MAKER [CARD_STATE]]
 */
public class CameraStandIn implements Closeable {
	private static final int CHUNK = 64 * 1024;

	private final File cardFolder;
	private final int maker;
	/** The camera's values, keyed by the event code that reports each. */
	private final Map<Integer, Integer> values = new HashMap<Integer, Integer>();
	/** The supported values, keyed by the event code of each list. */
	private final Map<Integer, int[]> lists = new HashMap<Integer, int[]>();
	/** The card, a file a position; a deleted file leaves null. */
	private final List<File> card = new ArrayList<File>();
	private final List<Frame> received = new ArrayList<Frame>();
	private ServerSocket server;
	private Socket client;
	private DataOutputStream out;
	private volatile boolean live = false;
	private boolean bulbOpen = false;
	private boolean recording = false;
	public volatile String wifiName;
	public volatile String wifiPass;

	public CameraStandIn(File cardFolder, int maker, int cardState) {
		this.cardFolder = cardFolder;
		this.maker = maker;
		File[] files = cardFolder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile())
					card.add(file);
			}
		}
		if (maker == 1) {
			lists.put(228, codes(CamEntity.APERTURE.values()));
			lists.put(235, codes(CamEntity.SHUTTER.values()));
			lists.put(231, codes(CamEntity.ISO.values()));
			lists.put(232, codes(CamEntity.EV.values()));
			lists.put(234, codes(CamEntity.AWB.values()));
			lists.put(233, codes(CamEntity.METERING.values()));
			lists.put(236, codes(CamEntity.QUALITY.values()));
			lists.put(237, new int[0]);
			values.put(210, CamEntity.EV.valueOfString("0").getValue());
			values.put(206, CamEntity.SHUTTER.valueOfString("1/125").getValue());
			values.put(229, CamEntity.LOOPMODE.LOOP_M.getValue());
			values.put(205, CamEntity.APERTURE.valueOfString("F/5.6").getValue());
			values.put(204, CamEntity.ISO.valueOfString("ISO 400").getValue());
		} else {
			lists.put(228, codes(CamEntity.NIKON_APERTURE.values()));
			lists.put(235, codes(CamEntity.NIKON_SHUTTER.values()));
			lists.put(231, codes(CamEntity.NIKON_ISO.values()));
			lists.put(232, codes(CamEntity.NIKON_EV.values()));
			lists.put(234, codes(CamEntity.NIKON_AWB.values()));
			lists.put(233, codes(CamEntity.NIKON_METERING.values()));
			lists.put(236, codes(CamEntity.NIKON_QUALITY.values()));
			lists.put(237, codes(CamEntity.SIZE.values()));
			values.put(210, CamEntity.NIKON_EV.valueOfString("0").getValue());
			values.put(206, CamEntity.NIKON_SHUTTER.valueOfString("1/125").getValue());
			values.put(229, CamEntity.NIKON_LOOPMODE.NIKON_LOOP_M.getValue());
			values.put(226, lists.get(237)[0]);
			values.put(205, CamEntity.NIKON_APERTURE.valueOfString("F/5.6").getValue());
			values.put(204, CamEntity.NIKON_ISO.valueOfString("ISO 400").getValue());
		}
		values.put(203, lists.get(234)[0]);
		values.put(207, lists.get(233)[0]);
		values.put(208, lists.get(236)[0]);
		values.put(211, 500);
		values.put(213, 0);
		values.put(223, 1);
		values.put(224, 1);
		values.put(225, maker);
		values.put(239, cardState);
		values.put(243, 0);
	}

	private static int[] codes(Enum<?>[] entries) {
		int[] codes = new int[entries.length];
		for (int i = 0; i < entries.length; i++) {
			try {
				codes[i] = (Integer) entries[i].getClass().getMethod("getValue").invoke(entries[i]);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return codes;
	}

	public static void main(String[] args) throws IOException {
		int maker = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		int cardState = args.length > 2 ? Integer.decode(args[2]) : 0x12;
		CameraStandIn camera = new CameraStandIn(new File(args[0]), maker, cardState);
		camera.start();
		System.out.println("camera stand-in on 127.0.0.1:" + NativeTcp.PORT + ", maker " + maker + ", card "
				+ camera.cardFolder);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			camera.close();
		}
	}

	public void start() throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), NativeTcp.PORT));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						Thread link = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									serve(socket);
								} catch (IOException e) {
									// link ended
								}
							}
						}, "camera-link");
						link.setDaemon(true);
						link.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "camera-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	@Override
	public void close() throws IOException {
		live = false;
		server.close();
		dropLink();
	}

	/** Ends the link as a camera that goes away does. */
	public synchronized void dropLink() throws IOException {
		if (client != null)
			client.close();
		client = null;
		out = null;
	}

	private void serve(Socket socket) throws IOException {
		synchronized (this) {
			dropLink();
			client = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			for (Map.Entry<Integer, int[]> list : lists.entrySet()) {
				Frame frame = new Frame(list.getKey());
				frame.list = list.getValue();
				send(frame);
			}
			for (Map.Entry<Integer, Integer> value : values.entrySet()) {
				send(new Frame(value.getKey(), value.getValue()));
			}
		}
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		try {
			while (true) {
				Frame frame = Frame.read(in);
				synchronized (this) {
					received.add(frame);
					notifyAll();
					answer(frame);
				}
			}
		} catch (IOException e) {
			if (client == socket)
				live = false;
		}
	}

	private synchronized void send(Frame frame) throws IOException {
		if (out != null)
			frame.write(out);
	}

	private void report(int code) throws IOException {
		send(new Frame(code, values.get(code)));
	}

	private void answer(Frame cmd) throws IOException {
		if (cmd.code >= 301 && cmd.code <= 311) {
			int event = new int[] { 203, 204, 205, 206, 207, 208, 209, 0, 210, 226, 0 }[cmd.code - 301];
			if (event != 0) {
				values.put(event, cmd.value.intValue());
				report(event);
			}
			return;
		}
		switch (cmd.code) {
		case NativeTcp.CMD_START_LIVE:
			live = true;
			send(new Frame(240));
			startLiveFrames();
			break;
		case NativeTcp.CMD_STOP_LIVE:
			live = false;
			send(new Frame(241));
			break;
		case NativeTcp.CMD_SET_FOCUS:
			// The focus reply is sent at once and nothing is focused, unlike a real camera, which
			// reports only after its lens has focused.
			send(new Frame(238));
			break;
		case NativeTcp.CMD_SNP_SHORT:
			// A shot copies the card's first JPEG, or writes a drawn grey picture when the card
			// holds none, rather than capturing a scene as a real camera does. Each shot lowers
			// the remaining count under event 211 by one.
			if (shoot()) {
				send(new Frame(245));
				report(211);
			} else {
				send(new Frame(246));
			}
			break;
		case NativeTcp.CMD_TO_RECORD:
		case NativeTcp.CMD_TO_SNP:
			values.put(243, cmd.code == NativeTcp.CMD_TO_RECORD ? 1 : 0);
			report(243);
			break;
		case NativeTcp.CMD_START_RECORD:
		case NativeTcp.CMD_STOP_RECORD:
			// Recording only sets the flag that isRecording returns, and no video file reaches the
			// card, unlike a real camera, which writes its recording to the card.
			recording = cmd.code == NativeTcp.CMD_START_RECORD;
			break;
		case NativeTcp.CMD_START_BULB:
			bulbOpen = true;
			break;
		case NativeTcp.CMD_STOP_BULB:
			if (bulbOpen && shoot())
				report(211);
			bulbOpen = false;
			break;
		case NativeTcp.CMD_THUMB_LIST:
			sendFileList();
			break;
		case NativeTcp.CMD_THUMB_NAME: {
			File file = fileAt(cmd.value.intValue());
			Frame frame = new Frame(216, file.length());
			frame.text = file.getName();
			send(frame);
			break;
		}
		case NativeTcp.CMD_THUMB_FILE: {
			File file = fileAt(cmd.value.intValue());
			Frame frame = new Frame(202);
			frame.text = file.getName();
			frame.data = thumbnail(file);
			send(frame);
			break;
		}
		case NativeTcp.CMD_IMAGE_FILE: {
			byte[] bytes = Files.readAllBytes(fileAt(cmd.value.intValue()).toPath());
			for (int sent = 0; sent < bytes.length; sent += CHUNK) {
				int end = Math.min(bytes.length, sent + CHUNK);
				Frame frame = new Frame(222, bytes.length - end);
				frame.data = Arrays.copyOfRange(bytes, sent, end);
				send(frame);
			}
			send(new Frame(218));
			break;
		}
		case NativeTcp.CMD_DELETE_FILE: {
			int position = position(cmd.value.intValue());
			card.get(position).delete();
			card.set(position, null);
			break;
		}
		case NativeTcp.CMD_SET_WIFI:
			wifiName = cmd.text;
			wifiPass = new String(cmd.data, StandardCharsets.UTF_8);
			System.out.println("camera Wi-Fi set: name " + wifiName + ", password " + wifiPass);
			break;
		default:
			break;
		}
	}

	private static boolean isJpeg(File file) {
		return file.getName().toLowerCase().endsWith(".jpg");
	}

	/**
	 * Indexes as the maker writes them: maker 1 marks a JPEG with 2 in the low nibble, the others
	 * with 2 in the top one and end the list with two more entries; other files get 1 there.
	 */
	private void sendFileList() throws IOException {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < card.size(); i++) {
			if (card.get(i) != null) {
				int type = isJpeg(card.get(i)) ? 2 : 1;
				indexes.add(maker == 1 ? (i << 4) | type : (type << 28) | i);
			}
		}
		if (indexes.isEmpty()) {
			send(new Frame(215));
			return;
		}
		if (maker != 1) {
			indexes.add(indexes.size());
			indexes.add(0);
		}
		Frame frame = new Frame(214);
		frame.list = new int[indexes.size()];
		for (int i = 0; i < frame.list.length; i++)
			frame.list[i] = indexes.get(i);
		send(frame);
	}

	private int position(int index) {
		return maker == 1 ? index >> 4 : index & 0x0FFFFFFF;
	}

	private File fileAt(int index) {
		return card.get(position(index));
	}

	/** One shot onto the card: a copy of its first image, or a new grey picture on a card without one. */
	private boolean shoot() throws IOException {
		int remain = values.get(211);
		if (remain <= 0 || (values.get(239) & 0xF) == 0)
			return false;
		File file = new File(cardFolder, String.format("SHOT%04d.JPG", card.size()));
		File first = null;
		for (File f : card) {
			if (f != null && isJpeg(f)) {
				first = f;
				break;
			}
		}
		if (first != null) {
			Files.copy(first.toPath(), file.toPath());
		} else {
			Files.write(file.toPath(), jpeg(picture(640, 480, 0)));
		}
		card.add(file);
		values.put(211, remain - 1);
		return true;
	}

	/** A small JPEG of the image; a grey one for other files. */
	private byte[] thumbnail(File file) throws IOException {
		BufferedImage image = isJpeg(file) ? ImageIO.read(file) : picture(160, 120, 0);
		int height = image.getHeight() * 160 / image.getWidth();
		BufferedImage small = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, 160, height, null);
		g.dispose();
		return jpeg(small);
	}

	private static BufferedImage picture(int width, int height, int tick) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.ORANGE);
		g.fillRect((tick * 8) % width, height / 3, width / 8, height / 3);
		g.dispose();
		return image;
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	private void startLiveFrames() {
		Thread frames = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int tick = 0; live; tick++) {
						Frame frame = new Frame(NativeTcp.LIVE_FRAME);
						// Each live-view frame is a drawn grey picture whose orange bar moves 8
						// pixels per tick, sent every 200 ms, unlike a real camera, whose frames
						// come from its sensor.
						frame.data = jpeg(picture(320, 240, tick));
						send(frame);
						Thread.sleep(200);
					}
				} catch (IOException | InterruptedException e) {
					live = false;
				}
			}
		}, "camera-live");
		frames.setDaemon(true);
		frames.start();
	}

	/** Waits until the app has sent a command with this code, and returns the latest. */
	public synchronized Frame awaitCommand(int code, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (int i = received.size() - 1; i >= 0; i--) {
				if (received.get(i).code == code)
					return received.get(i);
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	public synchronized int count(int code) {
		int count = 0;
		for (Frame frame : received) {
			if (frame.code == code)
				count++;
		}
		return count;
	}

	public synchronized int value(int eventCode) {
		return values.get(eventCode);
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	public synchronized int cardSize() {
		int count = 0;
		for (File file : card) {
			if (file != null)
				count++;
		}
		return count;
	}
}
