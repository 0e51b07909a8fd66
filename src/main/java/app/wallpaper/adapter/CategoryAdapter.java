/*
 * Shows categories in a RecyclerView grid and narrows them by name through Android's Filter. The
 * adapter keeps two lists: categories, the full list it was given, and shown, the one that
 * binding, counting and getCategoryId read. The filter scans the full list on a worker thread, and
 * publishResults swaps shown for the matches on the main thread. Because of this, a tapped
 * position must be turned into an id with getCategoryId rather than by indexing the original list.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.galtadex.hdwallpapers.actresswallpapers.R;

import app.wallpaper.data.model.Category;

import java.util.ArrayList;

/**
 * The categories page's grid; the search box filters it by name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Category> categories, shown;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        // Both fields start as the same list object, so until the first search the shown list is
        // the caller's own list, held by reference.
        this.shown = categories;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name, total;

        private CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat);
            name = view.findViewById(R.id.tv_cat);
            total = view.findViewById(R.id.tv_cat_total);
        }
    }

    /**
     * The id of the category at a position of the filtered list.
     */
    public String getCategoryId(int position) {
        // The position counts in the filtered list, so after a search position 0 is the first
        // match, not the first category.
        return shown.get(position).getId();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = shown.get(position);
        holder.name.setText(category.getName());
        // getTotal is a String, so this is the text overload of setText, not a resource id.
        holder.total.setText(category.getTotal());
        Picasso.get().load(category.getThumb()).placeholder(R.drawable.placeholder_wall).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<Category> matches = new ArrayList<>();
                for (Category category : categories) {
                    // A case-insensitive substring test against the full list, so each search
                    // starts from every category. An empty query matches all of them, which
                    // restores the whole grid; for example "ACT" matches "Actress".
                    if (category.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                        matches.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Replaces the shown list rather than copying into it, so categories stays
                // untouched for the next search.
                shown = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
