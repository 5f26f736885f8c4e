package event;

/**
 * A promotion to show on the main screen: "flashchat" (flash chats won or offered), "promotion"
 * (an offer with a price) or "premiumtime" (a limited-time premium discount lasting duration ms).
 */
public class PromotionEvent {
    private final String type;
    private final String title;
    private final String content;
    private final String price;
    private final String imageUrl;
    private final String points;
    private final String link;
    private final boolean win;
    private final long duration;

    public PromotionEvent(String type, String title, String content, String price, String imageUrl,
                          String points, String link, boolean win, long duration) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.price = price;
        this.imageUrl = imageUrl;
        this.points = points;
        this.link = link;
        this.win = win;
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPoints() {
        return points;
    }

    public String getLink() {
        return link;
    }

    public boolean isWin() {
        return win;
    }

    public long getDuration() {
        return duration;
    }
}
