// Stand-in for the app market server and its account login: protobuf over HTTP on loopback.
package stubs.market;

import com.gc.android.market.api.model.Market;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketStandIn {

	private final HttpServer server;
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final List<Market.App> apps = new CopyOnWriteArrayList<Market.App>();

	public MarketStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login", this::login);
		server.createContext("/api", this::api);
		server.start();
	}

	/** Base URL for MarketSession's "market.url" property. */
	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	public void registerAccount(String email, String password) {
		accounts.put(email, password);
	}

	public void publish(String packageName, String title, String version, int versionCode) {
		apps.add(Market.App.newBuilder().setId(UUID.randomUUID().toString()).setPackageName(packageName)
				.setTitle(title).setVersion(version).setVersionCode(versionCode).setPrice("0")
				.setExtendedInfo(Market.App.ExtendedInfo.newBuilder().setPackageName(packageName))
				.build());
	}

	public void stop() {
		server.stop(0);
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String password = accounts.get(String.valueOf(form.get("email")));
		if (password == null || !password.equals(form.get("password"))) {
			answer(exchange, 403, "Error=BadAuthentication\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		// Only an Auth line is sent back in this stub, while the account login service it imitates
		// also sends SID and LSID lines ahead of Auth.
		answer(exchange, 200, ("Auth=" + token + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private void api(HttpExchange exchange) throws IOException {
		Market.Request request = Market.Request.parseFrom(exchange.getRequestBody().readAllBytes());
		if (!tokens.contains(request.getContext().getAuthSubToken())) {
			answer(exchange, 401, new byte[0]);
			return;
		}
		Market.Response.Builder response = Market.Response.newBuilder();
		for (Market.Request.RequestGroup group : request.getRequestGroupList()) {
			Market.Response.ResponseGroup.Builder answer = Market.Response.ResponseGroup.newBuilder()
					.setContext(Market.ResponseContext.getDefaultInstance());
			if (group.hasAppsRequest()) {
				answer.setAppsResponse(search(group.getAppsRequest()));
			}
			response.addResponseGroup(answer);
		}
		answer(exchange, 200, response.build().toByteArray());
	}

	// "pname:<package>" matches one package exactly
	private Market.AppsResponse search(Market.AppsRequest request) {
		Market.AppsResponse.Builder response = Market.AppsResponse.newBuilder();
		for (Market.App app : apps) {
			// Only a query of exactly "pname:" plus the package name finds an app in this stub,
			// and any other query gives an empty list; the market server it imitates also answers
			// keyword searches.
			if (request.getQuery().equals("pname:" + app.getPackageName())) {
				response.addApp(request.getWithExtendedInfo() ? app : app.toBuilder().clearExtendedInfo().build());
			}
		}
		return response.setEntriesCount(response.getAppCount()).build();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
