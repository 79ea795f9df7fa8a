package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods of the replacement server for menu, catalogue, details items, news and events (catalogue.json).
 * Content: "DetailsItems" (one entry per item, Type 1 details or 2 a document at URL), "Menus" (categories
 * naming items by Id), "Catalogues" (a tree of categories whose leaves name items), "News" and "Events"
 * (dates as days from the server's today, venues by Id from "Venues"). The list replies carry a hash of
 * their content: a client that sends the same hash gets the list as null ("unchanged").
 */
public class CatalogueMethods {

	static void register(Map<String, Method> methods) {
		methods.put("GetMenu", CatalogueMethods::getMenu);
		methods.put("GetCatalogue", CatalogueMethods::getCatalogue);
		methods.put("GetDetailsItem", CatalogueMethods::getDetailsItem);
		methods.put("GetNews", CatalogueMethods::getNews);
		methods.put("GetNewsItem", CatalogueMethods::getNewsItem);
		methods.put("GetEvents", CatalogueMethods::getEvents);
		methods.put("GetEvent", CatalogueMethods::getEvent);
	}

	static JSONObject getMenu(Request req) throws JSONException {
		JSONObject menu = find(req.content.getJSONArray("Menus"), req.in.optString("MenuId"));
		if (req.device() == null || menu == null) {
			return req.reply(false);
		}
		JSONArray categories = new JSONArray();
		JSONArray in = menu.getJSONArray("Categories");
		for (int i = 0; i < in.length(); i++) {
			categories.put(new JSONObject()
				.put("Title", in.getJSONObject(i).getString("Title"))
				.put("DetailsListItems", rows(req, in.getJSONObject(i).getJSONArray("Items"))));
		}
		return unlessUnchanged(req.reply(true), "Menu", new JSONObject().put("MenuCategorys", categories), "MenuHash", req.in.optString("MenuHash"));
	}

	static JSONObject getCatalogue(Request req) throws JSONException {
		JSONObject catalogue = find(req.content.getJSONArray("Catalogues"), req.in.optString("CatalogueId"));
		if (req.device() == null || catalogue == null) {
			return req.reply(false);
		}
		return unlessUnchanged(req.reply(true), "Catalogue", node(req, catalogue), "CatalogueHash", req.in.optString("CatalogueHash"));
	}

	/** A catalogue node: a category of categories, or a leaf that lists items. */
	private static JSONObject node(Request req, JSONObject c) throws JSONException {
		JSONObject node = row(c).put("Id", c.getString("Id"));
		if (c.has("Categories")) {
			JSONArray children = new JSONArray();
			for (int i = 0; i < c.getJSONArray("Categories").length(); i++) {
				children.put(node(req, c.getJSONArray("Categories").getJSONObject(i)));
			}
			return node.put("IsItACategoryList", true).put("CatalogueCategorys", children);
		}
		return node.put("IsItACategoryList", false).put("DetailsListItems", rows(req, c.getJSONArray("Items")));
	}

	/** The list rows of the details items named by ids. */
	private static JSONArray rows(Request req, JSONArray ids) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject item = find(req.content.getJSONArray("DetailsItems"), ids.getString(i));
			rows.put(row(item).put("Id", item.getString("Id")));
		}
		return rows;
	}

	private static JSONObject row(JSONObject c) throws JSONException {
		return new JSONObject()
			.put("Title", c.getString("Title"))
			.put("ShortDescription", c.optString("ShortDescription"))
			.put("UseShortDescription", c.optString("ShortDescription").length() > 0)
			.put("Price", c.optString("Price"))
			.put("UsePrice", c.optString("Price").length() > 0)
			.put("Thumbnail", c.optString("Thumbnail"))
			.put("HasThumbnail", c.optString("Thumbnail").length() > 0);
	}

	static JSONObject getDetailsItem(Request req) throws JSONException {
		JSONObject item = find(req.content.getJSONArray("DetailsItems"), req.in.optString("Id"));
		if (req.device() == null || item == null) {
			return req.reply(false);
		}
		JSONArray images = item.optJSONArray("Images");
		return req.reply(true).put("DetailsItem", new JSONObject()
			.put("Description", item.optString("Description"))
			.put("DetailsItemType", item.optInt("Type", 1))
			.put("HasImage", images != null && images.length() > 0)
			.put("Id", item.getString("Id"))
			.put("LinkName", item.optString("LinkName"))
			.put("LinkUrl", item.optString("LinkUrl"))
			.put("MoreName", item.optString("MoreName"))
			.put("MoreText", item.optString("MoreText"))
			.put("Price", item.optString("Price"))
			.put("ShareUrl", shareUrl(req, "item", item))
			.put("Title", item.getString("Title"))
			.put("URL", item.optString("URL"))
			.put("UseLink", item.optString("LinkUrl").length() > 0)
			.put("UseMore", item.optString("MoreText").length() > 0)
			.put("UsePrice", item.optString("Price").length() > 0)
			.put("Images", images == null ? new JSONArray() : images));
	}

	static JSONObject getNews(Request req) throws JSONException {
		if (req.device() == null) {
			return req.reply(false);
		}
		JSONArray items = new JSONArray();
		JSONArray news = req.content.getJSONArray("News");
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			items.put(new JSONObject()
				.put("HasThumbnail", n.optString("Thumbnail").length() > 0)
				.put("Id", n.getString("Id"))
				.put("PostedDate", date(LocalDateTime.parse(n.getString("Posted"))))
				.put("ShortDescription", n.getString("ShortDescription"))
				.put("Thumbnail", n.optString("Thumbnail"))
				.put("Title", n.getString("Title")));
		}
		return unlessUnchanged(req.reply(true), "NewsListItems", items, "NewsHash", req.in.optString("NewsHash"));
	}

	static JSONObject getNewsItem(Request req) throws JSONException {
		JSONObject n = find(req.content.getJSONArray("News"), req.in.optString("Id"));
		if (req.device() == null || n == null) {
			return req.reply(false);
		}
		return req.reply(true).put("NewsDetailsItem", new JSONObject()
			.put("Description", n.getString("Description"))
			.put("HasImage", n.optString("Image").length() > 0)
			.put("Id", n.getString("Id"))
			.put("Image", n.optString("Image"))
			.put("PostedDate", date(LocalDateTime.parse(n.getString("Posted"))))
			.put("ShareUrl", shareUrl(req, "news", n))
			.put("Title", n.getString("Title")));
	}

	/** The events a venue takes part in (all events when no VenueId is sent), with the venue filter's options. */
	static JSONObject getEvents(Request req) throws JSONException {
		if (req.device() == null) {
			return req.reply(false);
		}
		String venueId = req.in.optString("VenueId");
		JSONArray items = new JSONArray();
		JSONArray events = req.content.getJSONArray("Events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			boolean all = e.optBoolean("AllVenues"), here = all || venueId.length() == 0;
			JSONArray venues = e.optJSONArray("Venues"), names = new JSONArray();
			StringBuilder text = new StringBuilder(all ? "All venues" : "");
			for (int j = 0; venues != null && j < venues.length(); j++) {
				String name = find(req.content.getJSONArray("Venues"), venues.getString(j)).getString("Name");
				names.put(name);
				text.append(j == 0 ? "" : ", ").append(name);
				here |= venues.getString(j).equals(venueId);
			}
			if (!here) {
				continue;
			}
			items.put(new JSONObject()
				.put("AllVenuesAreParticipating", all)
				.put("DisplayEventDate", displayDate(when(e)))
				.put("EventDate", date(when(e)))
				.put("HasThumbnail", e.optString("Thumbnail").length() > 0)
				.put("Id", e.getString("Id"))
				.put("ParticipatingVenuesDisplayText", text.toString())
				.put("ShortDescription", e.getString("ShortDescription"))
				.put("Thumbnail", e.optString("Thumbnail"))
				.put("Title", e.getString("Title"))
				.put("ParticipatingVenueNames", names));
		}
		return unlessUnchanged(req.reply(true), "EventListItems", items, "EventsHash", req.in.optString("EventsHash"))
			.put("VenuePreferences", CoreMethods.venuePreferences(req));
	}

	static JSONObject getEvent(Request req) throws JSONException {
		JSONObject e = find(req.content.getJSONArray("Events"), req.in.optString("Id"));
		if (req.device() == null || e == null) {
			return req.reply(false);
		}
		LocalDateTime when = when(e);
		return req.reply(true).put("EventDetailsItem", new JSONObject()
			.put("Description", e.getString("Description"))
			.put("DisplayEventDate", displayDate(when))
			.put("EventDate", date(when))
			.put("ExpiryDate", date(when.toLocalDate().atTime(23, 59)))
			.put("HasImage", e.optString("Image").length() > 0)
			.put("Id", e.getString("Id"))
			.put("Image", e.optString("Image"))
			.put("Price", e.optString("Price"))
			.put("RSVPAddress", e.optString("RSVPAddress"))
			.put("ShareUrl", shareUrl(req, "event", e))
			.put("Title", e.getString("Title"))
			.put("UsePrice", e.optString("Price").length() > 0)
			.put("UseRVSP", e.optString("RSVPAddress").length() > 0)
			.put("VisbleFromDate", date(LocalDate.now().atStartOfDay()))
			.put("EventLocations", new JSONArray()));
	}

	/** Puts the value and its hash into the reply, the value as null when the client already has that hash. */
	private static JSONObject unlessUnchanged(JSONObject reply, String key, Object value, String hashKey, String clientHash) throws JSONException {
		String hash = Request.hash(value);
		return reply.put(key, hash.equals(clientHash) ? JSONObject.NULL : value).put(hashKey, hash);
	}

	private static JSONObject find(JSONArray list, String id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("Id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** An event's date: "Day" days from the server's today, at "Time". */
	private static LocalDateTime when(JSONObject e) throws JSONException {
		return LocalDate.now().plusDays(e.getInt("Day")).atTime(LocalTime.parse(e.getString("Time")));
	}

	private static JSONObject date(LocalDateTime t) throws JSONException {
		return new JSONObject().put("Day", t.getDayOfMonth()).put("Hour", t.getHour()).put("Minute", t.getMinute())
			.put("Month", t.getMonthValue()).put("Year", t.getYear());
	}

	private static String displayDate(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("EEE d MMM, H:mm", Locale.UK));
	}

	/** The page a shared item links to: the app's page, at the item's anchor. */
	private static String shareUrl(Request req, String kind, JSONObject item) throws JSONException {
		return req.url(req.content.getJSONObject("AppSetup").getString("AppShareLink")) + "#" + kind + "-" + item.getString("Id");
	}
}
