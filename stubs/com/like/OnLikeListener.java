package com.like;

// Stand-in for the like-button library, which no registry here serves: the listener a
// LikeButton tells about taps.
public interface OnLikeListener {

    // The button has just turned liked.
    void liked(LikeButton likeButton);

    // The button has just turned not liked.
    void unLiked(LikeButton likeButton);
}
