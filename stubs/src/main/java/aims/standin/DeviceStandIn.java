// Stand-in for a solar charge controller (a device this machine does not have). It answers the
// frames of shared/DESIGN.md (55AA + address + command + length + data + 16-bit sum) from its own
// state, over a TCP port, a UDP port or a serial line (e.g. one end of a socat pty pair).
//   java -cp stubs/target/stubs-1.0.jar aims.standin.DeviceStandIn tcp 8888 [address]
//   java -cp stubs/target/stubs-1.0.jar aims.standin.DeviceStandIn udp 20108 [address]
//   java -cp stubs/target/stubs-1.0.jar aims.standin.DeviceStandIn serial /dev/ttyS91 [address ...]
// On a serial line several addresses may answer, each a device with its own state.
package aims.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DeviceStandIn implements Closeable {

	/** Data length of the block replies (work info, parameters, machine info, load settings). */
	private static final int BLOCK = 84;

	// state: readings
	public int address;
	public int pvVoltage = 185; // x10 V
	public int batteryVoltage = 128; // x10 V
	public int outVoltage = 131; // x10 V
	public int outCurrent = 1250; // x100 A
	public int batteryTemp = 25;
	public int envTemp = 23;
	public int fanSpeed = 1200;
	public int workMode = 1;
	public boolean load = true;
	public long totalWh = 1250000;
	// machine info
	public String machineType = "C";
	public String serialNo = "SC2024031500017";
	public String model = "MPPT-4020";
	public String firmware = "V1.2";
	public String slaveFirmware = "V1.0";
	// parameters and load settings
	public int batteryType = 2;
	public int maxChargeCurrent = 4000; // x100 A
	public int buckVoltage = 144; // x10 V
	public int floatVoltage = 138; // x10 V
	public int loadType = 1;
	public int[] loadTimes = { 6, 0, 8, 0, 18, 0, 23, 0 }; // morning on, off, night on, off: hour, minute
	public int loadOffBatteryVoltage = 110; // x10 V
	public int loadOnVoltage = 50; // x10 V
	public int loadOffVoltage = 60; // x10 V
	public int loadDelay = 5;
	public boolean emergency;
	public int[] ip = { 127, 0, 0, 1 };
	public int port;
	public int[] gateway = { 127, 0, 0, 1 };
	// energy and clock
	public int[] hourWh = new int[24];
	public Map<String, Integer> dayWh = new HashMap<String, Integer>(); // key yyMMdd
	public Calendar firstRecord;
	public long clockOffset;

	private final Random random = new Random();
	private Closeable link;
	/** The other devices on this device's serial line. */
	private DeviceStandIn[] others = {};
	private volatile boolean running = true;

	public DeviceStandIn(int address) {
		this.address = address;
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -40);
		day.set(Calendar.HOUR_OF_DAY, 7);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		firstRecord = (Calendar) day.clone();
		while (day.before(today())) {
			dayWh.put(key(day), 1500 + (day.get(Calendar.DAY_OF_YEAR) * 37) % 900);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		int hour = now().get(Calendar.HOUR_OF_DAY);
		for (int h = 0; h <= hour; h++) {
			hourWh[h] = 60 + (h * 13) % 50;
		}
	}

	private Calendar now() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return now;
	}

	private Calendar today() {
		Calendar today = now();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	public static String key(Calendar day) {
		return String.format("%02d%02d%02d", day.get(Calendar.YEAR) % 100, day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
	}

	private int todayWh() {
		int sum = 0;
		for (int wh : hourWh) {
			sum += wh;
		}
		return sum;
	}

	/** The readings drift a little between polls. */
	private void drift() {
		pvVoltage = 180 + random.nextInt(11);
		outCurrent = 1200 + random.nextInt(101);
		hourWh[now().get(Calendar.HOUR_OF_DAY)] += 1;
		totalWh += 1;
	}

	/**
	 * Answers one request frame; null when the frame is not for this device or is damaged.
	 */
	public synchronized byte[] answer(byte[] frame) {
		if (frame.length < 9 || (frame[0] & 0xFF) != 0x55 || (frame[1] & 0xFF) != 0xAA) {
			return null;
		}
		int end = frame.length - 2;
		if (sum(frame, end) != u16(frame, end) || (frame[2] & 0xFF) != address) {
			return null;
		}
		int command = u16(frame, 3);
		byte[] data = Arrays.copyOfRange(frame, 7, 7 + Math.min(u16(frame, 5), end - 7));
		byte[] reply;
		switch (command) {
		case 0x0000:
			drift();
			reply = workInfo();
			break;
		case 0x0001:
			reply = parameters();
			break;
		case 0x0003:
			reply = machineInfo();
			break;
		case 0x000A:
			reply = loadSettings();
			break;
		case 0x0006:
			reply = dayEnergy(data);
			break;
		case 0x0007:
			reply = new byte[48];
			for (int h = 0; h < 24; h++) {
				put16(reply, h * 2, hourWh[h]);
			}
			break;
		case 0x0009:
			reply = dateBytes(firstRecord);
			break;
		case 0x0002:
			int before = address;
			setParameter(data);
			return frame(before, command, new byte[] { 0x50 });
		case 0x0004:
			Calendar clock = Calendar.getInstance();
			clock.set(2000 + data[0], data[1] - 1, data[2], data[3], data[4], data[5]);
			clockOffset = clock.getTimeInMillis() - System.currentTimeMillis();
			reply = new byte[] { 0x50 };
			break;
		case 0x0005:
			Arrays.fill(hourWh, 0);
			dayWh.clear();
			totalWh = 0;
			reply = new byte[] { 0x50 };
			break;
		default:
			return null;
		}
		return frame(address, command, reply);
	}

	private byte[] workInfo() {
		byte[] d = new byte[BLOCK];
		put16(d, 0, pvVoltage);
		put16(d, 2, batteryVoltage);
		put16(d, 6, outVoltage);
		put16(d, 8, outCurrent);
		put16(d, 10, outVoltage * outCurrent / 1000);
		put16(d, 12, batteryTemp);
		put16(d, 18, envTemp);
		put16(d, 20, fanSpeed);
		put32(d, 22, todayWh());
		put32(d, 26, totalWh);
		d[30] = (byte) workMode;
		d[36] = (byte) (load ? 1 : 0);
		return d;
	}

	private byte[] parameters() {
		byte[] d = new byte[BLOCK];
		d[38] = (byte) address;
		d[39] = (byte) batteryType;
		put16(d, 76, maxChargeCurrent);
		put16(d, 78, buckVoltage);
		put16(d, 80, floatVoltage);
		return d;
	}

	private byte[] machineInfo() {
		byte[] d = new byte[BLOCK];
		ascii(d, 0, machineType, 1);
		ascii(d, 1, serialNo, 16);
		d[17] = (byte) batteryType;
		ascii(d, 18, model, 32);
		ascii(d, 50, firmware, 4);
		ascii(d, 54, slaveFirmware, 4);
		return d;
	}

	private byte[] loadSettings() {
		byte[] d = new byte[BLOCK];
		d[0] = (byte) loadType;
		for (int i = 0; i < 8; i++) {
			d[1 + i] = (byte) loadTimes[i];
		}
		d[9] = (byte) loadOffBatteryVoltage;
		put16(d, 10, loadOnVoltage);
		put16(d, 12, loadOffVoltage);
		d[14] = (byte) loadDelay;
		return d;
	}

	private byte[] dayEnergy(byte[] date) {
		byte[] d = new byte[4];
		String day = String.format("%02d%02d%02d", date[0], date[1], date[2]);
		Integer wh = day.equals(key(today())) ? Integer.valueOf(todayWh()) : dayWh.get(day);
		if (wh == null) {
			Arrays.fill(d, (byte) 0xFF);
		} else {
			put32(d, 0, wh);
		}
		return d;
	}

	private void setParameter(byte[] d) {
		int v1 = d.length > 1 ? d[1] & 0xFF : 0;
		int v2 = d.length > 2 ? u16(d, 1) : 0;
		switch (d[0]) {
		case 0x01: batteryType = v1; break;
		case 0x02: maxChargeCurrent = v2; break;
		case 0x03: buckVoltage = v2; break;
		case 0x04: floatVoltage = v2; break;
		case 0x05: loadType = v1; break;
		case 0x06: case 0x07: case 0x08: case 0x09:
			loadTimes[(d[0] - 6) * 2] = v1;
			loadTimes[(d[0] - 6) * 2 + 1] = d[2] & 0xFF;
			break;
		case 0x0A: loadOffBatteryVoltage = v1; break;
		case 0x0B: loadOnVoltage = v2; break;
		case 0x0C: loadOffVoltage = v2; break;
		case 0x0D: loadDelay = v1; break;
		case 0x0E: emergency = v1 == 1; break;
		case 0x0F: ip = ipOf(d); break;
		case 0x10: port = v2; break;
		case 0x11: gateway = ipOf(d); break;
		case 0x12: address = v1; break;
		default: break;
		}
	}

	private static int[] ipOf(byte[] d) {
		return new int[] { d[1] & 0xFF, d[2] & 0xFF, d[3] & 0xFF, d[4] & 0xFF };
	}

	private static byte[] dateBytes(Calendar c) {
		return new byte[] { (byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1),
				(byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
				(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
	}

	private static byte[] frame(int address, int command, byte[] data) {
		byte[] f = new byte[9 + data.length];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) address;
		put16(f, 3, command);
		put16(f, 5, data.length);
		System.arraycopy(data, 0, f, 7, data.length);
		put16(f, f.length - 2, sum(f, f.length - 2));
		return f;
	}

	private static int sum(byte[] b, int end) {
		int s = 0;
		for (int i = 0; i < end; i++) {
			s += b[i] & 0xFF;
		}
		return s & 0xFFFF;
	}

	private static int u16(byte[] b, int at) {
		return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
	}

	private static void put16(byte[] b, int at, int v) {
		b[at] = (byte) (v >> 8);
		b[at + 1] = (byte) v;
	}

	private static void put32(byte[] b, int at, long v) {
		put16(b, at, (int) (v >> 16));
		put16(b, at + 2, (int) v);
	}

	private static void ascii(byte[] b, int at, String s, int len) {
		for (int i = 0; i < len && i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	/** Reads one frame: header of 7 bytes, the data its length gives, and the 2-byte sum. */
	private static byte[] readFrame(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int b;
		while ((b = din.read()) != 0x55) {
			if (b < 0) {
				throw new IOException("closed");
			}
		}
		byte[] head = new byte[7];
		head[0] = 0x55;
		din.readFully(head, 1, 6);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(head);
		byte[] rest = new byte[u16(head, 5) + 2];
		din.readFully(rest);
		frame.write(rest);
		return frame.toByteArray();
	}

	private void serve(InputStream in, OutputStream out) throws IOException {
		while (running) {
			byte[] frame = readFrame(in);
			byte[] reply = answer(frame);
			for (int i = 0; reply == null && i < others.length; i++) {
				reply = others[i].answer(frame);
			}
			if (reply != null) {
				out.write(reply);
				out.flush();
			}
		}
	}

	/** Listens as a TCP server on the port; each client is served on its own thread. */
	public DeviceStandIn startTcp(int tcpPort) throws IOException {
		final ServerSocket server = new ServerSocket(tcpPort);
		link = server;
		start(new Runnable() {
			public void run() {
				while (running) {
					try {
						final Socket socket = server.accept();
						start(new Runnable() {
							public void run() {
								try {
									serve(socket.getInputStream(), socket.getOutputStream());
								} catch (IOException e) {
								} finally {
									try {
										socket.close();
									} catch (IOException e) {
									}
								}
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return this;
	}

	/** Answers each datagram on the port to its sender. */
	public DeviceStandIn startUdp(int udpPort) throws IOException {
		final DatagramSocket socket = new DatagramSocket(udpPort);
		link = socket;
		start(new Runnable() {
			public void run() {
				byte[] buffer = new byte[1024];
				while (running) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
						if (reply != null) {
							socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
						}
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return this;
	}

	/** Reads and writes the serial line (a tty device file), answering also as the other devices. */
	public DeviceStandIn startSerial(String path, DeviceStandIn... others) throws IOException {
		this.others = others;
		final FileInputStream in = new FileInputStream(path);
		final FileOutputStream out = new FileOutputStream(path);
		link = new Closeable() {
			public void close() throws IOException {
				in.close();
				out.close();
			}
		};
		start(new Runnable() {
			public void run() {
				try {
					serve(in, out);
				} catch (IOException e) {
				}
			}
		});
		return this;
	}

	private static void start(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	public void close() throws IOException {
		running = false;
		if (link != null) {
			link.close();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: DeviceStandIn tcp|udp PORT [ADDRESS] | serial PATH [ADDRESS ...]");
			System.exit(2);
		}
		DeviceStandIn device = new DeviceStandIn(args.length > 2 ? Integer.parseInt(args[2]) : 1);
		if ("tcp".equals(args[0])) {
			device.startTcp(Integer.parseInt(args[1]));
		} else if ("udp".equals(args[0])) {
			device.startUdp(Integer.parseInt(args[1]));
		} else {
			DeviceStandIn[] others = new DeviceStandIn[Math.max(0, args.length - 3)];
			for (int i = 0; i < others.length; i++) {
				others[i] = new DeviceStandIn(Integer.parseInt(args[3 + i]));
			}
			device.startSerial(args[1], others);
		}
		System.out.println("device " + device.address + " answering on " + args[0] + " " + args[1]);
		for (DeviceStandIn other : device.others) {
			System.out.println("device " + other.address + " answering on " + args[0] + " " + args[1]);
		}
		Thread.currentThread().join();
	}
}
