package app.events;

import com.lormelor.android.models.Subscription;

/**
 * Carries the current subscription, null after logout or an error response.
 */
public class SubscriptionChangeEvent {
    private final Subscription subscription;

    public SubscriptionChangeEvent(Subscription subscription) {
        this.subscription = subscription;
    }
}
