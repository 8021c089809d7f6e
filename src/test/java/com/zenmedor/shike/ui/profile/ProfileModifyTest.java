/*
 * Covers the profile editor screen: its displayed fields, the QQ number dialog, the binding row,
 * the friend-code row, the avatar pick-crop-upload flow, and nickname editing through a second
 * activity. Results of the activities it starts are fed back with receiveResult, so its result
 * handling runs without a real picker or editor. Saved changes are observed through the profile
 * held by BaseApplication.
 */
package com.zenmedor.shike.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.imagechose.MediaChoseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 editing the profile. */
public class ProfileModifyTest extends ProfileTest {

    private ProfileModifyActivitynew open() {
        // The screen is opened by its action alone; the old profile screens in ProfileTabTest
        // start it with the same action.
        return launch(ProfileModifyActivitynew.class, new Intent("cn.sns.shike.PROFILEMODIFY"));
    }

    /**
     * Fills the number field of the latest dialog and confirms, so it must follow the QQ row click
     * that opened that dialog.
     */
    private static void qq(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.number)).setText(number);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void showsTheProfileAndSavesTheQqNumber() throws Exception {
        loginNewUser();
        String id = loadProfile().getUserId();
        final ProfileModifyActivitynew screen = open();
        assertEquals("用户ID：" + id, text(screen, R.id.txtNameInfo));
        assertEquals("未绑定", text(screen, R.id.weixin_binding_txt));
        assertEquals("未绑定", text(screen, R.id.qq_binding_txt));
        assertEquals(BaseApplication.getProfile().getInviteCode(), text(screen, R.id.invite_code_detail));

        click(screen, R.id.qq_lay);
        // An empty number is sent, refused, and leaves the screen open; a valid number is saved
        // and then the screen closes.
        qq("");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        click(screen, R.id.qq_lay);
        qq("10086");
        waitFor(() -> "10086".equals(BaseApplication.getProfile().getqq()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterRegisteringTheEditorLoadsAndShowsTheNewProfile() throws Exception {
        loginNewUser();
        // With the profile cleared and the network off, the editor opens without a profile, yet
        // its binding row still starts the binding screen.
        BaseApplication.setProfile(null);
        offline(); // no profile comes: its row still opens the binding
        ProfileModifyActivitynew early = open();
        click(early, R.id.weixin_lay);
        assertEquals("cn.sns.shike.WEIXIN_BINDING_ACTIVITY", started(early));
        networkBack();
        // Back online, a new editor loads the profile by itself and fills its fields.
        final ProfileModifyActivitynew screen = open();
        waitFor(() -> "未绑定".equals(text(screen, R.id.weixin_binding_txt)));
        assertEquals("用户ID：" + BaseApplication.getProfile().getUserId(), text(screen, R.id.txtNameInfo));
        click(screen, R.id.weixin_lay);
        assertEquals("cn.sns.shike.WEIXIN_BINDING_ACTIVITY", started(screen));
    }

    @Test
    public void weixinAndFriendCodeRowsAndBack() throws Exception {
        loginNewUser();
        loadProfile();
        ProfileModifyActivitynew screen = open();
        // With an invite code already present, the friend-code row opens nothing and the screen
        // stays.
        click(screen, R.id.friend_code);
        assertFalse("own code shown: nothing to enter", screen.isFinishing());
        click(screen, R.id.weixin_lay);
        assertEquals("cn.sns.shike.WEIXIN_BINDING_ACTIVITY", started(screen));
        // Opening the binding screen also finishes the editor.
        assertTrue(screen.isFinishing());

        ((ProfileApi) logic(ProfileApi.class)).bindWeChat(null, "WX8802");
        waitFor(() -> BaseApplication.getProfile().getIsbindWX().equals("true"));
        // Once bound and with the invite code cleared, the bind row only shows a toast, and the
        // friend-code row opens the friend screen with the open extra.
        BaseApplication.getProfile().setInviteCode("");
        ProfileModifyActivitynew bound = open();
        assertEquals("已绑定", text(bound, R.id.weixin_binding_txt));
        click(bound, R.id.weixin_lay);
        assertEquals("已绑定微信", ShadowToast.getTextOfLatestToast());
        click(bound, R.id.friend_code);
        Intent invite = shadowOf(bound).getNextStartedActivity();
        assertEquals(LookOverFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("open", invite.getStringExtra("open"));

        ProfileModifyActivitynew again = open();
        click(again, R.id.back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void avatarIsChosenCroppedAndUploaded() throws Exception {
        loginNewUser();
        loadProfile();
        ProfileModifyActivitynew screen = open();
        click(screen, R.id.profile_modify_header);
        // The picker is asked to crop to 480 by 480.
        Intent chose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaChoseActivity.class.getName(), chose.getComponent().getClassName());
        assertTrue(chose.getBooleanExtra("crop", false));
        assertEquals(480, chose.getIntExtra("crop_image_w", 0));
        assertEquals(480, chose.getIntExtra("crop_image_h", 0));

        ArrayList<String> cropped = new ArrayList<String>();
        cropped.add(picture("crop.png"));
        // The cropped path comes back in the data string list, and the screen shows it at once,
        // before any upload.
        shadowOf(screen).receiveResult(chose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", cropped));
        assertNotNull("chosen picture shown", screen.findViewById(R.id.imageHeadInfo).getTag());

        offline();
        // right_btn uploads; offline it fails with a toast and can be tried again.
        click(screen, R.id.right_btn);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        networkBack();
        final List<Message> heard = listen(ProfileApi.class);
        click(screen, R.id.right_btn);
        waitFor(() -> !heard.isEmpty());
        // The first ProfileApi message after a good upload has code 1073741826, and the reloaded
        // avatar URL points at the upload folder.
        assertEquals(1073741826, heard.get(0).what);
        assertTrue(loadProfile().getHeadimgUrl().startsWith("http://img.example/upload/img/"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nicknameIsEditedAndSavedAndPhoneAndPasswordRowsOpen() throws Exception {
        loginNewUser();
        loadProfile();
        final ProfileModifyActivitynew screen = open();
        click(screen, R.id.nickname_lay);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.sns.shike.PROFILEINFOEDIT", edit.getAction());
        assertEquals("profile_nickname", edit.getStringExtra("profile_info_edit_type"));

        // The editor is launched with a copy of the started intent, and its result code and intent
        // are handed back to the profile screen.
        ProfileInfoEditActivity editor = launch(ProfileInfoEditActivity.class, new Intent(edit));
        type(editor, R.id.profile_info_edit_et, "小王");
        click(editor, R.id.profile_info_edit_save_btn);
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The nickname is saved only after the result is received.
        waitFor(() -> "小王".equals(BaseApplication.getProfile().getNickname()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        ProfileModifyActivitynew rows = open();
        click(rows, R.id.mobile_lay);
        Intent mobile = shadowOf(rows).getNextStartedActivity();
        assertEquals(Changemobile.class.getName(), mobile.getComponent().getClassName());
        // The phone screen gets the current user id as its id extra.
        assertEquals(BaseApplication.getCurrentUserId(), mobile.getStringExtra("id"));
        click(rows, R.id.reset_Password);
        assertEquals(Changepassword.class.getName(), started(rows));
    }
}
