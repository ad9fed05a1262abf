package app.events;

public class SessionChangeEvent {
}
