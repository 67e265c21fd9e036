/*
 * Holds the app's server settings and performs SIP registration. getConfig loads config.properties
 * once and hands every caller the same mutable Config, so a change to its fields reaches all later
 * calls. register talks over one short-lived UDP socket and leaves the outcome in the static
 * registered flag as well as returning it.
 */
package com.elvalio.itelmobiledialer.signalling;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SIPProvider {
	public static boolean registered = false;
	private static Config config;

	public static class Config {
		public String billingUrl;
		public String sipHost;
		public int sipPort;
	}

	public static synchronized Config getConfig() {
		if (config == null) {
			Properties properties = new Properties();
			try {
				InputStream in = SIPProvider.class.getResourceAsStream("/config.properties");
				properties.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			config = new Config();
			config.billingUrl = properties.getProperty("billingUrl");
			config.sipHost = properties.getProperty("sipHost");
			config.sipPort = Integer.parseInt(properties.getProperty("sipPort"));
		}
		return config;
	}

	// One REGISTER over UDP; a 401 is answered with the MD5 Digest (RFC 2617 without qop). Only a 200 registers.
	public static synchronized boolean register(String username, String password) {
		registered = false;
		String uri = "sip:" + getConfig().sipHost;
		String user = "<sip:" + username + "@" + getConfig().sipHost + ">";
		// One Call-ID serves both requests; its first 8 characters go into the branch and its last
		// 12, after the fourth hyphen of the 36-character UUID, become the From tag.
		String callId = UUID.randomUUID().toString();
		String authorization = "";
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// A lost or slow answer makes receive throw after 3 s, which the catch turns into not
			// registered.
			socket.setSoTimeout(3000);
			socket.connect(InetAddress.getByName(getConfig().sipHost), getConfig().sipPort);
			String local = socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
			// cseq 1 goes without credentials; only a 401 leads to cseq 2 carrying the
			// Authorization header, and the loop ends after that whatever the answer.
			for (int cseq = 1; cseq <= 2; cseq++) {
				byte[] out = ("REGISTER " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP " + local + ";branch=z9hG4bK" + cseq + callId.substring(0, 8)
						+ "\r\nMax-Forwards: 70\r\nFrom: " + user + ";tag=" + callId.substring(24) + "\r\nTo: " + user + "\r\nCall-ID: " + callId
						+ "\r\nCSeq: " + cseq + " REGISTER\r\nContact: <sip:" + username + "@" + local + ">\r\n" + authorization
						+ "Content-Length: 0\r\n\r\n").getBytes("UTF-8");
				socket.send(new DatagramPacket(out, out.length));
				byte[] in = new byte[4096];
				DatagramPacket packet = new DatagramPacket(in, in.length);
				socket.receive(packet);
				String answer = new String(in, 0, packet.getLength(), "UTF-8");
				// Set before the 401 test, so the last answer received decides the result.
				registered = answer.startsWith("SIP/2.0 200");
				if (!answer.startsWith("SIP/2.0 401")) {
					break;
				}
				String realm = parameter(answer, "realm");
				String nonce = parameter(answer, "nonce");
				authorization = "Authorization: Digest username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\""
						+ uri + "\", response=\"" + md5(md5(username + ":" + realm + ":" + password) + ":" + nonce + ":" + md5("REGISTER:" + uri))
						+ "\", algorithm=MD5\r\n";
			}
		} catch (Exception e) {
			registered = false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return registered;
	}

	private static String parameter(String message, String name) {
		// \b keeps a name from matching inside a longer word, so nonce is not found in cnonce; the
		// first match wins and none gives an empty string.
		Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(message);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static String md5(String text) throws Exception {
		// BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits: a digest
		// starting 0x0f prints as 0f, not f.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}
}
