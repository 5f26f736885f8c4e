package chat;

/** The open conversation is to be deleted (the chat screen removes it and closes). */
public class ConversationDeleteEvent {
}
