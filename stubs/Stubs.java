/*
 * Stand-ins for the launcher's outside servers, all on localhost at the addresses of the shipped
 * config (src/main/resources/config.ini). Run from the project's root: java stubs/Stubs.java
 *  - auth server (port 8781, POST /auth): checks login and password against stubs/users.txt and
 *    answers "OK:<new session id>", or an error text;
 *  - file server (port 8782, GET /clients/<dir>.zip): a client archive holding <dir>/GameClient.class;
 *  - radio stream (port 8783, GET /radio/<hz>.wav): a tone of that pitch as WAV;
 *  - game servers (the ports in stubs/players.txt): answer the server-list ping with the
 *    players and max players given there;
 *  - GameClient (below): the stand-in game client inside the archive.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Stubs {

	public static void main(String[] args) throws IOException {
		auth(8781);
		files(8782);
		radio(8783);
		for (String line : lines("stubs/players.txt")) {
			String[] d = line.split("\\s+");
			game(Integer.parseInt(d[0]), d[1], d[2]);
		}
		System.out.println("stand-ins running");
	}

	static List<String> lines(String file) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		lines.removeIf(l -> l.isBlank() || l.startsWith("#"));
		return lines;
	}

	static HttpServer http(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.start();
		return server;
	}

	static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	/** Auth server: form login and password against stubs/users.txt **/
	static void auth(int port) throws IOException {
		http(port).createContext("/auth", ex -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String reply = "Неверный логин или пароль";
			if (lines("stubs/users.txt").contains(form.get("login") + ":" + form.get("password")))
				reply = "OK:" + UUID.randomUUID().toString().replace("-", "");
			answer(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** File server: /clients/<dir>.zip holds <dir>/GameClient.class **/
	static void files(int port) throws IOException {
		http(port).createContext("/clients/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/clients/".length());
			if (!name.endsWith(".zip")) { answer(ex, 404, "text/plain", new byte[0]); return; }
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip);
				InputStream client = Stubs.class.getClassLoader().getResourceAsStream("GameClient.class")) {
				out.putNextEntry(new ZipEntry(name.substring(0, name.length() - 4) + "/GameClient.class"));
				out.write(client.readAllBytes());
			}
			answer(ex, 200, "application/zip", zip.toByteArray());
		});
	}

	/** Radio stream: /radio/<hz>.wav, 30 seconds of a sine tone, 16-bit mono **/
	static void radio(int port) throws IOException {
		http(port).createContext("/radio/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/radio/".length()).replace(".wav", "");
			double hz = Double.parseDouble(name);
			int rate = 22050, samples = rate * 30;
			ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
			wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
			for (int i = 0; i < samples; i++) wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
			answer(ex, 200, "audio/x-wav", wav.array());
		});
	}

	/** Game server: 0xFE (and for 1.6.4 more bytes), answered with 0xFF, a length and "§1\0protocol\0version\0motd\0players\0max" **/
	static void game(int port, String players, String max) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, java.net.InetAddress.getByName("localhost"));
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					if (in.read() != 0xFE) continue;
					String reply = "§1\0" + "78\0" + "1.7.10\0" + "Stand-in server " + port + "\0" + players + "\0" + max;
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.write(0xFF);
					out.writeShort(reply.length());
					out.writeChars(reply);
					out.flush();
					// Closed after the launcher: bytes it sent that are left unread (1.6.4's second byte) would reset the reply
					s.shutdownOutput();
					s.setSoTimeout(5000);
					while (in.read() != -1) { }
				} catch (IOException e) {
					System.err.println("game server " + port + ": " + e);
				}
			}
		});
		t.start();
	}
}

/** Stand-in game client: writes the arguments and the maximum memory that it got into <gameDir>/launch.txt **/
class GameClient {
	public static void main(String[] args) throws IOException {
		String dir = ".";
		for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) dir = args[i + 1];
		String text = "args=" + String.join(" ", args) + "\n"
			+ "jvm=" + String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments()) + "\n"
			+ "maxMemoryMB=" + Runtime.getRuntime().maxMemory() / (1024 * 1024) + "\n";
		Files.write(Path.of(dir, "launch.txt"), text.getBytes(StandardCharsets.UTF_8));
	}
}
