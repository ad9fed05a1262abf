/*
 * Lists comments, with each row showing the author, the comment's creation date and the comment
 * text; rows have no click handling.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.Comment;

import util.DateFormatter;

public class CommentAdapter extends BaseListAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        Comment comment = (Comment) getItems().get(position);

        // The author and the formatted creation date share one line, separated by a comma.
        commentViewHolder.getAuthorView(commentViewHolder).setText(comment.getAuthor() + ", " + DateFormatter.formatDate(comment.getCreatedAt()));
        commentViewHolder.getTextView(commentViewHolder).setText(comment.getText());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(v);
    }

    /**
     * Caches the two text views found once at creation, so binding skips repeated findViewById
     * lookups.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView authorView;
        private TextView textView;

        public CommentViewHolder(View v) {
            super(v);
            authorView = v.findViewById(R.id.author);
            textView = v.findViewById(R.id.text);
        }

        /**
         * The getters read the views of the holder passed in, which at each call site is the
         * holder itself.
         */
        private TextView getAuthorView(CommentViewHolder commentViewHolder) {
            return commentViewHolder.authorView;
        }

        private TextView getTextView(CommentViewHolder commentViewHolder) {
            return commentViewHolder.textView;
        }
    }
}
