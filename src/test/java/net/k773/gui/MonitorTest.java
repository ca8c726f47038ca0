/*
 * Checks player monitoring and how Monitor reads a server ping reply. The first test runs the
 * monitoring setup and polls until each server shows its players. It then checks the totals, the
 * server list text and the node figures after a server is chosen. The second test starts a
 * one-shot socket server that sends chosen bytes and checks which replies yield players and max
 * players, and which fall back to "0", "0".
 */
package net.k773.gui;

import static net.k773.Launch.await;
import static net.k773.Launch.fx;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

import net.k773.Launch;
import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.api.JavaBean;

/** Players per server, over all servers and per node, and Monitor's reply rules **/
class MonitorTest {

	@Test
	void monitoringShowsPlayersPerServerInAllAndPerNode() throws Exception {
		Launch.start();
		API api = API.get();
		fx(() -> { api.calculateMonitoring(); api.calculateNodeMonitoring(); api.updateMonitoring(); }); //As init.js does
		// The totals add up all servers: 5+7+2 = 14 players of 20+30+10 = 60.
		await(() -> "2/10".equals(ClientInfo.getInfo(2).getOnline()) && "7/30".equals(ClientInfo.getInfo(1).getOnline())
			&& "5/20".equals(ClientInfo.getInfo(0).getOnline()));
		assertEquals(14, JavaBean.getInteger("currentplayers"));
		assertEquals(60, JavaBean.getInteger("maxplayers"));
		assertEquals("Survival 2 (7/30)", ((ComboBox<?>) api.getNode("servers")).getItems().get(1).toString());

		// Choosing server 0 gives 5+7 = 12 of 20+30 = 50, the sum of servers 0 and 1; server 2
		// alone gives 2 of 10.
		fx(() -> api.server(0));
		assertEquals(12, ClientInfo.temp.getCurrentNode());
		assertEquals(50, ClientInfo.temp.getMaxNode());
		fx(() -> api.server(2));
		assertEquals(2, ClientInfo.temp.getCurrentNode());
		assertEquals(10, ClientInfo.temp.getMaxNode());
		assertEquals("14/60", ((Label) api.getNode("online")).getText());
		assertEquals("2/10", ((Label) api.getNode("node")).getText());
	}

	/** Asks a server that answers with the given bytes **/
	static String[] ask(byte[] reply) throws Exception {
		// Port 0 picks a free port. The thread serves one connection and reads the ping byte
		// before it replies, and it swallows errors so that a dropped reply does not fail the
		// test.
		try (ServerSocket server = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getInputStream().read();
					s.getOutputStream().write(reply);
				} catch (Exception e) {}
			});
			t.start();
			return new Monitor("", List.of()).getMonitor("localhost", server.getLocalPort(), "1.7.10");
		}
	}

	/**
	 * Writes one lead byte, a 16-bit length and the text as UTF-16 chars, so the length counts
	 * chars, not bytes.
	 */
	static byte[] reply(int first, int length, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(first);
		out.writeShort(length);
		out.writeChars(text);
		return bytes.toByteArray();
	}

	@Test
	void replyRules() throws Exception {
		String newer = "§1\0" + "78\0" + "1.7.10\0" + "motd\0" + "5\0" + "20";
		assertArrayEquals(new String[] { "5", "20" }, ask(reply(0xFF, newer.length(), newer)));
		assertArrayEquals(new String[] { "3", "15" }, ask(reply(0xFF, 13, "A server§3§15"))); //Older form
		assertArrayEquals(new String[] { "0", "0" }, ask(reply(0xFE, newer.length(), newer))); //Wrong first byte
		assertArrayEquals(new String[] { "0", "0" }, ask(reply(0xFF, 257, newer))); //Bad lengths
		assertArrayEquals(new String[] { "0", "0" }, ask(reply(0xFF, -1, newer)));
		assertArrayEquals(new String[] { "0", "0" }, ask(reply(0xFF, 6, "§1\0" + "78\0" + "x"))); //Too few fields

		int closed;
		// The socket is closed before use, so the connection is refused and the result is the "0",
		// "0" fallback.
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		assertArrayEquals(new String[] { "0", "0" }, new Monitor("", List.of()).getMonitor("localhost", closed, "1.7.10"));
	}
}
