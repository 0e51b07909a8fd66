package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// Stand-in for the like-button library, which no registry here serves: a filled circle, red when
// liked and grey when not. A tap toggles the state and tells the OnLikeListener. A plain click
// listener set later replaces the toggle, and setting a like listener brings it back.
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(liked ? Color.RED : Color.LTGRAY);
        setImageDrawable(circle);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener == null) {
            return;
        }
        if (liked) {
            likeListener.liked(this);
        } else {
            likeListener.unLiked(this);
        }
    }
}
