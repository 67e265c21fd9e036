// Stand-in for the operator's servers: the billing site and API (HTTP) and the SIP registrar (UDP) over one
// in-memory set of accounts and voucher cards from operator.txt. Alone: java stubs/OperatorServer.java [httpPort sipPort]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
		final List<String[]> recharges = new ArrayList<>(); // date, amount, how it was made

		Account(String password, BigDecimal balance) {
			this.password = password;
			this.balance = balance;
		}
	}

	public final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, BigDecimal> cards = new HashMap<>();
	private final Set<String> nonces = new HashSet<>();
	public HttpServer http;
	public DatagramSocket sip;

	public OperatorServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data)) {
			String[] f = line.split(" ", 6);
			if (f[0].equals("account")) {
				accounts.put(f[1], new Account(f[2], new BigDecimal(f[3])));
			} else if (f[0].equals("card")) {
				cards.put(f[1], new BigDecimal(f[2]));
			} else if (f[0].equals("recharge")) {
				accounts.get(f[1]).recharges.add(new String[] {f[2] + " " + f[3], f[4], f[5]});
			}
		}
	}

	public void start(int httpPort, int sipPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		sip = new DatagramSocket(sipPort, loopback);
		new Thread(this::serveSip).start();
	}

	public void stop() {
		http.stop(0);
		sip.close();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
		q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		String path = exchange.getRequestURI().getPath();
		String user = q.getOrDefault("username", "");
		String password = q.getOrDefault("password", "");
		Account account = accounts.get(user);
		int code = 200;
		String body;
		if (path.equals("/Signup.do")) {
			body = signup(exchange.getRequestMethod(), user, password);
		} else if (account == null || !account.password.equals(password)) {
			body = "Wrong number or password";
		} else if (path.equals("/api/addFundAPI.jsp")) {
			body = addFund(account, user, q.getOrDefault("number", ""), q);
		} else if (path.equals("/api/rechargeReportAPI.jsp")) {
			body = report(account, "{\"date\":\"%s\",\"amount\":\"%s\",\"type\":\"%s\"}", ",", "[", "]");
		} else if (path.equals("/Login.do")) {
			body = report(account, "<tr><td>%s</td><td>%s</td><td>%s</td></tr>", "",
					"<h1>Recharges of " + user + "</h1><p>Balance: " + account.balance + "</p><table>", "</table>");
		} else {
			code = 404;
			body = "Not found";
		}
		byte[] out = (path.startsWith("/api/") ? body : "<html><body>" + body + "</body></html>").getBytes(UTF_8);
		exchange.sendResponseHeaders(code, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private String signup(String method, String user, String password) {
		if (method.equals("GET")) {
			return "<form method=\"post\" action=\"Signup.do\">Mobile number <input name=\"username\"> Password"
					+ " <input type=\"password\" name=\"password\"> <input type=\"submit\" value=\"Sign up\"></form>";
		}
		if (!user.matches("\\d+") || password.isEmpty() || accounts.containsKey(user)) {
			return "Choose a new mobile number and a password";
		}
		accounts.put(user, new Account(password, BigDecimal.ZERO));
		return "Account " + user + " created";
	}

	private static String report(Account account, String format, String separator, String prefix, String suffix) {
		StringJoiner out = new StringJoiner(separator, prefix, suffix);
		for (String[] recharge : account.recharges) {
			out.add(String.format(format, (Object[]) recharge));
		}
		return out.toString();
	}

	// A voucher card adds its amount once; a transfer moves an amount that the balance covers to another account.
	private String addFund(Account account, String user, String number, Map<String, String> q) {
		if ("voucher".equals(q.get("action"))) {
			BigDecimal value = cards.get(number);
			if (value == null) {
				return (cards.containsKey(number) ? "Card is already used: " : "Unknown card: ") + number;
			}
			cards.put(number, null);
			credit(account, value, "Voucher " + number);
			return "Voucher accepted: " + value + " added, balance " + account.balance;
		}
		Account to = accounts.get(number);
		String given = q.getOrDefault("amount", "");
		BigDecimal amount = given.matches("\\d+(\\.\\d+)?") ? new BigDecimal(given) : BigDecimal.ZERO;
		if (to == null || amount.signum() <= 0 || account.balance.compareTo(amount) < 0) {
			return to == null ? "Unknown number: " + number : amount.signum() <= 0 ? "Invalid amount" : "Insufficient balance: " + account.balance;
		}
		account.balance = account.balance.subtract(amount);
		credit(to, amount, "Transfer from " + user);
		return "Transferred " + amount + " to " + number + ", balance " + account.balance;
	}

	private void credit(Account account, BigDecimal amount, String how) {
		account.balance = account.balance.add(amount);
		account.recharges.add(new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), amount.toString(), how});
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
		}
		return values;
	}

	// SIP registrar: 401 with a fresh nonce, then 200 for the right Digest answer (RFC 2617, no qop), else 403.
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
		StringBuilder headers = new StringBuilder();
		for (String line : request.split("\r\n")) {
			if (line.matches("(?i)(Via|From|To|Call-ID|CSeq):.*")) {
				headers.append(line).append("\r\n");
			}
		}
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
		return "SIP/2.0 " + status + "\r\n" + headers + "Content-Length: 0\r\n\r\n";
	}

	private static String parameter(String message, String name) {
		Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(message);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
	}

	public static void main(String[] args) throws IOException {
		new OperatorServer(Paths.get("stubs/operator.txt")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 5060);
	}
}
