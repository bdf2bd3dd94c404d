/*
 * Exercises the patient details screen for patient 101. Each test signs in, opens the screen with
 * the bundle the patients list would send, and waits until the server's name and remark are on
 * screen. The tests then edit the remark through a dialog and follow each button to the screen it
 * starts. They also check that the locally stored patient row takes the server's name, initial and
 * avatar. All server answers come from the test server shared through HostTest.
 */
package com.telberio.doctor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarel.zkyutils.IdResources;
import com.telberio.common.webzip.WebZipManager;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.data.DataMainActivity;
import com.telberio.doctor.retrofit.entities.MemberDetailRB;
import com.telberio.doctor.ui.WebCallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import green.dao.jpdoctor.Member;
import green.dao.jpdoctor.MemberDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberInfoActivityTest extends HostTest {

    /** Opens patient 101's details as the patients list does and waits for the server's reply. */
    private MemberInfoActivity open() {
        signIn();
        Bundle bundle = new Bundle();
        bundle.putString("id", "101");
        // The id travels inside a Bundle under the "bundle" extra, not as a plain extra.
        MemberInfoActivity info = launch(MemberInfoActivity.class, new Intent().putExtra("bundle", bundle));
        // The wait needs both fields because the remark can arrive after the name; a non-empty
        // remark shows the reply has been applied.
        waitFor(() -> text(info, R.id.tv_name).equals("Wang Fang") && text(info, R.id.tv_remark).length() > 0);
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePatientAndSavesAnEditedRemark() {
        MemberInfoActivity info = open();
        assertEquals("13700000101", text(info, R.id.tv_mobile));
        assertEquals("Remark: Check blood pressure every morning.", text(info, R.id.tv_remark));
        info.findViewById(R.id.layout_remark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit box is prefilled with the bare remark, without the label the screen adds in
        // front of it.
        EditText edit = (EditText) dialog.findViewById(IdResources.waring_content);
        assertEquals("Check blood pressure every morning.", edit.getText().toString());
        // Confirming without a change sends nothing and only shows a toast.
        dialog.findViewById(IdResources.btn_close).performClick();
        assertEquals("The remark has not changed", ShadowToast.getTextOfLatestToast());
        edit.setText("Calls after 6 pm only");
        dialog.findViewById(IdResources.btn_close).performClick();
        waitFor(() -> text(info, R.id.tv_remark).equals("Remark: Calls after 6 pm only"));
        // The server's copy must hold the new text, so the save reached the server rather than
        // only changing the label.
        assertEquals("Calls after 6 pm only", server.getRemark(101));
        assertEquals("The remark was saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChatHealthRecordAndDataCentreOpenTheirScreens() {
        MemberInfoActivity info = open();
        info.findViewById(R.id.iv_setting).performClick();
        // The first dialog entry is looked up by the view id 1 the dialog gives it.
        TextView call = (TextView) ShadowDialog.getLatestDialog().findViewById(1);
        assertEquals("Call the patient", call.getText().toString());
        call.performClick();
        Intent intent = nextStarted();
        assertEquals(WebCallActivity.class.getName(), intent.getComponent().getClassName());
        // The call screen gets the whole member record, serialised, rather than just its id.
        assertEquals("101", ((MemberDetailRB.MemberDetail) intent.getSerializableExtra("EXTRA_MEMBER_INFO")).id);

        info.findViewById(R.id.btn_enter_data_center).performClick();
        intent = nextStarted();
        assertEquals(DataMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("extra_member_id"));

        info.findViewById(R.id.btn_health_record).performClick();
        intent = nextStarted();
        // The health record link points into the unzipped web bundle, wherever its directory is on
        // this run.
        String page = WebZipManager.getInstance(info).getUnzipDir() + "/telberioDoctor/patientDocument.html";
        assertEquals(page, intent.getStringExtra("extra_web_view_url"));
        assertEquals("101", intent.getStringExtra("extra_patient_id"));

        info.findViewById(R.id.action_chat).performClick();
        intent = nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat partner's id is "patient" followed by the patient's mobile number.
        assertEquals("patient13700000101", intent.getStringExtra("ease_userId"));
        assertEquals("Wang Fang", intent.getStringExtra("userName"));
        // Opening the chat also finishes the details screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void storedPatientRowFollowsTheServersNameAndAvatar() {
        MemberDao stored = MyApplication.app.getDaoSession().getMemberDao();
        // Seeding a row with stale values under the same id lets the test see it overwritten.
        stored.insert(new Member(101L, "Old Name", "http://old/avatar.png", "patient13700000101", "O"));
        MemberInfoActivity info = open();
        // The details screen sets RESULT_OK after loading.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        Member member = stored.load(101L);
        // refresh rereads the row from the database, so the checks cannot pass on a cached entity
        // alone.
        stored.refresh(member);
        assertEquals("Wang Fang", member.getName());
        // The initial follows the new name's first letter.
        assertEquals("W", member.getInitial());
        assertTrue(member.getAvatar().endsWith("/patient-101.png"));
    }
}
