/*
 * Exercises groups on both the newer and the older KY screens (create, rename, describe, join by
 * code, close, kick, rank, dissolve), the basic questionnaire, chat with a manager over MIMC, the
 * TRTC call screen, doctor search and ordering, consultant services and the WeChat pay callback.
 * One HealthServer serves the whole class, and every signIn registers a fresh account, so tests
 * never share an account. Tests either drive screens and then inspect server.store, or seed the
 * store directly and check what screens show. post plays a second client, and setLoginId switches
 * which account the app acts as.
 */
package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitec.android.health.activity.AlertGroupNameActivity;
import com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity;
import com.elvitec.android.health.activity.CHQActivity;
import com.elvitec.android.health.activity.ChattingSettingActivity;
import com.elvitec.android.health.activity.CreateGroupActivity;
import com.elvitec.android.health.activity.DoctorOrderDetailActivity;
import com.elvitec.android.health.activity.GroupInfoActivity;
import com.elvitec.android.health.activity.GroupIntroActivity;
import com.elvitec.android.health.activity.GroupRankingActivity;
import com.elvitec.android.health.activity.JoinGroupActivity;
import com.elvitec.android.health.activity.MemberListActivity;
import com.elvitec.android.health.activity.MyGroupActivity;
import com.elvitec.android.health.activity.MyHealthConsultantActivity;
import com.elvitec.android.health.activity.PayDoctorActivity;
import com.elvitec.android.health.activity.SearchDoctorActivity;
import com.elvitec.android.health.activity.TRTCCallActivity;
import com.elvitec.android.health.activity.ZxingSearchDoctorActivity;
import com.elvitec.android.health.chat.KYHealthManagersActivity;
import com.elvitec.android.health.chat.KYHealthMangerProfileActivity;
import com.elvitec.android.health.chatuidemo.controller.ChatController;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.entity.MemberInfoEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.more.KYCreateGroupActivity;
import com.elvitec.android.health.more.KYGroupDetailActivity;
import com.elvitec.android.health.more.KYGroupMembersActivity;
import com.elvitec.android.health.more.KYGroupRankActivity;
import com.elvitec.android.health.more.KYJoinGroupActivity;
import com.elvitec.android.health.more.KYMyGroupActivity;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.trtc.call.model.TUICalling;
import com.elvitec.android.health.trtc.call.ui.BaseTUICallView;
import com.elvitec.android.health.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.HealthServer;

/**
 * Groups, chat with a health manager, the call screen, doctors and consultants, and the WeChat
 * pay result, through the app's screens against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private static HealthServer server;
    private static String base;
    /**
     * Counter behind the generated mobiles; it only grows during the class, so every signIn gets a
     * new number.
     */
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer();
        base = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Registers a new account on the server and signs it in; returns its id. */
    private static String signIn() throws Exception {
        // Seven fixed digits plus four from the counter give an 11-digit number, e.g. the first
        // call makes 13900000001. Past 9999 calls the number would grow longer.
        String mobile = String.format("1390000%04d", ++users);
        // pointAt runs for each new account; the id is then read back from the store's user row
        // and set as the app's login id, which later tests switch with setLoginId.
        StartHost.pointAt(base, server, mobile, "health123");
        String id = String.valueOf(server.store.first("user", "mobile", mobile).get("id"));
        KYunHealthApplication.getInstance().setLoginId(id);
        return id;
    }

    /** Posts a form as another device of the same server would. */
    private static void post(String url, String form) throws Exception {
        // Uses java.net.http rather than the app's client. The response status and body are not
        // checked, so a refused post shows only in later store assertions.
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(java.net.URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString(form)).build();
        java.net.http.HttpClient.newHttpClient().send(request, java.net.http.HttpResponse.BodyHandlers.ofString());
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            // idleFor advances Robolectric's clock by 50 ms, so delayed posts also run. The real
            // 20 ms sleep leaves time for HTTP threads to deliver replies, giving at least about
            // 30 seconds over 1500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turning the interruption into an unchecked exception keeps await free of a
                // throws clause, so helpers such as createGroup and info need none.
                throw new RuntimeException(e);
            }
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * ToastUtil drops a toast within 1.5 s of the last one and keeps that time in a static, while
     * Robolectric's clock (which System.currentTimeMillis reads) starts again in every test.
     */
    private static void toastPause() throws Exception {
        // Resets the static lastToastTime by reflection, so the next toast is not dropped as one
        // shown too soon after the last. The field name must match ToastUtil.
        java.lang.reflect.Field last = com.elvitec.android.health.utils.ToastUtil.class.getDeclaredField("lastToastTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Taps "确定" on the confirm dialog on screen. */
    private static void confirm() {
        // Assumes the latest dialog is the confirm dialog just opened; with no dialog this throws
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm_dialog_confirm).performClick();
    }

    /** Creates a group through the create screen; returns its id. */
    private static String createGroup(String name) {
        CreateGroupActivity create = launch(CreateGroupActivity.class, new Intent());
        type(create, R.id.et_name, name);
        // The create screen finishes after the server replies, and the GroupInfoActivity intent it
        // started is read only after that.
        create.findViewById(R.id.crete_group).performClick();
        await(create::isFinishing);
        Intent info = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        // The new group's id travels in the groupId extra, which every caller uses for later
        // screens and store lookups.
        return info.getStringExtra("groupId");
    }

    private static GroupInfoActivity info(String groupId) {
        GroupInfoActivity info = launch(GroupInfoActivity.class, new Intent().putExtra("groupId", groupId));
        // The member count text stays empty until the group reply is applied, so its being
        // non-empty marks the screen as loaded.
        await(() -> !text(info, R.id.group_info_num).isEmpty());
        return info;
    }

    @Test
    public void groupIsCreatedShownRenamedAndDescribed() throws Exception {
        signIn();
        String groupId = createGroup("晨跑小组");
        GroupInfoActivity info = info(groupId);
        assertEquals("晨跑小组", text(info, R.id.group_info_name));
        // A new group holds only its creator, so the count reads 1人.
        assertEquals("1人", text(info, R.id.group_info_member_num));

        AlertGroupNameActivity rename = launch(AlertGroupNameActivity.class,
                new Intent().putExtra("groupId", groupId).putExtra("name", "晨跑小组"));
        type(rename, R.id.et_name, "夜跑小组");
        rename.findViewById(R.id.group_name_ok).performClick();
        await(rename::isFinishing);
        GroupIntroActivity intro = launch(GroupIntroActivity.class, new Intent().putExtra("groupId", groupId));
        type(intro, R.id.et_group_intro, "每晚八点");
        intro.findViewById(R.id.group_intro_save).performClick();
        await(intro::isFinishing);

        // A fresh info screen rereads the server, so it proves that both the rename and the
        // introduction were kept, not only shown.
        GroupInfoActivity again = info(groupId);
        assertEquals("夜跑小组", text(again, R.id.group_info_name));
        assertEquals("每晚八点", text(again, R.id.group_info_introduction));
    }

    @Test
    public void renameFromGroupInfoShowsTheNewNameOnReturn() throws Exception {
        signIn();
        String groupId = createGroup("晨跑小组");
        ActivityController<GroupInfoActivity> controller = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("groupId", groupId)).setup();
        GroupInfoActivity info = controller.get();
        await(() -> "晨跑小组".equals(text(info, R.id.group_info_name)));
        info.findViewById(R.id.alert_group_name).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        AlertGroupNameActivity rename = launch(AlertGroupNameActivity.class, request.intent);
        type(rename, R.id.et_name, "夜跑小组");
        rename.findViewById(R.id.group_name_ok).performClick();
        await(rename::isFinishing);
        // The order matches a real return: pause, then the result, then resume. The new name must
        // appear after resume.
        controller.pause();
        shadowOf(info).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        controller.resume();
        await(() -> "夜跑小组".equals(text(info, R.id.group_info_name)));
    }

    @Test
    public void basicQuestionnaireIsAnsweredPageByPageAndKept() throws Exception {
        String id = signIn();
        CHQActivity chq = launch(CHQActivity.class, new Intent());
        await(() -> chq.findViewById(R.id.basic_info_first).isShown());
        chq.findViewById(R.id.basic_info_first).performClick();
        // the pages that ask for input: smoking, sleep hours and late nights, exercise and sitting
        for (int page = 1; page <= 20; page++) {
            chq.findViewById(R.id.ky_appraisal_report_smoking_no).performClick();
            chq.findViewById(R.id.ky_appraisal_report_late_night_no).performClick();
            type(chq, R.id.et_sleep, "7.5");
            type(chq, R.id.et_sport, "3");
            type(chq, R.id.et_sit, "8");
            chq.findViewById(R.id.basic_info_next_btn).performClick();
        }
        await(() -> server.store.first("chq", "userId", id) != null);
        Map<String, Object> kept = server.store.first("chq", "userId", id);
        assertEquals("7.5", kept.get("sleepTime"));
        // Smoking 否 is kept as "0", and the sleep hours are kept as the typed text "7.5".
        assertEquals("0", kept.get("smoking"));
        // 熬夜 否 gives no 熬夜; 8 hours a day sitting give 久坐
        await(() -> server.store.first("healthCondition", "userId", id) != null);
        // The risk list must hold exactly one entry, 久坐, with an empty descUrl; equality with
        // List.of fails on any other entry.
        assertEquals(List.of(Map.of("name", "久坐", "descUrl", "")),
                server.store.first("healthCondition", "userId", id).get("healthRiskList"));
    }

    @Test
    public void groupNameOutsideOneToTenCharactersIsNotSent() throws Exception {
        signIn();
        CreateGroupActivity create = launch(CreateGroupActivity.class, new Intent());
        // Eleven characters, one past the ten the rule allows.
        type(create, R.id.et_name, "一二三四五六七八九十一");
        toastPause();
        create.findViewById(R.id.crete_group).performClick();
        // No request is expected, so a single idle is enough to show the refusal toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入1-10位群组名称", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // The refused name must not appear in any stored group, whoever created it.
        assertTrue(server.store.table("group").stream().noneMatch(g -> "一二三四五六七八九十一".equals(g.get("groupName"))));
    }

    @Test
    public void memberJoinsByCodeListsAndQuits() throws Exception {
        signIn();
        String groupId = createGroup("健步走");
        String code = String.valueOf(server.store.first("group", "id", groupId).get("invitationCode"));
        // The second signIn makes a new account and switches the app to it, so the join below is
        // done by the member.
        String member = signIn();

        JoinGroupActivity join = launch(JoinGroupActivity.class, new Intent());
        type(join, R.id.join_numbers, code);
        join.findViewById(R.id.join_query).performClick();
        await(() -> "健步走".equals(text(join, R.id.group_name_tv)));
        join.findViewById(R.id.join_btn).performClick();
        await(join::isFinishing);

        MyGroupActivity mine = launch(MyGroupActivity.class, new Intent());
        ListView groups = mine.findViewById(R.id.group_listview);
        await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);

        GroupInfoActivity info = info(groupId);
        // After the join the group counts the creator and the member, 2人.
        assertEquals("2人", text(info, R.id.group_info_member_num));
        info.findViewById(R.id.quit_group).performClick();
        confirm();
        await(info::isFinishing);
        // Quitting after the confirm dialog must leave no groupUser row for the member.
        assertTrue(server.store.find("groupUser", "userId", member).isEmpty());
    }

    @Test
    public void wrongCodeAndClosedGroupAreRefused() throws Exception {
        signIn();
        String groupId = createGroup("闭门小组");
        GroupInfoActivity info = info(groupId);
        // the leader turns joining off
        info.findViewById(R.id.iv_off_on).performClick();
        // In the store, isAllowed "1" marks a group closed to joining.
        await(() -> "1".equals(server.store.first("group", "id", groupId).get("isAllowed")));
        String code = String.valueOf(server.store.first("group", "id", groupId).get("invitationCode"));
        signIn();

        JoinGroupActivity join = launch(JoinGroupActivity.class, new Intent());
        // Picks a code that surely differs from the real one: 000000 unless that is the real code,
        // in which case 000001.
        type(join, R.id.join_numbers, "000000".equals(code) ? "000001" : "000000");
        join.findViewById(R.id.join_query).performClick();
        // For an unknown code, the group info block is hidden.
        await(() -> join.findViewById(R.id.ky_my_join_group_info_layout).getVisibility() == View.GONE);

        type(join, R.id.join_numbers, code);
        join.findViewById(R.id.join_query).performClick();
        await(() -> join.findViewById(R.id.ky_my_join_group_info_layout).getVisibility() == View.VISIBLE);
        toastPause();
        join.findViewById(R.id.join_btn).performClick();
        // The real code shows the group, but joining is refused with a toast and the screen stays
        // open.
        await(() -> "该群组不允许加入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
    }

    @Test
    public void leaderKicksMembersButNotHimself() throws Exception {
        String leader = signIn();
        String groupId = createGroup("踢人小组");
        Map<String, Object> group = server.store.first("group", "id", groupId);
        String member = signIn();
        // Reopens joining on the stored group row before the member's join post, since isAllowed
        // "1" would refuse it.
        group.put("isAllowed", "0");
        post(base + "/api/group/join/" + groupId, "userId=" + member);
        // Switches back to the leader after the member's signIn, so the kick is sent as the
        // leader.
        KYunHealthApplication.getInstance().setLoginId(leader);

        ArrayList<MemberInfoEntity> members = new ArrayList<>();
        for (String id : Arrays.asList(leader, member)) {
            MemberInfoEntity m = new MemberInfoEntity();
            m.setId(id);
            m.setName(id);
            // isMaster "0" marks the leader here, matching the "0" passed as the isMaster extra
            // below.
            m.setIsMaster(id.equals(leader) ? "0" : "1");
            members.add(m);
        }
        MemberListActivity list = launch(MemberListActivity.class, new Intent().putParcelableArrayListExtra("memberList", members)
                .putExtra("isMaster", "0").putExtra("groupId", groupId));
        ListView rows = list.findViewById(R.id.group_member);
        for (int i = 0; i < 2; i++) {
            // Rows are made through getView and clicked by position, because the ListView is never
            // laid out; both rows are clicked to select them.
            View row = rows.getAdapter().getView(i, null, rows);
            rows.performItemClick(row, i, i);
        }
        list.findViewById(R.id.group_member_delete).performClick();
        confirm();
        // Two members were selected, yet only one row must go: the member's. The leader stays in
        // both the list and the store.
        await(() -> rows.getAdapter().getCount() == 1);
        assertNull(server.store.find("groupUser", "groupId", groupId).stream()
                .filter(m -> member.equals(m.get("userId"))).findFirst().orElse(null));
        assertEquals(1, server.store.find("groupUser", "groupId", groupId).size());
    }

    @Test
    public void healthRankingOrdersMembersByScore() throws Exception {
        String leader = signIn();
        String groupId = createGroup("排行小组");
        String member = signIn();
        post(base + "/api/group/join/" + groupId, "userId=" + member);
        // Scores are seeded straight into the store: leader 70 and member 90.
        for (String[] s : new String[][]{{leader, "70"}, {member, "90"}}) {
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("userId", s[0]);
            score.put("score", s[1]);
            server.store.insert("healthScore", score);
        }
        KYunHealthApplication.getInstance().setLoginId(leader);
        GroupRankingActivity ranking = launch(GroupRankingActivity.class, new Intent().putExtra("groupId", groupId));
        ranking.findViewById(R.id.group_health_ranking).performClick();
        await(() -> text(ranking, R.id.group_ranking_self).startsWith("您得了"));
        // The leader's 70 is below the member's 90, so the leader ranks second.
        assertEquals("您得了70分，名次为：第2名！", text(ranking, R.id.group_ranking_self));
    }

    @Test
    public void chatSendsToTheManagerAndShowsHisAnswer() throws Exception {
        String user = signIn();
        String manager = signIn();
        // The manager's first message to the user is posted before the chat opens, so it must show
        // as history.
        post(base + "/rest/sendMessage/send", "appUserId=" + manager + "&oppositeAppUserId=" + user
                + "&bizType=TEXT&msgId=&msg=" + java.net.URLEncoder.encode("您好，请问哪里不舒服？", "UTF-8"));
        KYunHealthApplication.getInstance().setLoginId(user);
        // Logs the user in to MIMC before the chat screen is built.
        MimcManager.getInstance().login(user, "token").login();

        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", manager));
        ListView list = chat.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        type(chat, R.id.et_sendmessage, "最近总是头晕");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        // The message just sent is the last chatMessage row; it must carry the typed text and be
        // addressed to the manager.
        Map<String, Object> sent = server.store.table("chatMessage").get(server.store.table("chatMessage").size() - 1);
        assertEquals("最近总是头晕", sent.get("payload"));
        assertEquals(manager, sent.get("toAccount"));

        // two expressions from the 表情 panel, the last one taken back with its delete key
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        await(() -> chat.findViewById(R.id.gridview) != null);
        GridView faces = chat.findViewById(R.id.gridview);
        // Cells 0 and 1 add faces; cell 20 is the delete key.
        for (int cell : new int[]{0, 1, 20}) {
            faces.performItemClick(null, cell, cell);
        }
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        // Only the first face is left in the sent text.
        assertEquals("[表情0]", server.store.table("chatMessage").get(server.store.table("chatMessage").size() - 1).get("payload"));
        TextView row = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_content);
        // The third message is list row 2. Its text must show the face as exactly one ImageSpan,
        // not as the bracketed code.
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length);
    }

    @Test
    public void chatHistoryGoesOnPastAnEmptyMessage() throws Exception {
        String user = signIn();
        String manager = signIn();
        // Three messages with an empty one in the middle; the history must skip it and still reach
        // the third.
        for (String text : new String[]{"早上好", "", "记得量血压"}) {
            post(base + "/rest/sendMessage/send", "appUserId=" + manager + "&oppositeAppUserId=" + user
                    + "&bizType=TEXT&msgId=&msg=" + java.net.URLEncoder.encode(text, "UTF-8"));
        }
        KYunHealthApplication.getInstance().setLoginId(user);
        MimcManager.getInstance().login(user, "token").login();

        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", manager));
        ListView list = chat.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Two rows means the empty message was dropped and loading did not stop at it.
        assertEquals(2, list.getAdapter().getCount());
        TextView last = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
        assertEquals("记得量血压", last.getText().toString());
    }

    @Test
    public void chatSettingsAreKept() {
        // Needs no sign-in; it reads the chat config's sound flag before and after one click on
        // the switch row.
        ChattingSettingActivity settings = launch(ChattingSettingActivity.class, new Intent());
        boolean sound = ChatController.getInstance().getChatConfig().isSoundEnabled();
        settings.findViewById(R.id.rl_switch_sound).performClick();
        assertEquals(!sound, ChatController.getInstance().getChatConfig().isSoundEnabled());
    }

    @Test
    public void callEndsWhenThePhoneRings() {
        Bundle extras = new Bundle();
        // Opens the call screen as the caller of one user in an audio call, through the same
        // extras the chat screen would pass.
        extras.putSerializable("role", TUICalling.Role.CALL);
        extras.putStringArray("userIDs", new String[]{"doctor1"});
        extras.putString("call_type", "AUDIO");
        TRTCCallActivity call = launch(TRTCCallActivity.class, new Intent().putExtras(extras));
        assertFalse(call.isFinishing());
        // a device lists the call's own task as the running one
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The task list is set to hold the call's own task, so a check of the running task finds
        // the call screen.
        task.id = call.getTaskId();
        shadowOf((android.app.ActivityManager) call.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // Rings the phone, then sends the phone state broadcast that carries the change; the call
        // screen must then finish.
        shadowOf((TelephonyManager) call.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        call.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        await(call::isFinishing);
    }

    /**
     * Seeds a doctor with one price entry (service 7, price 300, period 2) and returns the stored
     * row, whose id tests read afterwards. priceList is a mutable ArrayList.
     */
    private static Map<String, Object> doctor(String name, String orgId) {
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("serviceId", 7);
        price.put("price", "300");
        price.put("period", 2);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", name);
        d.put("hospitalName", "市第一医院");
        d.put("departmentName", "心内科");
        d.put("orgId", orgId);
        d.put("priceList", new ArrayList<>(Arrays.asList(price)));
        return server.store.insert("doctor", d);
    }

    @Test
    public void doctorsAreSearchedScannedAndOrderedUnpaid() throws Exception {
        String user = signIn();
        Map<String, Object> wang = doctor("王医生", "1");
        doctor("李医生", "1");

        SearchDoctorActivity search = launch(SearchDoctorActivity.class, new Intent());
        ListView found = search.findViewById(R.id.listview_search_doctor_display);
        // Other tests add doctors to the same store, so at least two results are expected, not
        // exactly two.
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() >= 2);

        // The scanned text carries the doctor's id, and only that doctor must be listed.
        Intent scan = new Intent().putExtra("scanString", "doctorId=" + wang.get("id"));
        ZxingSearchDoctorActivity scanned = launch(ZxingSearchDoctorActivity.class, scan);
        // its pull-to-refresh header scrolls by the clock, which stands still while the looper idles
        PtrFrameLayout scannedPtr = scanned.findViewById(R.id.ptr_frame_search_doctor);
        scannedPtr.setDurationToClose(0);
        scannedPtr.setDurationToCloseHeader(0);
        ListView one = scanned.findViewById(R.id.listview_search_doctor_display);
        await(() -> one.getAdapter() != null && one.getAdapter().getCount() == 1);

        // A Gson round trip turns the stored row into the entity that the detail and pay screens
        // take as their doctorInfo extra.
        DoctorInfoEntity info = new Gson().fromJson(new Gson().toJson(wang), DoctorInfoEntity.class);
        DoctorOrderDetailActivity detail = launch(DoctorOrderDetailActivity.class, new Intent().putExtra("doctorInfo", info));
        assertEquals("王医生", text(detail, R.id.tv_doctor_order_detail_name));

        PayDoctorActivity pay = launch(PayDoctorActivity.class, new Intent().putExtra("doctorInfo", info));
        ListView serves = pay.findViewById(R.id.listview_pay_doctor_serves);
        // The first service row is made through getView and clicked, choosing the 300 price before
        // pay.
        serves.getAdapter().getView(0, null, serves).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        await(() -> !server.store.find("doctorOrder", "userId", user).isEmpty());
        // The order is created unpaid ("0") with the chosen price as its total fee.
        assertEquals("0", server.store.first("doctorOrder", "userId", user).get("paid"));
        assertEquals("300", server.store.first("doctorOrder", "userId", user).get("totalFee"));
    }

    @Test
    public void consultantServiceIsOpenedThenListed() throws Exception {
        String user = signIn();
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("orgName", "健康管理中心");
        org.put("orgLogo", "");
        String orgId = String.valueOf(server.store.insert("org", org).get("id"));
        doctor("赵顾问", orgId);
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("userId", user);
        vip.put("orgId", orgId);
        // Status "1" is the offered but not yet opened service.
        vip.put("status", "1");
        server.store.insert("vip", vip);
        KYunHealthApplication.getInstance().setOrgId(orgId);

        BeOpenedHealthConsultantActivity offer = launch(BeOpenedHealthConsultantActivity.class, new Intent());
        await(() -> "健康管理中心".equals(text(offer, R.id.tv_be_opened_ha_title)));
        offer.findViewById(R.id.btn_be_opened_ha_confirm).performClick();
        await(offer::isFinishing);
        // The vip map itself changes from "1" to "2", so the server updates the row object that
        // the test inserted.
        assertEquals("2", vip.get("status"));

        MyHealthConsultantActivity mine = launch(MyHealthConsultantActivity.class, new Intent().putExtra("orgId", orgId));
        androidx.recyclerview.widget.RecyclerView list = mine.findViewById(R.id.rv_chat_list);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void consultantsLeftBeforeTheyArriveCloseQuietly() throws Exception {
        String user = signIn();
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("orgName", "健康管理中心");
        String orgId = String.valueOf(server.store.insert("org", org).get("id"));
        doctor("钱顾问", orgId);
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("userId", user);
        vip.put("orgId", orgId);
        vip.put("status", "2");
        server.store.insert("vip", vip);
        // Created and resumed, then torn down before the reply arrives.
        ActivityController<MyHealthConsultantActivity> left = Robolectric.buildActivity(MyHealthConsultantActivity.class,
                new Intent().putExtra("orgId", orgId)).create().start().resume();
        androidx.recyclerview.widget.RecyclerView list = left.get().findViewById(R.id.rv_chat_list);
        left.pause().stop().destroy();
        // The late reply still fills the list of the destroyed screen; the test passes only if
        // handling it does not throw.
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void weChatPayResultIsHandedOn() {
        List<String> codes = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Listens on the action the pay entry screen broadcasts; RECEIVER_NOT_EXPORTED keeps the
        // receiver in-app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("errCode"));
            }
        }, new IntentFilter("com.elvitec.pay.PayActivity"), Context.RECEIVER_NOT_EXPORTED);
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, new Intent());
        // An anonymous BaseResp reporting the pay command type, with the user-cancel code set
        // below.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        // The code arrives as a string, "-2" for a cancel, exactly once, and the entry screen
        // finishes afterwards.
        assertEquals(Arrays.asList("-2"), codes);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void olderScreensCreateJoinAndListGroups() throws Exception {
        signIn();
        KYCreateGroupActivity create = launch(KYCreateGroupActivity.class, new Intent());
        type(create, R.id.ky_my_create_group_name_et, "太极小组");
        type(create, R.id.ky_my_create_group_desc_et, "每周三练习");
        create.findViewById(R.id.ky_my_group_create_btn).performClick();
        await(create::isFinishing);
        Map<String, Object> group = server.store.first("group", "groupName", "太极小组");
        // The older create screen keeps the description as groupDesc.
        assertEquals("每周三练习", group.get("groupDesc"));

        signIn();
        KYJoinGroupActivity join = launch(KYJoinGroupActivity.class, new Intent());
        type(join, R.id.ky_my_join_group_numbers_et, String.valueOf(group.get("invitationCode")));
        join.findViewById(R.id.ky_my_join_group_query_btn).performClick();
        await(() -> "太极小组".equals(text(join, R.id.ky_my_join_group_name_tv)));
        join.findViewById(R.id.ky_my_join_group_join_btn).performClick();
        await(join::isFinishing);

        KYMyGroupActivity mine = launch(KYMyGroupActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.kyun_health_my_group_list_view);
        // the refresh header and one group
        await(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the group, past the header; clicking it opens the older rank screen for
        // that group.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent rank = shadowOf(mine).getNextStartedActivity();
        assertEquals(KYGroupRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(String.valueOf(group.get("id")), rank.getStringExtra("groupId"));
    }

    @Test
    public void olderDetailTogglesJoiningLeaderRemovesMemberAndDissolves() throws Exception {
        String leader = signIn();
        String groupId = createGroup("门球小组");
        String member = signIn();
        // The member joins through the older endpoint, which takes both ids as form fields.
        post(base + "/mobile/joinGroup", "userId=" + member + "&groupId=" + groupId);
        KYunHealthApplication.getInstance().setLoginId(leader);

        KYGroupDetailActivity detail = launch(KYGroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        await(() -> "2".equals(text(detail, R.id.ky_my_group_members_data_tv)));
        ((CompoundButton) detail.findViewById(R.id.ky_allow_join_group_on_off)).setChecked(false);
        await(() -> "1".equals(server.store.first("group", "id", groupId).get("isAllowed")));

        KYGroupMembersActivity members = launch(KYGroupMembersActivity.class, new Intent().putExtra("groupId", groupId)
                .putExtra("groupName", "门球小组").putExtra("isMaster", "0"));
        ListView rows = members.findViewById(R.id.kyun_health_group_members_list_view);
        // Three adapter rows for two members; rows 1 and 2 are the leader's and the member's, as
        // the checks below use them.
        await(() -> rows.getAdapter().getCount() == 3);
        // the leader's own row offers no delete
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.ky_health_group_members_delete_btn).getVisibility());
        // Removing the member leaves one groupUser row.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ky_health_group_members_delete_btn).performClick();
        confirm();
        await(() -> server.store.find("groupUser", "groupId", groupId).size() == 1);

        detail.findViewById(R.id.ky_my_group_detail_quit_delete_btn).performClick();
        confirm();
        await(detail::isFinishing);
        // The leader's quit button dissolves the group, and its row is gone from the store.
        assertNull(server.store.first("group", "id", groupId));
    }

    @Test
    public void olderRankShowsTodaysSteps() throws Exception {
        String leader = signIn();
        String groupId = createGroup("步数小组");
        Map<String, Object> steps = new LinkedHashMap<>();
        steps.put("userId", leader);
        // Dated today so it counts for today's steps, with a fixed time of day.
        steps.put("recordDate", java.time.LocalDate.now() + " 08:00:00");
        steps.put("runSteps", "6000");
        server.store.insert("sport", steps);

        KYGroupRankActivity rank = launch(KYGroupRankActivity.class, new Intent().putExtra("groupId", groupId).putExtra("groupName", "步数小组"));
        await(() -> rank.findViewById(R.id.ky_group_rank_self_tv) != null && !text(rank, R.id.ky_group_rank_self_tv).isEmpty());
        // The leader is the only member with steps, so 6000 steps rank first.
        assertEquals("您走了6000步，名次为：第1名！", text(rank, R.id.ky_group_rank_self_tv));
    }

    @Test
    public void healthManagersAreListedAndOneIsChosen() throws Exception {
        String user = signIn();
        Map<String, Object> advisor = new LinkedHashMap<>();
        advisor.put("name", "张健管");
        // Two advisors in categories 0 and 1; the grid must list one of them.
        advisor.put("categoryId", "0");
        advisor.put("category", "健康管理师");
        server.store.insert("healthAdvisor", advisor);
        Map<String, Object> doctor = new LinkedHashMap<>();
        doctor.put("name", "刘医生");
        doctor.put("categoryId", "1");
        doctor.put("category", "医生");
        server.store.insert("healthAdvisor", doctor);

        KYHealthManagersActivity list = launch(KYHealthManagersActivity.class, new Intent());
        GridView advisors = list.findViewById(R.id.ky_activity_health_managers_grid_view);
        await(() -> advisors.getAdapter().getCount() == 1);
        assertEquals("医生", text(list, R.id.ky_activity_health_managers_doc_sort));
        advisors.performItemClick(advisors.getAdapter().getView(0, null, advisors), 0, 0);

        // The profile opens from the intent the grid click started, so it shows the advisor in the
        // grid.
        KYHealthMangerProfileActivity profile = launch(KYHealthMangerProfileActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("张健管", text(profile, R.id.ky_health_manager_name));
        profile.findViewById(R.id.ky_health_manager_create_connect).performClick();
        confirm();
        await(profile::isFinishing);
        // Connecting stores a userAdvisor row for the user and returns "change" "1" to the screen
        // that opened the profile.
        assertEquals(String.valueOf(advisor.get("id")), server.store.first("userAdvisor", "userId", user).get("advisorId"));
        assertEquals("1", shadowOf(profile).getResultIntent().getStringExtra("change"));
    }

    @Test
    public void videoCallFromTheChatIsOpenedAndHungUp() throws Exception {
        String user = signIn();
        String manager = signIn();
        KYunHealthApplication.getInstance().setLoginId(user);
        // Logs the user in to TRTC before the chat is opened.
        TRTCLogin.getInstance().TRTCLogin(RuntimeEnvironment.getApplication(), user, "sig");

        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", manager));
        chat.findViewById(R.id.container_video_call).performClick();
        // The call is started from the application context, so the intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("VIDEO", started.getStringExtra("call_type"));
        assertEquals(Arrays.asList(manager), Arrays.asList(started.getStringArrayExtra("userIDs")));
        TRTCCallActivity call = launch(TRTCCallActivity.class, started);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.id = call.getTaskId();
        // As in callEndsWhenThePhoneRings, the task list names the call's own task before hanging
        // up.
        shadowOf((android.app.ActivityManager) call.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        ((BaseTUICallView) ((android.view.ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0)).hangup();
        assertTrue(call.isFinishing());
    }

    @Test
    public void memberListShowsEachMembersName() throws Exception {
        String leader = signIn();
        String groupId = createGroup("散步小组");
        String member = signIn();
        post(base + "/api/group/join/" + groupId, "userId=" + member);
        KYunHealthApplication.getInstance().setLoginId(leader);
        GroupInfoActivity info = info(groupId);
        // The member icon row opens the member list, built from the intent it started.
        info.findViewById(R.id.ll_group_member_icon_show).performClick();
        MemberListActivity list = launch(MemberListActivity.class, shadowOf(info).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.group_member);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the other lists, this one has two child rows after a single idle, with no layout
        // call.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            String id = i == 0 ? leader : member;
            // Each row must show that account's mobile from the store, the leader first and then
            // the member.
            assertEquals(server.store.first("user", "id", id).get("mobile"), ((TextView) rows.getChildAt(i).findViewById(R.id.member_name)).getText().toString());
        }
    }
}
