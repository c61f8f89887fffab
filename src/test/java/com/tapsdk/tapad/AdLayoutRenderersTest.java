/*
 * Robolectric tests that render two ad layout templates into a new RelativeLayout and check the
 * view tree each builds. They check the child order, which views end up in the AdViewRefs holder,
 * media heights derived from the screen width at 16:9, and the RelativeLayout rules that place
 * siblings. Each test uses its own container and holder and renders an empty AdInfo, so the shape
 * checked comes from the renderer alone.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutRenderersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Casts to RelativeLayout.LayoutParams, so a view added with other params throws
     * ClassCastException here. For BELOW the rule holds the anchor's id, for boolean verbs it
     * holds RelativeLayout.TRUE, and an unset rule reads 0.
     */
    private static int rule(android.view.View view, int verb) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(verb);
    }

    @Test
    public void videoLayoutPutsTheVideoOnTopAndTheAppInfoBelow() {
        RelativeLayout container = new RelativeLayout(context);
        AdViewRefs refs = new AdViewRefs();
        AdLayoutTemplate layout = new AdLayoutRenderer(1);
        layout.renderLayout(context, container, refs, new AdInfo());

        // The style type passed to the constructor is the one the renderer reports back.
        assertEquals(1, layout.getStyleType());
        // There are three children: the video container, a group holding the two tags, and the
        // bottom container.
        assertEquals(3, container.getChildCount());
        assertSame(refs.videoContainer, container.getChildAt(0));
        // The height is 9/16 of the screen width, rounded. For example, a width of 1080 gives
        // 607.5, which Math.round turns into 608.
        assertEquals(Math.round(ScreenUtil.screenWidth * 9f / 16f), refs.videoContainer.getLayoutParams().height);
        assertEquals(1, refs.videoContainer.getChildCount());
        assertSame(refs.adTagView, ((ViewGroup) container.getChildAt(1)).getChildAt(0));
        assertSame(refs.ratingTagView, ((ViewGroup) container.getChildAt(1)).getChildAt(1));
        assertSame(refs.bottomContainer, container.getChildAt(2));
        // An unset rule reads 0 and a view without an id reports View.NO_ID (-1), so this passes
        // only if the rule was set to the container's real id.
        assertEquals(refs.videoContainer.getId(), rule(refs.bottomContainer, RelativeLayout.BELOW));
        assertSame(refs.contentContainer, refs.bottomContainer.getChildAt(0));
        assertSame(refs.iconView, refs.contentContainer.getChildAt(0));
        assertSame(refs.titleView, refs.contentContainer.getChildAt(1));
        // findViewWithTag searches the whole subtree, so the button container may be nested
        // anywhere under the content row.
        assertNotNull(refs.contentContainer.findViewWithTag("actionButtonContainer"));
        assertEquals(2, refs.bottomContainer.getChildCount());
        // The video layout never fills bannerView.
        assertNull(refs.bannerView);
    }

    @Test
    public void cardLayoutCentersACardOverADimmedBackground() {
        RelativeLayout container = new RelativeLayout(context);
        AdViewRefs refs = new AdViewRefs();
        AdLayoutTemplate layout = new AdCardLayoutRenderer();
        layout.renderLayout(context, container, refs, new AdInfo());

        // The card renderer takes no constructor argument and reports style type 2.
        assertEquals(2, layout.getStyleType());
        assertEquals(3, container.getChildCount());
        // The first child is a full backdrop of semi-transparent black, with alpha 0x99 out of
        // 0xFF.
        assertEquals(0x99000000, ((ColorDrawable) container.getChildAt(0).getBackground()).getColor());
        assertSame(refs.rootCard, container.getChildAt(1));
        assertEquals(RelativeLayout.TRUE, rule(refs.rootCard, RelativeLayout.CENTER_IN_PARENT));
        assertSame(refs.bottomUtility.container, container.getChildAt(2));
        assertEquals(RelativeLayout.TRUE, rule(refs.bottomUtility.container, RelativeLayout.ALIGN_PARENT_BOTTOM));

        assertSame(refs.mediaContainer, refs.rootCard.getChildAt(0));
        // Inside the card, the media is the screen width minus 24dp of margin and 8dp of padding
        // on each side. At 1080px, with 72px and 24px for those, this gives 1080 - 144 - 48 = 888,
        // and a height of round(499.5) = 500.
        int inner = ScreenUtil.screenWidth - ScreenUtil.dpToPx(24) * 2 - ScreenUtil.dpToPx(8) * 2;
        assertEquals(Math.round(inner * 9f / 16f), refs.mediaContainer.getLayoutParams().height);
        assertSame(refs.bodyLayout, refs.rootCard.getChildAt(1));
        assertEquals(refs.mediaContainer.getId(), rule(refs.bodyLayout, RelativeLayout.BELOW));
        // The close button and the AD badge sit above the media, in its last child.
        ViewGroup overlay = (ViewGroup) refs.mediaContainer.getChildAt(refs.mediaContainer.getChildCount() - 1);
        assertSame(refs.closeButton, overlay.getChildAt(0));
        assertSame(refs.adBadge, overlay.getChildAt(1));
        // In the card layout the logo and the icon are one and the same view.
        assertSame(refs.logoView, refs.iconView);
        assertNotNull(refs.bodyLayout.findViewWithTag("compact_rating_row"));
        assertNotNull(refs.bodyLayout.findViewWithTag("actionButtonContainer"));
    }
}
