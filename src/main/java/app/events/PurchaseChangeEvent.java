package app.events;

public class PurchaseChangeEvent {
}
