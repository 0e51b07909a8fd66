/*
 * Binds a list of categories into a RecyclerView, one name and thumbnail per item, with no
 * filtering or click handling of its own. The list is held by reference, so a caller that changes
 * it must call a notify method for the row to update.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.galtadex.hdwallpapers.actresswallpapers.R;

import app.wallpaper.data.model.Category;

import java.util.ArrayList;

/**
 * The row of categories on the home page.
 */
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    private Context context;
    private ArrayList<Category> categories;

    public CategoryAdapter2(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        private CategoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat);
            name = view.findViewById(R.id.tv_cat);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the home layout, not the categories page's item layout that CategoryAdapter
        // inflates.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_category_home, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.name.setText(categories.get(position).getName());
        // Picasso shows the placeholder until the thumbnail arrives; loading into the ImageView
        // replaces any request a recycled holder still had.
        Picasso.get().load(categories.get(position).getThumb()).placeholder(R.drawable.placeholder_wall).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
