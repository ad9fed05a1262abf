package app.events;

public class AssistantsChangeEvent {
}
