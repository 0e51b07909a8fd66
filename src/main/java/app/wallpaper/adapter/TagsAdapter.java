/*
 * Shows a list of tag strings in a RecyclerView, one layout_tags row per string. Each row's text
 * is set from the list entry at its position.
 */
package app.wallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.galtadex.hdwallpapers.actresswallpapers.R;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the count and each bind read the owner's current
     * contents.
     */
    private ArrayList<String> tags;

    public TagsAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        private TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tv_tags);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tags, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when tags are inserted or removed before them.
        return position;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        TagViewHolder holder = (TagViewHolder) viewHolder;

        holder.tagText.setText(tags.get(position));
    }
}
