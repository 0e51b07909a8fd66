/*
 * Shows one colour swatch per Banner and keeps a list of selected ids that toggleSelection flips.
 * Binding reads that list to show or hide each check mark, so a toggle only needs to notify its
 * own position. getSelectedColorIds turns the selection into one comma-separated string.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.galtadex.hdwallpapers.actresswallpapers.R;

import app.wallpaper.data.model.Banner;

import java.util.ArrayList;

/**
 * The colour chips that filter a wallpaper list; a tap selects or clears a chip.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private Context context;
    private ArrayList<Banner> colors;
    /**
     * Holds ids rather than positions, so a selection follows its colour even if the list is
     * reordered.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<Banner> colors) {
        this.context = context;
        this.colors = colors;
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        private View colorView;
        private TextView checkView;

        private ColorViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.view_color);
            checkView = view.findViewById(R.id.tv_color_check);
        }
    }

    public void toggleSelection(int position) {
        String id = colors.get(position).getId();
        // remove returns false when the id was not selected, so this one call both clears a
        // selected chip and selects an unselected one.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    /**
     * The selected colours' ids, comma-separated, in the order they were picked.
     */
    public String getSelectedColorIds() {
        // Example: picking ids 4 then 2 gives "4,2"; with nothing selected the result is an empty
        // string.
        return TextUtils.join(",", selectedIds);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, so each
        // code must be a valid colour string.
        holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position).getCode()));
        // INVISIBLE rather than GONE keeps the check mark's space in the layout whether or not it
        // is shown.
        holder.checkView.setVisibility(selectedIds.contains(colors.get(position).getId()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
