package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.melveren.tivibucep.view.HorizontalPager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** The TV screens against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TvScreensTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.startOnce();
    }

    /** Drives the main looper while the backend answers, until the value is there. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static boolean loaded(List<RemoteImageView> logos) {
        for (RemoteImageView logo : logos) {
            if (((ImageView) logo.getImageView()).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void guestSeesTheDefaultChannelsPagedWithTheirLogos() throws Exception {
        DefaultChannelsListActivity screen = Robolectric.buildActivity(DefaultChannelsListActivity.class).setup().get();
        View pane = screen.findViewById(R.id.content_pane);
        HorizontalPager pager = waitFor(() -> find(pane, HorizontalPager.class, new ArrayList<>()).stream().findFirst().orElse(null));

        // The backend's default mobile channels (1, 2, 4, 7) fill one page.
        assertEquals(1, pager.getChildCount());
        List<RemoteImageView> logos = find(pager, RemoteImageView.class, new ArrayList<>());
        assertEquals(4, logos.size());
        waitFor(() -> loaded(logos));

        logos.get(0).performClick();
        AlertDialog info = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        assertEquals(screen.getString(R.string.default_channel_info),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }
}
