package app.events;

public class CompilationChangeEvent {
}
