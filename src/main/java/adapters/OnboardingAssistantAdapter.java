/*
 * Shows assistants as image tiles whose selection toggles on each tap. A tap flips the model's
 * selected flag, updates the tint and check icon in place, and passes the assistant to the
 * adapter's listener. onBindViewHolder redraws the same state from the model, so recycled tiles
 * match the flag.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.OnboardingAssistant;

public class OnboardingAssistantAdapter extends BaseListAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
		OnboardingAssistantViewHolder holder = (OnboardingAssistantViewHolder) genericHolder;
		OnboardingAssistant assistant = (OnboardingAssistant) getItems().get(position);

		// An empty URL skips loading, and the view keeps whatever image it already shows.
		if (!assistant.getImageUrl().isEmpty()) {
			Picasso.get().load(assistant.getImageUrl()).fit().into(holder.imageView);
		}

		holder.nameView.setText(assistant.getName());
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tint and check icon follow isSelected, so they match what onClick last set.
		holder.imageView.setColorFilter(assistant.isSelected() ? holder.selectedColor : holder.unselectedColor);
		holder.checkIcon.setVisibility(assistant.isSelected() ? View.VISIBLE : View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_onboarding_assistant, parent, false);
		return new OnboardingAssistantViewHolder(this, view);
	}

	public class OnboardingAssistantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView imageView;
		TextView nameView;
		ImageView checkIcon;
		View itemView;
		/**
		 * The owning adapter, which onClick uses to reach the listener and the item list.
		 */
		public BaseListAdapter adapter;

		final int unselectedColor = Color.parseColor("#50000000");
		final int selectedColor = Color.parseColor("#AA00BCD4");

		public OnboardingAssistantViewHolder(BaseListAdapter adapter, View itemView) {
			super(itemView);

			this.itemView = itemView;
			this.adapter = adapter;

			imageView = itemView.findViewById(R.id.image);
			nameView = itemView.findViewById(R.id.name);
			checkIcon = itemView.findViewById(R.id.checkicon);

			this.itemView.setOnClickListener(this);
			// Every new tile starts with the unselected tint until it is bound.
			imageView.setColorFilter(unselectedColor);
		}

		@Override
		public void onClick(View view) {
			// With no listener set, a tap does nothing, and the selection is not toggled either.
			if (adapter.getListener() != null) {
				int position = getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {

					OnboardingAssistant assistant = (OnboardingAssistant) adapter.getItems().get(getAbsoluteAdapterPosition());

					// Flips the flag on the model object held in the list, so later binds show the
					// new state.
					assistant.select(assistant.isSelected() ? false : true);

					imageView.setColorFilter(assistant.isSelected() ? selectedColor : unselectedColor);
					checkIcon.setVisibility(assistant.isSelected() ? View.VISIBLE : View.GONE);

					adapter.getListener().onItemClick(view, assistant);
				}
			}
		}

	}

}
