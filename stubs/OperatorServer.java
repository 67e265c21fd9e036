// Stand-in for the operator's servers: the billing site and API (HTTP) and the SIP registrar (UDP) over one
// in-memory set of accounts and voucher cards from operator.txt. Alone, on the ports of config.properties:
// java stubs/OperatorServer.java
package stubs;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OperatorServer {
	public static class Account {
		final String password;
		public BigDecimal balance;
		final List<String[]> recharges = new ArrayList<>();

		Account(String password, String balance) {
			this.password = password;
			this.balance = new BigDecimal(balance);
		}
	}

	public final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, BigDecimal> cards = new HashMap<>(); // a used card maps to null
	private final Set<String> nonces = new HashSet<>();
	public HttpServer http;
	public DatagramSocket sip;

	public OperatorServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data)) {
			String[] f = line.split(" ", 6);
			if (f[0].equals("account")) {
				accounts.put(f[1], new Account(f[2], f[3]));
			} else if (f[0].equals("card")) {
				cards.put(f[1], new BigDecimal(f[2]));
			} else if (f[0].equals("recharge")) {
				accounts.get(f[1]).recharges.add(new String[] {f[2] + " " + f[3], f[4], f[5]});
			}
		}
	}

	public void start(int httpPort, int sipPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		sip = new DatagramSocket(sipPort, InetAddress.getLoopbackAddress());
		new Thread(this::serveSip).start();
	}

	public void stop() {
		http.stop(0);
		sip.close();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String user = q.getOrDefault("username", "");
		String password = q.getOrDefault("password", "");
		Account account = accounts.get(user);
		String body;
		if (path.equals("/Signup.do")) {
			boolean created = user.matches("\\d+") && !password.isEmpty() && account == null;
			if (created) {
				accounts.put(user, new Account(password, "0"));
			}
			body = created ? "Account created" : "<form method=\"post\">Mobile number <input name=\"username\"> Password"
					+ " <input type=\"password\" name=\"password\"> <input type=\"submit\" value=\"Sign up\"></form>";
		} else if (account == null || !account.password.equals(password)) {
			body = "Wrong number or password";
		} else if (path.equals("/api/addFundAPI.jsp")) {
			body = addFund(account, user, q.getOrDefault("number", ""), q.getOrDefault("amount", ""), "voucher".equals(q.get("action")));
		} else if (path.equals("/api/rechargeReportAPI.jsp")) {
			body = report(account, "{\"date\":\"%s\",\"amount\":\"%s\",\"type\":\"%s\"}", ",", "[", "]");
		} else {
			body = report(account, "<tr><td>%s</td><td>%s</td><td>%s</td></tr>", "", "<table>", "</table>");
		}
		byte[] out = (path.startsWith("/api/") ? body : "<html><body>" + body + "</body></html>").getBytes(UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private static String report(Account account, String format, String separator, String prefix, String suffix) {
		StringJoiner out = new StringJoiner(separator, prefix, suffix);
		for (String[] recharge : account.recharges) {
			out.add(String.format(format, (Object[]) recharge));
		}
		return out.toString();
	}

	private String addFund(Account account, String user, String number, String given, boolean voucher) {
		BigDecimal amount = voucher ? cards.get(number) : given.matches("\\d+(\\.\\d+)?") ? new BigDecimal(given) : BigDecimal.ZERO;
		Account to = voucher ? account : accounts.get(number);
		if (voucher && amount == null) {
			return (cards.containsKey(number) ? "Card is already used: " : "Unknown card: ") + number;
		} else if (to == null || amount.signum() <= 0 || !voucher && account.balance.compareTo(amount) < 0) {
			return to == null ? "Unknown number: " + number : amount.signum() <= 0 ? "Invalid amount" : "Insufficient balance";
		}
		if (voucher) {
			cards.put(number, null);
		} else {
			account.balance = account.balance.subtract(amount);
		}
		to.balance = to.balance.add(amount);
		to.recharges.add(new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), amount.toString(),
				voucher ? "Voucher " + number : "Transfer from " + user});
		return (voucher ? "Voucher accepted: " + amount + " added" : "Transferred " + amount + " to " + number) + ", balance " + account.balance;
	}

	// SIP registrar: 401 with a fresh nonce, 200 for the right Digest answer (RFC 2617), else 403.
	private void serveSip() {
		byte[] buffer = new byte[4096];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				sip.receive(packet);
				byte[] out = answer(new String(buffer, 0, packet.getLength(), UTF_8)).getBytes(UTF_8);
				sip.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
			}
		} catch (IOException | NoSuchAlgorithmException stopped) {
		}
	}

	private synchronized String answer(String request) throws NoSuchAlgorithmException {
		String status = "403 Forbidden";
		String user = parameter(request, "username");
		String nonce = parameter(request, "nonce");
		Account account = accounts.get(user);
		if (!request.contains("\r\nAuthorization:")) {
			nonce = new BigInteger(64, new SecureRandom()).toString(16);
			nonces.add(nonce);
			status = "401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"operator\", nonce=\"" + nonce + "\", algorithm=MD5";
		} else if (nonces.remove(nonce) && account != null && parameter(request, "response").equals(
				md5(md5(user + ":operator:" + account.password) + ":" + nonce + ":" + md5("REGISTER:" + parameter(request, "uri"))))) {
			status = "200 OK";
		}
		// Replies carry only the status line and Content-Length, whereas a SIP registrar copies
		// Via, From, To, Call-ID and CSeq from the request; SIPProvider.register reads only the
		// status line and the realm and nonce, so it accepts these.
		return "SIP/2.0 " + status + "\r\nContent-Length: 0\r\n\r\n";
	}

	private static String parameter(String message, String name) {
		Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(message);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
	}

	public static void main(String[] args) throws IOException {
		new OperatorServer(Paths.get("stubs/operator.txt")).start(8080, 5060);
	}
}
