package core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide values that screens and the HTTP layer share. The Application sets variant and
 * udid before any screen starts.
 */
public class AppInfo {
    /** The build's variant: "aa", "bb", "dd" or "ff". */
    public static String variant;
    /** The device id sent as the "udid" header; kept across logouts. */
    public static String udid;
    /** The session token, cached from PreferenceStore "token". */
    public static String token;
    /** Sent as the "box-id" header when set. */
    public static String boxId;
    /** A flash chat was sent from the match deck. */
    public static boolean flashChatSent;
    /** The main screen opens the filter reminder when it next shows (a pass asked for it). */
    public static boolean needFilterRemind;
    /** The profile was just completed: the main screen shows its animation once. */
    public static boolean profileCompleted;
    /** A server popup waits in "push_need_cm" for the main screen. */
    public static boolean hasPendingPush;
    /** The time (as v1/notifications/stats sent it) of the newest like the badge counts. */
    public static String wlmTimestamp;
    /** A like was tapped in the likes tab. */
    public static boolean likeClicked;
    /** The premium page was opened from the profile tab's boost card. */
    public static boolean fromBoost;
    /** Launch steps gathered before the log client exists, sent once it is created. */
    public static List<String> launchEvents = new ArrayList<>();
    public static boolean isLoggingEnabled;
    public static Set<String> excludedEvents = new HashSet<>();
    /** Server popups wait (saved as pending) while any of these is set. */
    public static boolean popupBlocked;
    public static boolean popupDeferred;
    public static boolean popupPaused;
    public static boolean popupHeld;
    /** A server popup was saved to be shown later. */
    public static boolean hasPendingPopup;
    /** A purchase of the legacy premium dialog is being reported to the server. */
    public static boolean payInProgress;
    /** The legacy premium dialog is open. */
    public static boolean premiumDialogShowing;
    /** The premium benefits dialog is open, and its plans have been asked for. */
    public static boolean isPremiumShowing;
    public static boolean isPremiumOpen;
    /** The premium page (/me/premium_activity) exists. */
    public static boolean premiumPageVisible;
    /** The "It's a match" screen is open. */
    public static boolean inMatchedPage;
    /** The fill-missing-fields wizard closed on a completed profile (no reward dialog shown). */
    public static boolean exitAllowed;
    /** A chat screen is open and in front. */
    public static boolean inConversation;
    /** Something changed (a server popup arrived in a chat) that the main screens reload for. */
    public static boolean needRefresh;
}
