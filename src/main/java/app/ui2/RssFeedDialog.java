/*
 * Lets the user share a personal calendar feed link. show starts an asynchronous user request, and
 * when the response succeeds and the user has a uuid, a list dialog offers the feed variants.
 * Picking one appends its file name to a per-user base link and opens the share chooser, while the
 * last entry opens a help page instead. Unsuccessful responses and failed requests go to
 * ApiErrorHandler.
 */
package app.ui2;

import app.api.ApiClient;
import app.api.UserApi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.lormelor.android.R;
import com.lormelor.android.models.User;

import util.ApiErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RssFeedDialog {
    /**
     * Used to build dialogs and start activities, so it has to be a context that can show windows,
     * such as an Activity.
     */
    private final Context context;

    public RssFeedDialog(Context context) {
        this.context = context;
    }

    public void show() {
        this.fetchUser();
    }

    private void fetchUser() {
        final UserApi userApi = ApiClient.getInstance(context).getRetrofit().create(UserApi.class);

        Call<User.Root> request = userApi.getUser();

        // Retrofit delivers these callbacks on the Android main thread by default, where the
        // dialog can be built.
        request.enqueue(new Callback<User.Root>() {
            @Override
            public void onResponse(Call<User.Root> call, Response<User.Root> response) {
                if (response.isSuccessful() && response.body() != null) {
                    User user = response.body().getUser();

                    // Without a uuid neither a dialog nor an error appears; the request just ends.
                    if (user.getUuid() != null) {
                        showOptionsDialog(user);
                    }
                } else {
                    ApiErrorHandler.handleErrorResponse(context, response);
                }
            }

            @Override
            public void onFailure(Call<User.Root> call, Throwable t) {
                ApiErrorHandler.handleFailure(context);
            }
        });
    }

    private void showOptionsDialog(User user) {
        View title = LayoutInflater.from(context).inflate(R.layout.view_dialog_title, null);
        // The base link carries the user's uuid, and each feed option appends its file name to it.
        final String rssLink = "https://www.tvrecorder.example/rss/" + user.getUuid();

        new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setItems(
                        new CharSequence[] {
                                context.getString(R.string.calendar_feed_ultra_hd),
                                context.getString(R.string.calendar_feed_hd),
                                context.getString(R.string.calendar_feed_sd),
                                context.getString(R.string.calendar_feed_genre_documentary),
                                context.getString(R.string.calendar_feed_genre_film),
                                context.getString(R.string.calendar_feed_genre_sports),
                                context.getString(R.string.read_more_and)
                        },
                        (dialog, which) -> onOptionSelected(rssLink, dialog, which)
                )
                .setPositiveButton(context.getString(android.R.string.cancel), RssFeedDialog::cancel)
                .create()
                .show();
    }

    private void onOptionSelected(String rssPrefix, DialogInterface dialog, int which) {
        switch (which) {
            // Indexes follow the array order: the third entry, index 2, shares the base link plus
            // "/nq.rss". An index outside 0 to 6 does nothing.
            case 0: this.shareLink(rssPrefix + "/hq.rss"); break;
            case 1: this.shareLink(rssPrefix + "/hd.rss"); break;
            case 2: this.shareLink(rssPrefix + "/nq.rss"); break;
            case 3: this.shareLink(rssPrefix + "/ad.rss"); break;
            case 4: this.shareLink(rssPrefix + "/all.rss"); break;
            case 5: this.shareLink(rssPrefix + "/best.rss"); break;
            case 6:
                // Opens the help page in an app that handles web links; startActivity throws
                // ActivityNotFoundException when no such app exists.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://help.tvrecorder.example/hc/de/articles/360029166231"));
                context.startActivity(intent);
                break;
        }
    }

    private static void cancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void shareLink(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser lets the user pick the app that receives the link as plain text.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_link)));
    }
}
