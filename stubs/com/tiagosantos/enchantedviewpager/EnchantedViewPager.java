package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Stand-in for the enchanted view pager library, which no registry here serves: a ViewPager
// whose side pages fade and shrink as they move away from the centre.
public class EnchantedViewPager extends ViewPager {

    private boolean alphaEffect;
    private boolean scaleEffect;

    public EnchantedViewPager(Context context) {
        this(context, null);
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float away = Math.min(1f, Math.abs(position));
                if (alphaEffect) {
                    page.setAlpha(1f - away / 2f);
                }
                if (scaleEffect) {
                    page.setScaleX(1f - away / 5f);
                    page.setScaleY(1f - away / 5f);
                }
            }
        });
    }

    // Switches on the page alpha effect.
    public void useAlpha() {
        alphaEffect = true;
    }

    // Switches on the page scale effect.
    public void useScale() {
        scaleEffect = true;
    }
}
