/*
 * Polls game servers for player counts and pushes the results into the matching ClientInfo
 * entries. getMonitor groups clients by ip, port and version, so each distinct server is queried
 * once, on its own thread. run queries that server over a raw socket and then updates every client
 * that shares it on the FX thread, calling the script's onMonitoringUpdate hook for each one.
 */
package net.k773.gui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.k773.api.API;
import net.k773.api.ClientInfo;

public class Monitor implements Runnable{

	String address;
	List<Integer> servers;
	
	public static void getMonitor()
	{
		int i=0;
		// Maps "ip:port:version" to list positions, which run later passes to ClientInfo.getInfo;
		// clients with equal ip, port and version share one query.
		HashMap<String,List<Integer>> dup=new HashMap<String,List<Integer>>();
		for(ClientInfo info:ClientInfo.infos)
		{
			String address=info.getIp()+":"+info.getPort()+":"+info.getVersion();
			if(dup.containsKey(address))
				dup.get(address).add(i);
			else{
				dup.put(address, new ArrayList<Integer>());
				dup.get(address).add(i);}
			i++;
		}
		
		for(Map.Entry<String, List<Integer>> e:dup.entrySet())
			new Thread(new Monitor(e.getKey(), e.getValue())).start();
	}
	
	Monitor(String address, List<Integer> serverIds)
	{
		this.address=address;
		servers=serverIds;
	}
	
	public void run() {
		String[] d = address.split(":");
		String[] data = getMonitor(d[0], Integer.parseInt(d[1]), d[2]);
		final int players=Integer.parseInt(data[0]);
		final int maxplayers=Integer.parseInt(data[1]);

		for(int index:servers)
		{
			final ClientInfo info=ClientInfo.getInfo(index);
			BridgeFX.runAndWait(new Runnable() {
				@Override
				public void run() {
					info.setOnline(String.valueOf(players) + "/" + maxplayers);
					info.setCurrentPlayers(players);
					info.setMaxPlayers(maxplayers);
					// A zero maximum gives status 0 instead of dividing by zero; 3 players out of
					// 20 shows "3/20" with a status of 0.15.
					info.setStatus((maxplayers == 0)?0:(double)players / (double)maxplayers);
					API.eval0("onMonitoringUpdate(API.getClient("+info.getId()+"));");
				}});
		}
	}
	
	String[] getMonitor(String ip, int port, String version)
	{
		Socket soc = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		// Any failure, including an index that asString can't find, gives {"0","0"}.
		try
		{
			soc = new Socket();
			// Both the connect and each read give up after 6 seconds.
			soc.setSoTimeout(6000);
			soc.setTcpNoDelay(true);
			soc.setTrafficClass(18);
			soc.connect(new InetSocketAddress(ip, port), 6000);
			dis = new DataInputStream(soc.getInputStream());
			dos = new DataOutputStream(soc.getOutputStream());
			// Sends byte 254, plus byte 0 when the version is "1.6.4", and expects byte 255 back,
			// followed by a 16-bit length from 0 to 256 and that many UTF-16 chars.
			dos.write(254);
			if (version.equals("1.6.4")) dos.write(0);
			if (dis.read() != 255) throw new IOException("Bad message");
			short word = dis.readShort();
			if (word > 256) throw new IOException();
			if (word < 0) throw new IOException();
			StringBuilder res = new StringBuilder();
			for (int i = 0; i < word; i++) res.append(dis.readChar());
			String servc = res.toString();
			// A reply starting with "§1" is split on NUL characters and read as type 1; any other
			// reply is split on "§" and read as type 2.
			if ((servc.substring(0, 1).equalsIgnoreCase("§")) && (servc.substring(1, 2).equalsIgnoreCase("1"))) return asString(servc.split("\000"), 1);
			return asString(servc.split("§"), 2);
		}catch (Exception ex){return new String[] { "0", "0" };}
		finally
		{
			// Each close is wrapped on its own, so one failure, or a stream left null by an early
			// error, doesn't skip the others.
			try{dis.close();}catch (Exception e){}
			try{dos.close();}catch (Exception e){}
			try{soc.close();}catch (Exception e){}
		}
	}
	
	String[] asString(String[] args, int servtype)
	{
		if (servtype == 1)
		{
			if ((args[0] == null) && (args[1] == null) && (args[2] == null)) return new String[] { "0", "0" };
			// Type 1 takes fields 4 and 5, so six NUL-separated fields ending in 3 and 20 give
			// {"3","20"}; fewer fields throw, and getMonitor turns that into {"0","0"}.
			if ((args[4] != null) && (args[5] != null)) return new String[] { args[4], args[5] };
		}
		else if (servtype == 2)
		{
			if ((args[0] == null) && (args[1] == null) && (args[2] == null)) return new String[] { "0", "0" };
			if ((args[1] != null) && (args[2] != null))
			{
				int i = args.length;
				// Type 2 returns the last two fields: "Motd§3§20" splits into three parts and
				// gives {"3","20"}.
				return new String[] { args[i - 2], args[i - 1] };
			}
		}
		return new String[] { "0", "0" };
	}
}
