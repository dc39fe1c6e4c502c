/*
 * Replacement for the app's PHP backend, which cannot be had here. It answers every request the app
 * makes (shared/BACKEND.md) from its own data file: it filters, looks up, pairs battles, counts
 * views and keeps users, names, chat messages, comments and problem reports in memory.
 * start() serves on 127.0.0.1 and points the JVM's HTTP proxy at it, so that every request of the
 * app, at HOST or at its fixed hosts, reaches it; the server routes by the file name in the path.
 */
package vbtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's backend calls from one JSON document held in memory. handle routes by the last
 * path segment, and answer dispatches on that script name to builders that read and change the
 * shared data object. Every reply is wrapped as success, message and content. Because it redirects
 * its own JVM through the http proxy properties, start must run before the app's first request and
 * stop must run afterwards. Writes live only in the loaded object and never go back to the file.
 */
public class BackendServer {

	public static final Path DEFAULT_DATA = Paths.get("stubs", "vbt-data.json");

	private final JSONObject data;
	private final Path cover;
	private HttpServer server;

	public BackendServer(Path dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		cover = Paths.get("stubs", "cover.png");
	}

	/** The data the server answers from; writes by the app show up here. */
	public JSONObject data() {
		return data;
	}

	public static BackendServer start(Path dataFile) throws IOException, JSONException {
		BackendServer backend = new BackendServer(dataFile);
		// Port 0 lets the system pick a free port, and the proxy port set below is read back from
		// the bound address.
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.server.createContext("/", exchange -> backend.handle(exchange));
		backend.server.start();
		// These properties hold for the whole JVM, so any plain-http URL opened in it comes here
		// whatever host it names; stop clears them again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
		return backend;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/artist_cover/")) {
				// Every cover is the same stubs/cover.png, sent only for artists whose row sets
				// cover. Others get a 404, and a non-numeric id throws, which becomes a 500.
				String id = path.substring("/artist_cover/".length()).replace(".jpg", "");
				JSONObject artist = find("artists", "id_artist", Integer.parseInt(id));
				send(exchange, artist != null && artist.optBoolean("cover") ? Files.readAllBytes(cover) : null);
				return;
			}
			Map<String, String> params = params(exchange);
			// Only the last path segment counts, so the request's host and folders are ignored. An
			// unknown script name answers null and so gives a 404.
			JSONObject reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
			send(exchange, reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		// A POST body replaces the query string entirely, unlike PHP, which fills $_GET and $_POST
		// separately. A name given twice keeps its last value.
		if (exchange.getRequestMethod().equals("POST")) {
			InputStream in = exchange.getRequestBody();
			query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	// ---------------------------------------------------------------- requests

	private JSONObject answer(String script, Map<String, String> p) throws JSONException {
		switch (script) {
		case "vbt_get_info_v2.php": {
			JSONObject reply = reply(1, "", profile(user(p.get("androidId"), true)));
			for (String key : new String[] { "version_pro", "min_version_pro", "message_pro", "link_pro", "color_pro" })
				reply.put(key, data.get(key));
			return reply;
		}
		case "get_main.php":
			return reply(1, "", new JSONObject().put("news", strip(data.getJSONArray("news"), "paragraphs")));
		case "get_news.php": {
			JSONObject news = find("news", "news_id", integer(p, "getID"));
			JSONArray paragraphs = new JSONArray();
			for (int i = 0; news != null && i < news.getJSONArray("paragraphs").length(); i++)
				paragraphs.put(new JSONObject().put("text_article", news.getJSONArray("paragraphs").get(i)));
			return reply(news == null ? 0 : 1, news == null ? "Unbekannte News" : "", new JSONObject().put("news", paragraphs));
		}
		case "get_chats.php":
			return reply(1, "", new JSONObject().put("chats", data.getJSONArray("chats")));
		case "get_competitions.php": {
			JSONArray competitions = new JSONArray();
			for (JSONObject c : list("competitions"))
				if (c.getString("name_short_competition").equals(p.get("name_short_competition")))
					competitions.put(pick(c, "id_competition", "name_competition", "year"));
			return reply(1, "", new JSONObject().put("competitions", competitions));
		}
		case "vbt_get_v1.php":
			return integer(p, "getID") == 1 ? rounds(integer(p, "id_competition"))
					: roundParts(integer(p, "id_competition"), integer(p, "id_round"));
		case "vbt_get_qualis.php": {
			JSONArray qualis = new JSONArray();
			for (JSONObject q : list("qualis"))
				if (q.getInt("id_competition") == integer(p, "id_competition"))
					qualis.put(quali(q));
			return reply(1, "", new JSONObject().put("qualis", qualis));
		}
		case "vbt_get_search_v2.php":
			return search(integer(p, "id_radiobutton"), p.get("search").toLowerCase(), integer(p, "id_competition"));
		case "vbt_get_statistics_v1.php":
			return statistics(integer(p, "id_stats"), integer(p, "id_statistic"));
		case "vbt_get_info_artist_v1.php":
			return artistInfo(integer(p, "id_artist"), integer(p, "id_info"), integer(p, "id_competition"));
		case "vbt_get_social_artist.php": {
			JSONObject social = find("artists", "id_artist", integer(p, "id_artist"));
			social = social == null ? new JSONObject() : social.optJSONObject("social");
			JSONObject content = new JSONObject();
			for (String key : new String[] { "facebook", "googleplus", "twitter", "youtube", "myspace", "instagram",
					"homepage_1", "homepage_2", "shop", "email" })
				content.put(key, social == null ? "" : social.optString(key));
			return reply(1, "", content);
		}
		case "vbt_get_crew_artist.php": {
			JSONArray collection = new JSONArray();
			for (int id : crewOf(integer(p, "id_artist")))
				collection.put(new JSONObject().put("id_artist", id).put("name", artistName(id)));
			return reply(collection.length() == 0 ? 0 : 1, "", new JSONObject().put("collection", collection));
		}
		case "vbt_get_artist_music.php": {
			JSONObject artist = find("artists", "id_artist", integer(p, "id_artist"));
			JSONArray music = artist == null ? new JSONArray() : artist.optJSONArray("music");
			music = music == null ? new JSONArray() : music;
			return reply(music.length() == 0 ? 0 : 1, "", new JSONObject().put("collection", music));
		}
		case "dl_mp3_youtube.php":
			return reply(1, "", new JSONObject()).put("dl_url", data.getString("dl_url"));
		case "vbt_add_seen.php":
			return addSeen("battles", "id_battle", integer(p, "id_battle"));
		case "vbt_add_seen_quali.php":
			return addSeen("qualis", "id_quali", integer(p, "id_quali"));
		case "get_chat_v2.php":
			return chat(p, true);
		case "get_chat_v1.php":
			return chat(p, false);
		case "vbt_add_comment_v5.php":
			return comments(p);
		case "add_problem.php": {
			if (p.getOrDefault("problem_text", "").isEmpty())
				return reply(0, "Kein Text", new JSONObject());
			data.getJSONArray("problems").put(new JSONObject(p));
			return reply(1, "", new JSONObject());
		}
		default:
			return null;
		}
	}

	private JSONObject rounds(int idCompetition) throws JSONException {
		List<JSONObject> rounds = roundsOf(idCompetition);
		rounds.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id_round")).reversed());
		JSONArray array = new JSONArray();
		for (JSONObject r : rounds)
			array.put(pick(r, "name_round", "deadline_name", "deadline", "active", "closed", "RR"));
		JSONObject competition = find("competitions", "id_competition", idCompetition);
		int winner = competition == null ? 0 : competition.optInt("winner");
		return reply(1, "", new JSONObject().put("rounds", array).put("id_artist", winner)
				.put("name_artist", winner == 0 ? "" : artistName(winner)));
	}

	private JSONObject roundParts(int idCompetition, int idRound) throws JSONException {
		JSONArray parts = new JSONArray();
		for (JSONObject b : list("battles"))
			if (b.getInt("id_competition") == idCompetition && b.getInt("id_round") == idRound)
				addPair(parts, b);
		return reply(1, "", new JSONObject().put("parts", parts).put("competition_url", competitionUrl(idCompetition)));
	}

	private JSONObject search(int mode, String text, int idCompetition) throws JSONException {
		JSONObject content = new JSONObject();
		int found;
		if (mode == 0 || mode == 4) {
			JSONArray parts = new JSONArray();
			for (JSONObject b : list("battles"))
				if ((mode == 4 || b.getInt("id_competition") == idCompetition)
						&& (matches(b.getJSONObject("A"), text) || matches(b.getJSONObject("B"), text)))
					addPair(parts, b);
			content.put("parts", parts);
			found = parts.length();
		} else {
			JSONArray artists = new JSONArray();
			for (JSONObject a : list("artists"))
				if (a.getString("name_artist").toLowerCase().contains(text)
						&& (mode == 2 || competitionsOf(a.getInt("id_artist")).contains(idCompetition)))
					artists.put(pick(a, "id_artist", "name_artist"));
			content.put("artists", artists);
			found = artists.length();
		}
		return reply(found == 0 ? 0 : 1, found == 0 ? "Nichts gefunden" : "", content);
	}

	private boolean matches(JSONObject side, String text) throws JSONException {
		return artistName(side.getInt("id_artist")).toLowerCase().contains(text);
	}

	private JSONObject statistics(int idStats, int position) throws JSONException {
		JSONArray statistics = data.getJSONArray("statistics");
		if (idStats == 0)
			return reply(1, "", new JSONObject().put("statistics", strip(statistics, "kind")));
		if (position < 0 || position >= statistics.length())
			return reply(0, "Diese Statistik gibt es nicht.", new JSONObject());
		String kind = statistics.getJSONObject(position).getString("kind");
		if (kind.equals("battles_by_seen") || kind.equals("battles_by_total")) {
			List<JSONObject> battles = list("battles");
			Comparator<JSONObject> order = kind.equals("battles_by_seen")
					? Comparator.comparingInt(b -> b.optInt("seen"))
					: Comparator.comparingInt(b -> b.optJSONObject("A").optInt("total") + b.optJSONObject("B").optInt("total"));
			battles.sort(order.reversed());
			JSONArray parts = new JSONArray();
			// Keeps the top ten only. List.sort is stable, so battles with equal counts stay in
			// data order.
			for (JSONObject b : battles.subList(0, Math.min(10, battles.size())))
				addPair(parts, b);
			return reply(1, "", new JSONObject().put("type_statistic", 0).put("parts", parts));
		}
		if (kind.equals("qualis_by_seen")) {
			List<JSONObject> qualis = list("qualis");
			qualis.sort(Comparator.comparingInt((JSONObject q) -> q.optInt("seen")).reversed());
			JSONArray array = new JSONArray();
			for (JSONObject q : qualis.subList(0, Math.min(10, qualis.size())))
				array.put(quali(q));
			return reply(1, "", new JSONObject().put("type_statistic", 1).put("qualis", array));
		}
		return reply(0, "Diese Statistik ist noch nicht verfügbar.", new JSONObject());
	}

	private JSONObject artistInfo(int idArtist, int idInfo, int idCompetition) throws JSONException {
		JSONObject reply;
		if (idInfo == 0) {
			Set<Integer> ids = competitionsOf(idArtist);
			boolean battled = false;
			for (JSONObject b : list("battles"))
				battled |= side(b, idArtist) != null;
			JSONObject onlyQuali = ids.size() == 1 && !battled ? qualiOf(idArtist, ids.iterator().next()) : null;
			if (onlyQuali != null) {
				reply = reply(2, "", new JSONObject())
						.put("name_competition", find("competitions", "id_competition", onlyQuali.getInt("id_competition"))
								.getString("name_competition"))
						.put("video_id_quali", onlyQuali.getString("video_id_quali"))
						.put("id_quali", onlyQuali.getInt("id_quali"));
			} else {
				JSONArray competitions = new JSONArray();
				for (JSONObject c : list("competitions"))
					if (ids.contains(c.getInt("id_competition")))
						competitions.put(pick(c, "id_competition", "name_competition", "year"));
				reply = reply(1, "", new JSONObject().put("competitions", competitions));
			}
			JSONObject artist = find("artists", "id_artist", idArtist);
			return reply.put("crew", artist == null ? 0 : artist.optInt("crew"))
					.put("found", crewOf(idArtist).isEmpty() ? 0 : 1);
		}
		JSONArray parts = new JSONArray();
		for (JSONObject b : list("battles"))
			if (b.getInt("id_competition") == idCompetition && side(b, idArtist) != null)
				addPair(parts, b);
		JSONObject quali = qualiOf(idArtist, idCompetition);
		reply = reply(1, "", new JSONObject().put("parts", parts).put("competition_url", competitionUrl(idCompetition)));
		return reply.put("video_id_quali", quali == null ? "" : quali.getString("video_id_quali"))
				.put("id_quali", quali == null ? 0 : quali.getInt("id_quali"));
	}

	private JSONObject addSeen(String table, String key, int id) throws JSONException {
		JSONObject row = find(table, key, id);
		if (row == null)
			return reply(0, "Unbekannt", new JSONObject());
		// Views count only in memory; a row without seen starts from 0.
		row.put("seen", row.optInt("seen") + 1);
		return reply(1, "", new JSONObject());
	}

	/** get_chat_v2 (second) and get_chat_v1: the user chain, then the messages of a chat. */
	private JSONObject chat(Map<String, String> p, boolean second) throws JSONException {
		switch (integer(p, "getID")) {
		case 0:
			return second ? reply(1, "", profile(user(p.get("androidId"), true))) : found(p);
		case 1:
			return rename(p);
		case 2: {
			JSONArray messages = new JSONArray();
			for (JSONObject m : list("messages"))
				if (m.getInt("id_chat") == integer(p, "id_chat") && m.getInt("id_battle") == integer(p, "id_battle"))
					messages.put(new JSONObject().put("color", color(m.getInt("id_user")))
							.put("message_user", userName(m.getInt("id_user")))
							.put("message_text", m.getString("message_text"))
							.put("message_datetime", m.getString("message_datetime")));
			return reply(1, "", new JSONObject().put("messages", messages));
		}
		case 3:
			data.getJSONArray("messages").put(new JSONObject().put("id_chat", integer(p, "id_chat"))
					.put("id_battle", integer(p, "id_battle")).put("id_user", author(p))
					.put("message_text", p.get("message_text")).put("message_datetime", now()));
			return reply(1, "", new JSONObject());
		default:
			return reply(0, "Unbekannte Anfrage", new JSONObject());
		}
	}

	private JSONObject comments(Map<String, String> p) throws JSONException {
		switch (integer(p, "getID")) {
		case 0:
			return found(p);
		case 1:
			return rename(p);
		case 2: {
			JSONArray comments = new JSONArray();
			for (JSONObject c : list("comments"))
				if (c.getInt("id_battle") == integer(p, "id_battle"))
					comments.put(new JSONObject().put("color", color(c.getInt("id_user")))
							.put("comment_user", userName(c.getInt("id_user")))
							.put("comment_text", c.getString("comment_text"))
							.put("comment_datetime", c.getString("comment_datetime")));
			return reply(1, "", new JSONObject().put("comments", comments));
		}
		case 3:
			data.getJSONArray("comments").put(new JSONObject().put("id_battle", integer(p, "id_battle"))
					.put("id_user", integer(p, "id_user")).put("comment_text", p.get("comment_text"))
					.put("comment_datetime", now()));
			return reply(1, "", new JSONObject());
		default:
			return reply(0, "Unbekannte Anfrage", new JSONObject());
		}
	}

	// ---------------------------------------------------------------- users

	private JSONObject user(String androidId, boolean create) throws JSONException {
		JSONObject user = find("users", "androidId", androidId);
		if (user == null && create) {
			// A new id is the largest id_user plus one; for example, users 3 and 7 give 8, and an
			// empty table gives 1.
			int id = 0;
			for (JSONObject other : list("users"))
				id = Math.max(id, other.getInt("id_user"));
			user = new JSONObject().put("id_user", id + 1).put("androidId", androidId)
					.put("username", "").put("status", 0).put("color", "336699");
			data.getJSONArray("users").put(user);
		}
		return user;
	}

	private static JSONObject profile(JSONObject user) throws JSONException {
		return pick(user, "username", "status", "id_user");
	}

	/** getID 0 of the older scripts: the user only counts as found once it has a name. */
	private JSONObject found(Map<String, String> p) throws JSONException {
		JSONObject user = user(p.get("androidId"), false);
		if (user == null || user.getString("username").isEmpty())
			return reply(1, "", new JSONObject().put("found", 0));
		return reply(1, "", profile(user).put("found", 1));
	}

	private JSONObject rename(Map<String, String> p) throws JSONException {
		String name = p.getOrDefault("username", "");
		if (name.isEmpty())
			return reply(0, "Leerer Username", new JSONObject());
		JSONObject user = user(p.get("androidId"), true);
		for (JSONObject other : list("users"))
			if (other != user && other.getString("username").equalsIgnoreCase(name))
				return reply(2, "Username schon vergeben", new JSONObject());
		user.put("username", name);
		return reply(1, "", profile(user));
	}

	private int author(Map<String, String> p) throws JSONException {
		int id = integer(p, "id_user");
		return id != 0 ? id : user(p.get("androidId"), true).getInt("id_user");
	}

	private String userName(int idUser) throws JSONException {
		JSONObject user = find("users", "id_user", idUser);
		return user == null ? "" : user.getString("username");
	}

	private String color(int idUser) throws JSONException {
		JSONObject user = find("users", "id_user", idUser);
		return user == null ? "000000" : user.getString("color");
	}

	// ---------------------------------------------------------------- battles, qualis, artists

	/** A battle as a PART pair: side A, then side B, each with every field the screens read. */
	private void addPair(JSONArray parts, JSONObject battle) throws JSONException {
		JSONObject round = null;
		for (JSONObject r : roundsOf(battle.getInt("id_competition")))
			if (r.getInt("id_round") == battle.getInt("id_round"))
				round = r;
		JSONObject competition = find("competitions", "id_competition", battle.getInt("id_competition"));
		for (String side : new String[] { "A", "B" }) {
			JSONObject s = battle.getJSONObject(side);
			parts.put(new JSONObject().put("id_battle", battle.getInt("id_battle"))
					.put("id_artist", s.getInt("id_artist")).put("name_artist", artistName(s.getInt("id_artist")))
					.put("total", s.getInt("total")).put("next", s.getInt("next"))
					.put("yt_link_HR", s.getString("yt_link_HR")).put("yt_link_RR", s.optString("yt_link_RR"))
					.put("battlelink", battle.getString("battlelink")).put("name_round", round.getString("name_round"))
					.put("name_competition", competition.getString("name_competition"))
					.put("year", competition.getInt("year")).put("seen", battle.optInt("seen"))
					.put("active", round.getInt("active")).put("closed", round.getInt("closed"))
					.put("RR", round.getInt("RR")));
		}
	}

	private static JSONObject side(JSONObject battle, int idArtist) throws JSONException {
		for (String side : new String[] { "A", "B" })
			if (battle.getJSONObject(side).getInt("id_artist") == idArtist)
				return battle.getJSONObject(side);
		return null;
	}

	private JSONObject quali(JSONObject q) throws JSONException {
		JSONObject competition = find("competitions", "id_competition", q.getInt("id_competition"));
		return pick(q, "id_quali", "video_id_quali", "id_artist", "seen")
				.put("name_artist", artistName(q.getInt("id_artist")))
				.put("name_competition", competition.getString("name_competition"))
				.put("year", competition.getInt("year"));
	}

	private JSONObject qualiOf(int idArtist, int idCompetition) throws JSONException {
		for (JSONObject q : list("qualis"))
			if (q.getInt("id_artist") == idArtist && q.getInt("id_competition") == idCompetition)
				return q;
		return null;
	}

	/** The competitions an artist took part in, by battle or by quali. */
	private Set<Integer> competitionsOf(int idArtist) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<>();
		for (JSONObject b : list("battles"))
			if (side(b, idArtist) != null)
				ids.add(b.getInt("id_competition"));
		for (JSONObject q : list("qualis"))
			if (q.getInt("id_artist") == idArtist)
				ids.add(q.getInt("id_competition"));
		return ids;
	}

	/** A crew's members, or the crews an artist belongs to. */
	private List<Integer> crewOf(int idArtist) throws JSONException {
		List<Integer> ids = new ArrayList<>();
		JSONObject artist = find("artists", "id_artist", idArtist);
		for (JSONObject a : list("artists")) {
			JSONArray members = a.optJSONArray("members");
			for (int i = 0; members != null && i < members.length(); i++) {
				if (a == artist)
					ids.add(members.getInt(i));
				else if (members.getInt(i) == idArtist)
					ids.add(a.getInt("id_artist"));
			}
		}
		return ids;
	}

	private String artistName(int idArtist) throws JSONException {
		JSONObject artist = find("artists", "id_artist", idArtist);
		return artist == null ? "" : artist.getString("name_artist");
	}

	private List<JSONObject> roundsOf(int idCompetition) throws JSONException {
		JSONObject competition = find("competitions", "id_competition", idCompetition);
		List<JSONObject> rounds = new ArrayList<>();
		JSONArray array = competition == null ? null : competition.optJSONArray("rounds");
		for (int i = 0; array != null && i < array.length(); i++)
			rounds.add(array.getJSONObject(i));
		return rounds;
	}

	private String competitionUrl(int idCompetition) throws JSONException {
		JSONObject competition = find("competitions", "id_competition", idCompetition);
		return competition == null ? "" : competition.optString("competition_url");
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject reply(int success, String message, JSONObject content) throws JSONException {
		return new JSONObject().put("success", success).put("message", message).put("content", content);
	}

	private List<JSONObject> list(String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray array = data.getJSONArray(table);
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private JSONObject find(String table, String key, Object value) throws JSONException {
		for (JSONObject row : list(table))
			if (String.valueOf(row.opt(key)).equals(String.valueOf(value)))
				return row;
		return null;
	}

	private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject picked = new JSONObject();
		for (String key : keys)
			picked.put(key, row.get(key));
		return picked;
	}

	/** The rows without one key that only the server itself reads. */
	private static JSONArray strip(JSONArray rows, String key) throws JSONException {
		JSONArray stripped = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
			row.remove(key);
			stripped.put(row);
		}
		return stripped;
	}

	private static int integer(Map<String, String> p, String key) {
		String value = p.get(key);
		// A missing or empty parameter reads as 0; a non-number throws, which handle turns into a
		// 500.
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	private static String now() {
		// The server's local time, to the minute, in day.month.year order.
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
	}
}
