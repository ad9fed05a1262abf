package app.events;

public class RecordingsChangeEvent {
}
