/*
 * Tests posting a share order through MakeMeShareActivity. One test goes from the share list's
 * post dialog, through picking a device image, to a submit that later appears in the fourth list
 * tab. The other test checks that save validates the picture, the type and the content in a fixed
 * order before anything reaches ProfileApi. It then checks three failures: a refusal from the
 * server, a missing cached copy of the picture and an unreachable share host. After each one the
 * screen is still there with its loading layer hidden. Login and posting use
 * ShareListActivityTest's helpers.
 */
package com.zenmedor.shike.ui.sharelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.dialog.ShareInfoDialog;
import com.zenmedor.shike.ui.imagechose.DeviceImages;
import com.zenmedor.shike.ui.imagechose.MediaChoseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 post a share order. */
public class MakeMeShareActivityTest extends AppTest {

    /** Taps the picture, picks the newest device image in the picker and hands its result back. */
    private void pickImage(MakeMeShareActivity screen) {
        // The tap must start a picker that asks for exactly one image; the test then launches that
        // picker from the same intent so it sees max_chose_count.
        screen.findViewById(R.id.image_share_img).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("max_chose_count", 0));
        MediaChoseActivity picker = launch(MediaChoseActivity.class, pick);
        shadowOf((GridView) picker.findViewById(R.id.media_chose_grid)).performItemClick(0);
        // receiveResult pairs the picker's result with the original intent, so the screen's result
        // handler gets the request code it started the picker with.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The toast shadow is reset first, so the return value is null when save shows no toast,
     * instead of an older toast's text.
     */
    private static String save(MakeMeShareActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.share_happy_txt)).setText(text);
        ShadowToast.reset();
        screen.findViewById(R.id.savetextbtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds n copies of s: repeat("心", 79) is 79 characters, one short of the 80 the screen
     * requires.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void showPostedFromTheListIsSentAndAppearsInMyShows() throws Exception {
        ShareListActivityTest.loginWithProfile();
        DeviceImages.clear();
        // The device images are cleared before one is added, so this image is the first grid item
        // that pickImage clicks.
        DeviceImages.add("pick.png", 1200, 800);
        final ShareListActivity list = launch(ShareListActivity.class, ShareListActivityTest.list());
        list.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_list_friend_btn).performClick();

        // The posting screen is launched from the intent that the dialog's friend button started,
        // so it gets that button's extras.
        final MakeMeShareActivity screen = launch(MakeMeShareActivity.class, shadowOf(list).getNextStartedActivity());
        pickImage(screen);
        waitFor(() -> ((ImageView) screen.findViewById(R.id.image_share_img)).getDrawable() != null);
        save(screen, "收了 一个新徒弟");
        // The loading layer is visible right after save, before the upload has finished.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.update_loading_progress_lay).getVisibility());
        waitFor(screen::isFinishing);
        assertEquals("已提交，等待审核", ShadowToast.getTextOfLatestToast());

        // The fourth tab (index 3) is where the new show is expected, carrying both its text and
        // its apprentice label.
        list.findViewById(R.id.tb_share_txt4).performClick();
        waitFor(() -> ShareListActivityTest.shown(list, 3, R.id.note_txt).contains("收了 一个新徒弟"));
        assertEquals("已收徒", ShareListActivityTest.shown(list, 3, R.id.apprentice_txt).get(0));
    }

    @Test
    public void saveChecksInOrderAndTypesKeepToTheAllowance() throws Exception {
        ShareListActivityTest.loginWithProfile();
        // Two type-3 shows are posted beforehand and the intent carries noteCount 2, which goes
        // with the later "used up for today" refusal of an 80-character note.
        ShareListActivityTest.post("3", "今天的第一篇心得");
        ShareListActivityTest.post("3", "今天的第二篇心得");
        DeviceImages.clear();
        DeviceImages.add("pick.png", 640, 480);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeMeShareActivity.class)
                .putExtra("class", "").putExtra("putCount", 1).putExtra("friendCount", 0).putExtra("noteCount", 2);
        final MakeMeShareActivity screen = launch(MakeMeShareActivity.class, intent);
        // listen is set up before any save, so the empty check below proves that the failed
        // validations sent no ProfileApi message.
        final List<Message> uploads = listen(ProfileApi.class);

        assertEquals("请选择图片", save(screen, ""));
        screen.findViewById(R.id.image_share_img).performClick(); // a picker that answers OK with no list
        // A RESULT_OK result whose intent holds no image list leaves the screen without a picture,
        // so the same prompt is shown again.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals("请选择图片", save(screen, ""));
        pickImage(screen);
        assertEquals("请选择晒单类型", save(screen, ""));
        // With friendCount 0 in the intent, tapping ShaiFriend is refused with a toast and leaves
        // no type chosen.
        screen.findViewById(R.id.ShaiFriend).performClick();
        assertEquals("您暂时不满足该类晒单条件", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择晒单类型", save(screen, ""));
        screen.findViewById(R.id.shaiNote).performClick();
        assertEquals("请输入晒单内容", save(screen, ""));
        // 79 characters fail and the 80-character minimum message is shown; the next save with
        // exactly 80 characters passes validation.
        assertEquals("日志内容不能少于80字", save(screen, repeat("心", 79)));
        assertTrue(uploads.isEmpty());

        save(screen, repeat("心", 80));
        waitFor(() -> "今日心得晒单次数已用完，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the choice layout is shown again and the loading layer is hidden, so
        // the user can retry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_chose_update).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.update_loading_progress_lay).getVisibility());

        // the host clears the app's cache, where the compressed copy waits for the upload
        for (File file : screen.getCacheDir().listFiles()) {
            file.delete();
        }
        // With the compressed copy deleted, save ends in the failure toast and the activity does
        // not finish.
        save(screen, repeat("心", 80));
        waitFor(() -> "晒单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // the picture goes up, then the network to the share host fails
        pickImage(screen);
        final ProxySelector normal = ProxySelector.getDefault();
        // Only requests to tasks.example are sent through a local port that refuses them; every
        // other host goes through the previous selector, so the picture upload still succeeds.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "tasks.example".equals(uri.getHost())
                        ? ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)).select(uri) : normal.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            save(screen, repeat("心", 80));
            waitFor(() -> "晒单失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, screen.findViewById(R.id.update_loading_progress_lay).getVisibility());
        } finally {
            // The default selector is restored even when an assertion fails, so later tests reach
            // every host as usual.
            ProxySelector.setDefault(normal);
        }
    }
}
