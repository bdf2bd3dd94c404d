/*
 * Shows one patient's profile. onCreate reads the id from the "bundle" extra and starts two
 * requests at once: loadMemberDetails fills the views through showMemberDetail, and
 * loadMemberComment fills the remark. showMemberDetail also copies a changed name or avatar into
 * the local Member table and sets RESULT_OK so the caller can refresh. The remark dialog and
 * updateMemberComment share the comment field, which always holds the last remark the server
 * returned. onClick opens the chat, the health-record web pages, the data center or the settings
 * menu, using the ids kept by showMemberDetail.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telberio.common.webzip.WebZipType;
import com.telberio.doctor.GenderBinder;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.data.DataMainActivity;
import com.telberio.doctor.memberlist.MemberManager;
import com.telberio.doctor.retrofit.entities.MemberCommentRB;
import com.telberio.doctor.retrofit.entities.MemberDetailRB;
import com.telberio.doctor.retrofit.interfaces.MemberService;
import com.telberio.doctor.ui.WebCallActivity;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.menu.MenuItem;
import com.galdarel.zkyutils.menu.MenuItemListener;
import com.galdarel.zkyutils.utils.AppUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.BottomMenuDialog;
import com.galdarel.zkyutils.widget.EditWarningDialog;

import green.dao.jpdoctor.Member;
import green.dao.jpdoctor.MemberDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own click listener for the layout's buttons and as the MenuItemListener that builds
 * the rows of the settings menu.
 */
public class MemberInfoActivity extends EaseBaseActivity implements View.OnClickListener, MenuItemListener {

    /**
     * The memberId from the intent is overwritten by detail.id once details load; the other three
     * stay null until then, so chat opened before that gets null extras.
     */
    String memberId, memberName,memberAvatar, chatUsername;
    /** The remark as the server holds it; commentView shows it after the prefix. */
    String comment = "";
    SimpleDraweeView avatarView;
    TextView nameView;
    TextView commentView;
    /**
     * Stays null until the details request succeeds; onClick only offers the settings menu once it
     * is set.
     */
    private MemberDetailRB.MemberDetail memberDetail;
    /**
     * Built on first use by showCommentDialog and reused for every later showing.
     */
    EditWarningDialog commentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);

        final TextView title = findViewById(R.id.title_tv);
        title.setText(getString(R.string.text_patient));

        commentView = findViewById(R.id.tv_remark);
        findViewById(R.id.iv_setting).setOnClickListener(this);

        avatarView = findViewById(R.id.sdv_avatar);
        nameView = findViewById(R.id.tv_name);

        // If the "bundle" extra is missing, nothing is loaded and the screen stays blank rather
        // than finishing.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String id = bundle.getString("id");
            if (TextUtils.isEmpty(id)) {
                finish();
            } else {
                memberId = id;
                // Details and remark are fetched independently, so either may arrive first or fail
                // alone.
                loadMemberDetails(id);
                loadMemberComment(id);
            }
        }
    }

    private void loadMemberComment(final String id) {
        RetrofitClient.forUrl(BaseApplication.serverUrl)
                .create(MemberService.class)
                .getMemberComment(id, MyApplication.app.getCurrentUser().getToken())
                .enqueue(new Callback<MemberCommentRB>() {
            @Override
            public void onResponse(Response<MemberCommentRB> response, Retrofit retrofit) {
                // An HTTP error shows the raw error body; a 2xx reply may still carry a non-200
                // code in its body, which shows the server's message instead.
                if (!response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), response.errorBody().toString());
                } else {
                    MemberCommentRB rb = response.body();
                    if (rb.getCode() == 200) {
                        comment = rb.data.comment;
                        commentView.setText(MemberInfoActivity.this.getString(R.string.text_remark_prefix) + comment);
                    } else {
                        ToastUtils.show(getApplicationContext(), rb.getMsg().toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure is only logged, so the remark line keeps its layout text.
                t.printStackTrace();
            }
        });
    }

    /**
     * The comment parameter is the edited text from the dialog. It shadows the field of the same
     * name, so the field is set through MemberInfoActivity.this.
     */
    private void updateMemberComment(final String id, String comment) {
        RetrofitClient.forUrl(BaseApplication.serverUrl)
                .create(MemberService.class)
                .updateMemberComment(id, comment, MyApplication.app.getCurrentUser().getToken()).enqueue(new Callback<MemberCommentRB>() {
            @Override
            public void onResponse(Response<MemberCommentRB> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), response.errorBody().toString());
                } else {
                    MemberCommentRB rb = response.body();
                    if (rb.getCode() == 200) {
                        // Stores the remark the server echoes back, not the text that was sent, so
                        // the dialog's "unchanged" check compares with the server's value.
                        MemberInfoActivity.this.comment = rb.data.comment;
                        commentView.setText(getString(R.string.text_remark_prefix) + rb.data.comment);
                        ToastUtils.show(getApplicationContext(), MemberInfoActivity.this.getString(R.string.text_remarks_success));
                    }else {
                        ToastUtils.show(getApplicationContext(), rb.getMsg().toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void loadMemberDetails(final String id) {
        RetrofitClient.forUrl(BaseApplication.serverUrl).create(MemberService.class).getMemberDetails(id, MyApplication.app.getCurrentUser().getToken()).enqueue(new Callback<MemberDetailRB>() {
            @Override
            public void onResponse(Response<MemberDetailRB> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), response.errorBody().toString());
                } else {
                    MemberDetailRB rb = response.body();
                    if(rb.getCode() == 200){
                        // rb.data is passed to showMemberDetail, which reads its id, name and
                        // chat_profile without null checks.
                        showMemberDetail(rb.data);
                    }else {
                        ToastUtils.show(getApplicationContext(),rb.getMsg().toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void showMemberDetail(MemberDetailRB.MemberDetail detail) {
        // Setting this unlocks the settings menu in onClick.
        memberDetail = detail;

        TextView cardView = findViewById(R.id.tv_card);
        TextView mobileView = findViewById(R.id.tv_mobile);

        if(!TextUtils.isEmpty(detail.avatar_thumbnail))
            avatarView.setImageURI(Uri.parse(detail.avatar_thumbnail));
        nameView.setText(detail.name);
        // A member without a card, or with a card that has no type name, shows the text_yet string
        // instead.
        if (detail.member_card != null && !TextUtils.isEmpty(detail.member_card.card_type_name)) {
            cardView.setText(detail.member_card.card_type_name);
        } else {
            cardView.setText(getString(R.string.text_yet));
        }

        mobileView.setText(detail.mobile);

        GenderBinder.bindGender(this, nameView, detail.gender);

        // Keeps the values that the chat button hands to ChatActivity.
        chatUsername = detail.chat_profile.username;
        memberId = detail.id;
        memberName = detail.name;
        memberAvatar = detail.avatar_thumbnail;
        MemberDao memberDao = MyApplication.app.getDaoSession().getMemberDao();
        // The local Member row is keyed by the numeric value of detail.id, so the id must parse as
        // a long.
        Member member = memberDao.load(Long.parseLong(detail.id));
        if (member != null) {
            // A null name or avatar from the server never counts as a change, so it never clears
            // the cached value.
            boolean nameChanged = detail.name != null && !detail.name.equals(member.getName());
            boolean avatarChanged = detail.avatar_thumbnail != null && !detail.avatar_thumbnail.equals(member.getAvatar());
            if (nameChanged) {
                member.setName(detail.name);
                // Runs after setName so the initial letter is derived from the new name.
                MemberManager.getInstance(getApplicationContext()).assignInitialLetter(member);
            }
            if (avatarChanged)
                member.setAvatar(detail.avatar_thumbnail);
            if (nameChanged || avatarChanged) {
                // RESULT_OK is set only when the local row was actually rewritten, for example a
                // name going from "Li" to "Lin"; an identical reply leaves the result unset.
                setResult(RESULT_OK);
                memberDao.update(member);
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_remark://备注
                showCommentDialog();
                break;
            case R.id.iv_setting:
                if (memberDetail != null) {
                    BottomMenuDialog dialog = new BottomMenuDialog(this, getString(R.string.text_setting), this);
                    List<MenuItem> menuItems = new ArrayList<>();
                    menuItems.add(new MenuItem(getString(R.string.text_delete_patient), 1, R.style.text_delete));
                    dialog.setItems(menuItems);
                    dialog.show();
                }
                break;
            // A view whose id is 1 opens WebCallActivity with the loaded detail, which is null
            // until details arrive.
            case 1:
                Intent intent = new Intent(getApplicationContext(), WebCallActivity.class);
                intent.putExtra("EXTRA_MEMBER_INFO", memberDetail);
                startActivity(intent);
                break;
            case R.id.action_chat:
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("ease_userId", chatUsername);
                intent.putExtra("userId", memberId);
                intent.putExtra("userName", memberName);
                intent.putExtra("userAvatar", memberAvatar);
                startActivity(intent);
                // This profile screen is finished after the chat opens, so going back from the
                // chat does not return here.
                finish();
                break;
            // The three record buttons differ only in the HTML file name and the title;
            // PatientHealthActivity shows a fallback page when the file is missing.
            case R.id.btn_health_record://健康档案
                intent = new Intent(getApplication(), PatientHealthActivity.class);
                intent.putExtra("extra_patient_id", memberId);
                intent.putExtra("extra_web_view_url", WebZipType.PATIENT_HEALTH_DATA.getWebHtmlDirPath(getApplicationContext()) + File.separator + "patientDocument.html");
                intent.putExtra("extra_navigation_title", getString(R.string.text_health));
                startActivity(intent);
                break;
            case R.id.btn_treatment_record://诊疗记录
                intent = new Intent(getApplication(), PatientHealthActivity.class);
                intent.putExtra("extra_patient_id", memberId);
                intent.putExtra("extra_web_view_url", WebZipType.PATIENT_HEALTH_DATA.getWebHtmlDirPath(getApplicationContext()) + File.separator + "HealthRecords.html");
                intent.putExtra("extra_navigation_title", getString(R.string.text_treatment));
                startActivity(intent);
                break;
            case R.id.btn_outpatient_record://门诊记录
                intent = new Intent(getApplication(), PatientHealthActivity.class);
                intent.putExtra("extra_patient_id", memberId);
                intent.putExtra("extra_web_view_url", WebZipType.PATIENT_HEALTH_DATA.getWebHtmlDirPath(getApplicationContext()) + File.separator + "OutpatientRecords.html");
                intent.putExtra("extra_navigation_title", getString(R.string.text_clinic));
                startActivity(intent);
                break;
            case R.id.btn_enter_data_center://进入数据中心
                // The data center only needs the member id, so it works even before details load.
                intent = new Intent(getApplicationContext(), DataMainActivity.class);
                intent.putExtra("extra_member_id", memberId);
                startActivity(intent);
                break;
        }
    }

    /*
        展示备注的dialog
     */
    private void showCommentDialog() {
        // The listeners are attached once, when the dialog is first built; they read the comment
        // field at click time, so they always see the latest remark.
        if (null == commentDialog) {
            commentDialog = new EditWarningDialog(this);
            commentDialog.setWarningTitle(getString(R.string.text_web_remark));
            commentDialog.setHintAndText(getString(R.string.text_web_remark), comment);
            commentDialog.setCloseButton(getString(R.string.btn_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //等于当前备注
                            if (commentDialog.getContent().equals(comment)) {
                                ToastUtils.show(v.getContext(), getString(R.string.text_remarks_save));
                            } else {
                                commentDialog.dismiss();
                                updateMemberComment(memberId, commentDialog.getContent());
                            }
                        }
                    });

            commentDialog.setQuitButton(getString(R.string.action_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentDialog.dismiss();
                }
            });
        }

        // Reloads the text from the field on each showing, so edits dropped with Cancel do not
        // reappear.
        if (!commentDialog.isShowing()) {
            commentDialog.setHintAndText(getString(R.string.text_web_remark), comment);
            commentDialog.show();
        }
    }

    /**
     * Each menu row is a centered TextView 55dp high, styled with the item's own style, which
     * makes the delete item use text_delete.
     */
    @Override
    public View createView(MenuItem item, LayoutInflater inflater) {
        TextView itemView = new TextView(getApplicationContext());
        itemView.setText(item.getTitle());

        itemView.setTextAppearance(getApplicationContext(), item.getStyle());
        itemView.setGravity(Gravity.CENTER);
        itemView.setHeight(AppUtils.dpToPx(getApplication(), 55.0F));
        return itemView;
    }
}
