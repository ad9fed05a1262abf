/*
 * Renders subscription products as cards showing the name, price, period text, a recommended
 * badge, a purchase button and a bullet list of features. Stable ids come from the product ids. A
 * purchase click passes the product at the row's position to the adapter's listener. The context
 * given to the constructor supplies the colours, resolved once, and the period strings.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.Product;

public class ProductAdapter extends BaseListAdapter {

	private int normalTextColor;
	private int recommendedTextColor;

	private Context context;

	public ProductAdapter(Context context) {
		this.context = context;

		// Resolved once here so that binding does not look the colours up for each row.
		normalTextColor = ContextCompat.getColor(context, R.color.yo_text_black);
		recommendedTextColor = ContextCompat.getColor(context, R.color.yo_yellow);

		// Stable ids let RecyclerView keep views matched to products when the list changes;
		// getItemId supplies them.
		setHasStableIds(true);
	}

	@Override
	public long getItemId(int position) {
		Product product = (Product) getItems().get(position);

		// A null item gets id -1.
		if (product != null) {
			return product.getId();
		}

		return -1;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder ge, int position) {
		ProductViewHolder holder = (ProductViewHolder) ge;
		Product product = (Product) getItems().get(position);

		holder.getNameView().setText(product.getName());
		holder.getPriceView().setText(product.getPrice());
		holder.getCentsView().setText(product.getCents());
		// Free products get a fixed period string; recurring and one-off products each format
		// their duration into their own template.
		if (product.isFree()) {
			holder.getPeriodView().setText(context.getString(R.string.subscribe_period_14));
		} else if (product.isRecurring()) {
			holder.getPeriodView().setText(String.format(context.getString(R.string.subscribe_period_recurring), product.getDuration()));
		} else {
			holder.getPeriodView().setText(String.format(context.getString(R.string.subscribe_period_not_recurring), product.getDuration()));
		}

		//Highlight the plan that is recommended
		if (product.isRecommended()) {
			// Both branches set the price colour, cents colour and badge visibility, which resets
			// whatever the product previously shown in a recycled holder left behind.
			holder.getPriceView().setTextColor(recommendedTextColor);
			holder.getCentsView().setTextColor(recommendedTextColor);
			holder.getBadgeView().setVisibility(View.VISIBLE);

		} else {
			holder.getPriceView().setTextColor(normalTextColor);
			holder.getCentsView().setTextColor(normalTextColor);
			holder.getBadgeView().setVisibility(View.GONE);
		}

		if (product.isFree()) {
			holder.getPurchaseButton().setText(R.string.start_free_trial);
			// A free product shows the trial label on a disabled button, so onPurchaseClick cannot
			// fire for it.
			holder.getPurchaseButton().setEnabled(false);
		} else {
			holder.getPurchaseButton().setText(R.string.subscribe_now);

			holder.getPurchaseButton().setEnabled(true);

			product.isRecommended();
		}

		// Cleared first because a recycled holder still contains the previous product's feature
		// views; without this the bullets would pile up.
		holder.getFeaturesContainer().removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(holder.getFeaturesContainer().getContext());
		for (String feature : product.getFeatures()) {
			// Each bullet is inflated against the container without being attached, then added
			// explicitly.
			TextView featureView = (TextView) layoutInflater.inflate(R.layout.item_bullet_item, holder.getFeaturesContainer(), false);
			featureView.setText(feature);
			holder.getFeaturesContainer().addView(featureView);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_product, parent, false);
		return new ProductViewHolder(view);
	}


	public class ProductViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private TextView priceView;
		private TextView centsView;
		private TextView periodView;
		private TextView badgeView;

		private LinearLayout featuresContainer;

		private Button purchaseButton;


		public ProductViewHolder(View itemView) {
			super(itemView);

			nameView = itemView.findViewById(R.id.product_name);
			priceView = itemView.findViewById(R.id.price);
			centsView = itemView.findViewById(R.id.cents);
			periodView = itemView.findViewById(R.id.period);
			badgeView = itemView.findViewById(R.id.badge);
			featuresContainer = itemView.findViewById(R.id.features);
			purchaseButton = itemView.findViewById(R.id.selectPlan);

			// Only the button, not the whole card, triggers a purchase click.
			purchaseButton.setOnClickListener(view -> onPurchaseClick(view));
		}


		Button getPurchaseButton() {
			return purchaseButton;
		}

		LinearLayout getFeaturesContainer() {
			return featuresContainer;
		}

		TextView getPeriodView() {
			return periodView;
		}

		TextView getNameView() {
			return nameView;
		}

		TextView getCentsView() {
			return centsView;
		}

		TextView getPriceView() {
			return priceView;
		}

		TextView getBadgeView() {
			return badgeView;
		}


		private void onPurchaseClick(View view) {
			// Skipped when no listener is set or the holder is no longer tied to an adapter
			// position.
			if (getListener() != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
				getListener().onItemClick(view, getItems().get(getAbsoluteAdapterPosition()));
			}
		}
	}


}
