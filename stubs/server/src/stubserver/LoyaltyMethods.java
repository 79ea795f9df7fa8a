package stubserver;

import java.time.LocalDateTime;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods of the replacement server for the loyalty card, offers and rewards, redemptions and share rewards (loyalty.json).
 *
 * Content: "Loyalty" (the one campaign: its card, the staff PIN that stamps it and the reward a full
 * card earns), "Offers" (each with the ids of its venues, none meaning all) and "SmartShare" (the share
 * targets and tips); venue names from "Venues". Each device collects stamps on its card; a full card
 * earns the reward (id "<reward id>-<card number>") and starts a new card. Offers may be redeemed once
 * per device and stay listed; redeemed rewards leave the list; expired items are not listed and cannot
 * be redeemed.
 */
public class LoyaltyMethods {

	static void register(Map<String, Method> methods) {
		methods.put("GetLoyalty", LoyaltyMethods::getLoyalty);
		methods.put("StampLoyaltyCard", LoyaltyMethods::stampLoyaltyCard);
		methods.put("SetSharedLoyaltyReward", LoyaltyMethods::setSharedLoyaltyReward);
		methods.put("AddSocialSharePoint", LoyaltyMethods::addSocialSharePoint);
		methods.put("GetOffersAndRewards", LoyaltyMethods::getOffersAndRewards);
		methods.put("GetOffer", LoyaltyMethods::getOffer);
		methods.put("GetReward", LoyaltyMethods::getReward);
		methods.put("RedeemOfferReward", LoyaltyMethods::redeemOfferReward);
	}

	/** The device's current card, its reward and the reward's redemption settings, or no campaign. */
	static JSONObject getLoyalty(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		JSONObject d = req.reply(true);
		if (campaign == null || expired(campaign.getJSONObject("ExpiryDate"))) {
			d.put("IsLoyaltyAvailable", false)
				.put("CurrentLoyaltyCard", JSONObject.NULL)
				.put("OfferConfiguration", JSONObject.NULL)
				.put("PreviousLoyaltyCardExpired", campaign != null && device.stamps > 0)
				.put("PreviousLoyaltyCardExpiredDisplayMessage", campaign == null ? "" : campaign.getString("ExpiredMessage"));
		} else {
			JSONObject card = new JSONObject();
			for (String key : new String[] { "Id", "LoyaltyTitle", "LoyaltyDescription", "LoyaltyFullInformation", "LoyaltyThumbnail",
					"ExpiryDate", "RequiredStampCount", "MaxStampsPerPin", "StampGeoType", "RadiusMeters", "locations",
					"HasShareRewardStamp", "ShareRewardStampText" }) {
				card.put(key, campaign.get(key));
			}
			card.put("StampsCollectedCount", device.stamps)
				.put("LoyaltyReward", offerReward(campaign.getJSONObject("Reward"), rewardId(campaign, device.cardsCompleted + 1),
						campaign.getJSONObject("ExpiryDate"), campaign.getJSONArray("locations")));
			d.put("IsLoyaltyAvailable", true)
				.put("CurrentLoyaltyCard", card)
				.put("OfferConfiguration", campaign.getJSONObject("Reward").getJSONObject("OfferConfiguration"))
				.put("PreviousLoyaltyCardExpired", false)
				.put("PreviousLoyaltyCardExpiredDisplayMessage", "");
		}
		return d.put("LoyaltyCardHash", Request.hash(d));
	}

	/** The staff PIN adds 1 to MaxStampsPerPin stamps, no more than the card still needs. */
	static JSONObject stampLoyaltyCard(Request req) throws JSONException {
		Device device = req.device();
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		if (device == null || campaign == null) {
			return req.reply(false);
		}
		int n = req.in.optInt("NumberOfStamps");
		int max = Math.min(campaign.getInt("MaxStampsPerPin"), campaign.getInt("RequiredStampCount") - device.stamps);
		String error = "";
		if (expired(campaign.getJSONObject("ExpiryDate"))) {
			error = campaign.getString("ExpiredMessage");
		} else if (!campaign.getString("StaffPin").equals(req.in.optString("Pin"))) {
			error = "The PIN is not correct. Please ask a member of staff to enter it again.";
		} else if (n < 1 || n > max) {
			error = max == 1 ? "Only 1 stamp can be added with this PIN." : "From 1 to " + max + " stamps can be added with this PIN.";
		} else {
			addStamps(campaign, device, n);
		}
		return req.reply(true).put("StampErrorMessage", error).put("StampSuccess", error.isEmpty());
	}

	/** A full card earns its reward and the device starts the next card (with a share stamp owed if the card offers one). */
	private static void addStamps(JSONObject campaign, Device device, int n) throws JSONException {
		device.stamps += n;
		if (device.stamps >= campaign.getInt("RequiredStampCount")) {
			device.stamps = 0;
			device.cardsCompleted++;
			if (campaign.getBoolean("HasShareRewardStamp")) {
				device.shareStampsOwed++;
			}
		}
	}

	/** Sharing a completed card gives the stamp it promised, once per completed card. */
	static JSONObject setSharedLoyaltyReward(Request req) throws JSONException {
		Device device = req.device();
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		if (device == null || campaign == null || device.shareStampsOwed == 0 || expired(campaign.getJSONObject("ExpiryDate"))) {
			return req.reply(false);
		}
		device.shareStampsOwed--;
		addStamps(campaign, device, 1);
		return req.reply(true);
	}

	static JSONObject addSocialSharePoint(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		device.socialSharesAccrued++;
		return req.reply(true).put("SmartShare", smartShare(req, device));
	}

	/** The smart-share settings of the content with the device's share counts. */
	public static JSONObject smartShare(Request req, Device device) throws JSONException {
		return new JSONObject(req.content.getJSONObject("SmartShare").toString())
			.put("AppSharesAccrued", device.appSharesAccrued)
			.put("SocialSharesAccrued", device.socialSharesAccrued);
	}

	/** Unexpired offers (only those of VenueId when it is sent) and the device's unredeemed rewards. */
	static JSONObject getOffersAndRewards(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		String venueId = req.in.optString("VenueId", null);
		JSONArray offers = new JSONArray();
		JSONArray all = req.content.optJSONArray("Offers");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject offer = all.getJSONObject(i);
			JSONArray venueIds = offer.getJSONArray("VenueIds");
			if (!expired(offer.getJSONObject("ExpiryDate")) && (venueId == null || venueIds.length() == 0 || contains(venueIds, venueId))) {
				offers.put(listItem(req, offer, offer.getString("Id"), offer.getJSONObject("ExpiryDate")));
			}
		}
		JSONArray rewards = new JSONArray();
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		for (int n = 1; campaign != null && n <= device.cardsCompleted; n++) {
			String id = rewardId(campaign, n);
			if (!device.redeemed.contains(id) && !expired(campaign.getJSONObject("ExpiryDate"))) {
				rewards.put(listItem(req, campaign.getJSONObject("Reward"), id, campaign.getJSONObject("ExpiryDate")));
			}
		}
		JSONObject d = req.reply(true)
			.put("OfferListItems", offers)
			.put("RewardListItems", rewards)
			.put("VenuePreferences", CoreMethods.venuePreferences(req));
		return d.put("OffersAndRewardsHash", Request.hash(d));
	}

	private static JSONObject listItem(Request req, JSONObject item, String id, JSONObject expiry) throws JSONException {
		JSONArray venueIds = item.getJSONArray("VenueIds");
		JSONArray names = new JSONArray();
		StringBuilder text = new StringBuilder(venueIds.length() == 0 ? "All venues" : "");
		JSONArray venues = req.content.optJSONArray("Venues");
		for (int i = 0; venues != null && i < venues.length(); i++) {
			if (contains(venueIds, venues.getJSONObject(i).getString("Id"))) {
				names.put(venues.getJSONObject(i).getString("Name"));
				text.append(text.length() == 0 ? "" : ", ").append(venues.getJSONObject(i).getString("Name"));
			}
		}
		return new JSONObject()
			.put("Id", id)
			.put("HasThumbnail", item.getBoolean("HasThumbnail"))
			.put("Thumbnail", item.getString("Thumbnail"))
			.put("Title", item.getString("Title"))
			.put("ShortDescription", item.getString("ShortDescription"))
			.put("ExpiryDate", expiry)
			.put("AllVenuesAreParticipating", venueIds.length() == 0)
			.put("ParticipatingVenuesDisplayText", text.toString())
			.put("ParticipatingVenueNames", names);
	}

	static JSONObject getOffer(Request req) throws JSONException {
		JSONObject offer = findOffer(req, req.in.optString("Id"));
		if (req.device() == null || offer == null) {
			return req.reply(false);
		}
		return req.reply(true)
			.put("Offer", offerReward(offer, offer.getString("Id"), offer.getJSONObject("ExpiryDate"), new JSONArray()))
			.put("OfferConfiguration", offer.getJSONObject("OfferConfiguration"));
	}

	/** A reward the device has earned (redeemed or not). */
	static JSONObject getReward(Request req) throws JSONException {
		Device device = req.device();
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		String id = req.in.optString("Id");
		if (device == null || campaign == null || cardNumber(campaign, id) < 1 || cardNumber(campaign, id) > device.cardsCompleted) {
			return req.reply(false);
		}
		JSONObject reward = campaign.getJSONObject("Reward");
		return req.reply(true)
			.put("Offer", offerReward(reward, id, campaign.getJSONObject("ExpiryDate"), campaign.getJSONArray("locations")))
			.put("OfferConfiguration", reward.getJSONObject("OfferConfiguration"));
	}

	/** An offer, or a reward the device has earned, is redeemed once, before it expires. */
	static JSONObject redeemOfferReward(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		String id = req.in.optString("Id");
		JSONObject item = findOffer(req, id);
		JSONObject expiry = item == null ? null : item.getJSONObject("ExpiryDate");
		JSONObject campaign = req.content.optJSONObject("Loyalty");
		if (item == null && campaign != null && cardNumber(campaign, id) >= 1 && cardNumber(campaign, id) <= device.cardsCompleted) {
			item = campaign.getJSONObject("Reward");
			expiry = campaign.getJSONObject("ExpiryDate");
		}
		String message;
		boolean success = false;
		if (item == null) {
			message = "This offer is not available.";
		} else if (device.redeemed.contains(id)) {
			message = "This has already been redeemed.";
		} else if (expired(expiry)) {
			message = "This has expired.";
		} else if (!item.getBoolean("IsRedeemable")) {
			message = "This cannot be redeemed.";
		} else {
			device.redeemed.add(id);
			message = "Redeemed.";
			success = true;
		}
		return req.reply(true).put("RedeemSuccessMessage", message).put("RedeemSuccess", success);
	}

	/** The OfferReward object the client reads, with the given id, expiry and venue locations. */
	private static JSONObject offerReward(JSONObject item, String id, JSONObject expiry, JSONArray validVenues) throws JSONException {
		return new JSONObject()
			.put("Details", item.getString("Details"))
			.put("ExpiryDate", expiry)
			.put("HasImage", item.getBoolean("HasImage"))
			.put("Id", id)
			.put("Image", item.getString("Image"))
			.put("IsRedeemable", item.getBoolean("IsRedeemable"))
			.put("ShareUrl", item.getString("ShareUrl"))
			.put("Title", item.getString("Title"))
			.put("ValidVenues", validVenues);
	}

	private static JSONObject findOffer(Request req, String id) throws JSONException {
		JSONArray offers = req.content.optJSONArray("Offers");
		for (int i = 0; offers != null && i < offers.length(); i++) {
			if (offers.getJSONObject(i).getString("Id").equals(id)) {
				return offers.getJSONObject(i);
			}
		}
		return null;
	}

	private static String rewardId(JSONObject campaign, int cardNumber) throws JSONException {
		return campaign.getJSONObject("Reward").getString("Id") + "-" + cardNumber;
	}

	/** The card number of a reward id of the campaign, or 0. */
	private static int cardNumber(JSONObject campaign, String id) throws JSONException {
		String prefix = campaign.getJSONObject("Reward").getString("Id") + "-";
		try {
			return id.startsWith(prefix) ? Integer.parseInt(id.substring(prefix.length())) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean contains(JSONArray a, String s) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(s)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a date ({Day, Hour, Minute, Month, Year}) has passed. */
	private static boolean expired(JSONObject e) throws JSONException {
		return LocalDateTime.of(e.getInt("Year"), e.getInt("Month"), e.getInt("Day"), e.getInt("Hour"), e.getInt("Minute"))
			.isBefore(LocalDateTime.now());
	}
}
