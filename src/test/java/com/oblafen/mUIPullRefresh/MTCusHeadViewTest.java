package com.oblafen.mUIPullRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3583611562.utz.Start;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MTCusHeadViewTest {

    private final Start start = new Start();
    private MTCusHeadView header;

    private <T extends View> T view(String id) {
        return header.findViewById(UZResourcesIDFinder.getResIdID(id));
    }

    /**
     * The scroll view's first child is the LinearLayout that MyHorizontalScrollView adds, which
     * holds one view per item.
     */
    private ViewGroup items() {
        return (ViewGroup) this.<ViewGroup>view("id_horizontalScrollView").getChildAt(0);
    }

    private void call(String line) throws Exception {
        start.call("MTCusHeadView " + line);
    }

    /** Sets up the header with two items: an fs:// image and one at a plain path. */
    private void setUpTwoItems() throws Exception {
        File fs = Files.createTempDirectory("fs").toFile();
        System.setProperty("uz.fs", fs.getPath());
        png(new File(fs, "a.png"));
        File plain = new File(fs, "b.png");
        png(plain);
        call("onSetRefreshInfo {\"bgColor\":\"#102030\",\"dotcolor\":\"#FF8800\",\"text\":{\"tipText\":\"Recent\",\"tipTextColor\":\"#CCCCCC\"},"
                + "\"data\":[{\"imageUrl\":\"fs://a.png\",\"text\":\"A\"},{\"imageUrl\":\"" + plain + "\",\"text\":\"B\"}]}");
        header = (MTCusHeadView) start.part("MTCusHeadView");
    }

    /**
     * A 4x4 transparent PNG, enough for a bitmap to decode.
     */
    private static void png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Fails with an exception when the view holds no bitmap drawable, so an image that didn't load
     * fails the test here.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private String caption(int item) {
        return ((TextView) items().getChildAt(item).findViewById(UZResourcesIDFinder.getResIdID("id_index_gallery_item_text"))).getText().toString();
    }

    @Test
    public void setRefreshInfoShowsTheGalleryOrTheEmptyView() throws Exception {
        setUpTwoItems();
        assertEquals(2, items().getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(bitmap(items().getChildAt(i).findViewById(UZResourcesIDFinder.getResIdID("id_index_gallery_item_image"))));
        }
        assertEquals("A", caption(0));
        assertEquals("B", caption(1));
        assertEquals("Recent", this.<TextView>view("zuijinshiyong_tips_tv").getText().toString());
        assertEquals(0xFFCCCCCC, this.<TextView>view("zuijinshiyong_tips_tv").getCurrentTextColor());
        assertEquals(0xFF102030, ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor());
        assertEquals("#FF8800", this.<ExpendPoint>view("id_ExpendPoint").getDotColor());

        // With no data and a noneTip, the empty view shows and the gallery block is gone.
        call("onSetRefreshInfo {\"noneTip\":{\"text\":\"Nothing yet\",\"imageUrl\":\"fs://a.png\"}}");
        assertEquals(View.VISIBLE, view("id_bg_none_view").getVisibility());
        assertEquals(View.GONE, view("gallery_total_ll").getVisibility());
        assertEquals("Nothing yet", this.<TextView>view("id_none_gallery_item_texts").getText().toString());
        assertNotNull(bitmap(view("id_none_gallery_item_images")));

        // Data again hides the empty view, and the new single item replaces both old ones.
        call("onSetRefreshInfo {\"data\":[{\"imageUrl\":\"fs://a.png\",\"text\":\"C\"}]}");
        assertEquals(View.GONE, view("id_bg_none_view").getVisibility());
        assertEquals(1, items().getChildCount());
        assertEquals("C", caption(0));
    }

    @Test
    public void pullGrowsAndSplitsTheDotThenSinksItsRowAndSlidesTheGalleryDown() throws Exception {
        setUpTwoItems();
        ExpendPoint dot = view("id_ExpendPoint");
        View dotRow = view("id_bottomrll");
        View gallery = view("gallery_total_ll");
        // At density 1 the full pull is 127 px; the gallery row starts at -79/2 = -39 px.
        int[][] pulls = {{-32, 19, -39}, {-63, 4, -39}, {-95, 22, -19}, {-127, 41, 0}};
        // The dot's percent grows over the first half of the pull, 63.5 px, and then stays at 1;
        // at -32 it is 32/63.5, about 0.504.
        float[] percents = {32 / 63.5f, 63 / 63.5f, 1, 1};
        // The dot row stays opaque up to half the pull, then fades to 0 at the full pull. At -95,
        // 95/127 is about 0.748, so alpha is 1 - 0.248/0.5, about 0.504.
        float[] alphas = {1, 1, 1 - (95 / 127f - 0.5f) / 0.5f, 0};
        // Each row of pulls holds an offset, the dot row's expected top padding and the gallery's.
        // The gallery holds at -39 until past half the pull, then rises to 0 at -127.
        for (int i = 0; i < pulls.length; i++) {
            call("onScrollY " + pulls[i][0]);
            assertEquals(percents[i], dot.percent, 0.001);
            assertEquals(pulls[i][1], dotRow.getPaddingTop());
            assertEquals(alphas[i], dotRow.getAlpha(), 0.001);
            assertEquals(pulls[i][2], gallery.getPaddingTop());
        }
    }

    @Test
    public void aDotMadeInCodeTakesAColourAndDraws() {
        // Both code constructors, with no layout inflation, must take a colour and draw with it;
        // mPaint is read directly from the same package.
        for (ExpendPoint dot : new ExpendPoint[]{new ExpendPoint(RuntimeEnvironment.getApplication()),
                new ExpendPoint(RuntimeEnvironment.getApplication(), null, 0)}) {
            dot.setDotColor("#FF8800");
            dot.setPercent(0.75f);
            dot.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
            assertEquals(0xFFFF8800, dot.mPaint.getColor());
        }
    }

    @Test
    public void refreshAndReleaseResetTheRows() throws Exception {
        setUpTwoItems();
        // A full pull first, so the reset shows against rows that have moved.
        call("onScrollY -127");
        call("onRefresh");
        assertEquals(View.INVISIBLE, view("id_ExpendPoint").getVisibility());
        assertEquals(0, view("id_bottomrll").getPaddingTop());
        assertEquals(1f, view("id_bottomrll").getAlpha(), 0);
        assertEquals(0, view("gallery_total_ll").getPaddingTop());
        call("onScrollY -127");
        // onRelease resets the dot and the dot row the same way; the gallery's padding isn't
        // checked after it.
        call("onRelease");
        assertEquals(View.INVISIBLE, view("id_ExpendPoint").getVisibility());
        assertEquals(0, view("id_bottomrll").getPaddingTop());
        assertEquals(1f, view("id_bottomrll").getAlpha(), 0);
    }

    @Test
    public void tapsAndLongPressAnswerThePage() throws Exception {
        setUpTwoItems();
        // subList keeps only the page's answer, since Start.call appends the header's background
        // and view lines after it. A tap with no item lands on the tip text at (1, 1).
        assertEquals("[success {\"result\":0}]", start.call("MTCusHeadView tap {}").subList(0, 1).toString());
        assertEquals("[success {\"result\":2}]", start.call("MTCusHeadView tap {\"item\":1}").subList(0, 1).toString());
        // A press sends only ACTION_DOWN. The long press fires when Start.call drains the looper,
        // and its answer carries the coordinates passed in.
        assertEquals("[success {\"result\":-1,\"index\":2,\"x\":30,\"y\":40}]",
                start.call("MTCusHeadView press {\"item\":1,\"x\":30,\"y\":40}").subList(0, 1).toString());
    }

    @Test
    public void destroyViewEmptiesTheGallery() throws Exception {
        setUpTwoItems();
        call("onDestroyView");
        assertEquals(0, items().getChildCount());
    }
}
