/*
 * ViewPager calls transformPage for each visible page with its offset: 0 is centred and ±1 is one
 * full page away.
 */
package d.app.core.dashboard.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect between account cards: the card leaving to the right fades and shrinks.
 */
public class AccountPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages between -1 and 0 stay at full size and alpha. Pages a full page or more away are
        // dimmed to half alpha.
        if (position <= 0 || position >= 1) {
            page.setAlpha(position <= -1 || position >= 1 ? 0.5f : 1f);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // Between 0 and 1 the translation cancels the slide, so the card stays in place as it
            // fades. For example, at 0.5 the scale is 0.925 and the alpha 0.75.
            float scale = 0.85f + 0.15f * (1 - position);
            page.setAlpha(1 - position / 2);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
