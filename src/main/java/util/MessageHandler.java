package util;

import core.AppInfo;
import event.PopupEvent;

/**
 * A server popup that arrives while a chat is open: the chat screen shows no popups, so it is
 * kept for the main screen to show later, as SparklyFlashchatbgActivity keeps the ones it cannot
 * show now.
 */
public class MessageHandler {

    public static void handle(PopupEvent event) {
        PopupHelper.savePending(event);
        AppInfo.hasPendingPopup = true;
    }
}
