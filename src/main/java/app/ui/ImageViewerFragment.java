/*
 * Shows one zoomable image loaded by Picasso into a PhotoView, with a caption below it; both come
 * from the arguments set by newInstance.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import uk.co.senab.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Image;

public class ImageViewerFragment extends Fragment {

    public ImageViewerFragment() {
    }

    public static ImageViewerFragment newInstance(@NonNull Image image, String imageDescription) {
        final ImageViewerFragment fragment = new ImageViewerFragment();
        final Bundle bundle = new Bundle();

        bundle.putSerializable("IMAGE", image);
        bundle.putString("IMAGE_DESCRIPTION", imageDescription);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final PhotoView photo = view.findViewById(R.id.image);
        photo.setZoomable(true);

        final TextView description = view.findViewById(R.id.text);

        final Image image = (Image) getArguments().getSerializable("IMAGE");
        // The caption falls back to an empty string when no description is stored.
        final String imageDescription = getArguments().getString("IMAGE_DESCRIPTION", "");

        // Without an image the view stays blank, caption included, because the text is set only
        // after the image is requested.
        if (image == null)
            return;

        // Picasso loads the URL in the background and sets the image on the PhotoView once it
        // arrives.
        Picasso.get().load(image.getUrl()).into(photo);
        description.setText(imageDescription);
    }
}
