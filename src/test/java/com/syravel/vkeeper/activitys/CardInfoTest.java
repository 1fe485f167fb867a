/*
 * Exercises the real-name card form and the network-opening forms against the replacement backend.
 * setUp keeps a reference to the seeded user's record. Tests clear its fields before logging in
 * and read them after submitting, so the same object serves as both input and result. holder()
 * adds a second account that owns the identification the tests type, which makes the screens show
 * a conflict dialog; accepting it moves the identification to the logged-in user. Local copies of
 * the user's info are read back from SPUtils under Config.USER_INFO.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.answer;
import static com.syravel.vkeeper.Screens.dialogText;
import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.pick;
import static com.syravel.vkeeper.Screens.tab;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static com.syravel.vkeeper.Screens.toast;
import static com.syravel.vkeeper.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/** A9 real-name card and network-opening info: add, edit, take over an identification held elsewhere. */
public class CardInfoTest extends AppTest {
    /**
     * Every form submits this name and number, and the holder account uses the same pair so that a
     * takeover case can be set up.
     */
    private static final String NAME = "李四";
    private static final String ID = "320102199505120045";
    private ReplacementBackend backend;
    /**
     * Live record of the seeded user in the backend state, whose fields are asserted directly
     * after a form is submitted.
     */
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        user = backend.state().userByLogin(Host.PHONE);
    }

    /** The seeded user without a real name (and, if asked, without an address), logged in. */
    private void logInWithoutCard(boolean address) throws Exception {
        // Cleared before logIn, so the session starts from a user with no card on file.
        user.realName = user.idNumber = null;
        if (!address) {
            // Without a postal address, My info's campus row leads to the opening form;
            // openNetworkForm relies on this.
            user.postalAddress = null;
        }
        Host.logIn();
    }

    /** Another account holding the identification this test types. */
    private BackendState.User holder() {
        BackendState.User holder = new BackendState.User();
        holder.uid = "holder";
        // The conflict dialog later shows this mobile masked as 137****0009.
        holder.username = holder.mobile = "13700000009";
        holder.realName = NAME;
        holder.idNumber = ID;
        // Put straight into the backend's user map, keyed by uid, so it is present before any
        // request.
        backend.state().users.put(holder.uid, holder);
        return holder;
    }

    private static String stored(String key) {
        // Reads a value the screens keep locally in the USER_INFO preferences file.
        return SPUtils.getInstance().getLocalString(key, Config.USER_INFO);
    }

    @Test
    public void a9AddTheRealNameCard() throws Exception {
        logInWithoutCard(true);
        CardInfoActivity card = Host.start(CardInfoActivity.class);
        type(card, R.id.act_name, NAME);
        type(card, R.id.act_card, ID);
        tap(card, R.id.commit);
        // The screen finishing is taken as the sign that the backend accepted the card.
        Host.until(card::isFinishing);
        assertEquals(ID, user.idNumber);
        assertEquals(NAME, user.realName);

        // Reopening the form shows the stored card read-only. The number is masked to its first
        // and last characters, with its 18-character length kept (3, sixteen stars, 5); the field
        // is disabled and the submit button is gone.
        card = Host.start(CardInfoActivity.class);
        assertEquals(NAME, text(card, R.id.act_name));
        assertEquals("3****************5", text(card, R.id.act_card));
        assertFalse(card.findViewById(R.id.act_card).isEnabled());
        assertEquals(View.GONE, card.findViewById(R.id.commit).getVisibility());
    }

    @Test
    public void cardInfoRefusesFalseNamesAndNumbersAndLeavingLogsOut() throws Exception {
        // Each tap on commit reports only the first failing check, so the fields are filled one at
        // a time: empty name, a name in Latin letters, empty number, then a number that differs
        // from ID only in its last digit.
        logInWithoutCard(true);
        CardInfoActivity card = Host.start(CardInfoActivity.class);
        tap(card, R.id.commit);
        toast("请输入姓名");
        type(card, R.id.act_name, "Li Si");
        tap(card, R.id.commit);
        toast("请输入真实的姓名");
        type(card, R.id.act_name, NAME);
        tap(card, R.id.commit);
        toast("请输入身份证号码");
        type(card, R.id.act_card, "320102199505120046");
        tap(card, R.id.commit);
        toast("请输入真实的身份证号码");
        // None of the rejected attempts reached the backend.
        assertNull(user.idNumber);

        // Leaving without a card asks for real-name verification. Declining it logs the user out
        // and revokes the session token.
        tap(card, R.id.back);
        assertEquals("为保证入网安全，请进行实名认证！", dialogText());
        answer(false);
        toast("退出成功");
        next(MallLoginActivity.class);
        assertTrue(backend.state().tokens.get(0).revoked);
    }

    @Test
    public void a9CardHeldByAnotherAccountIsBoundHere() throws Exception {
        BackendState.User holder = holder();
        logInWithoutCard(true);
        CardInfoActivity card = Host.start(CardInfoActivity.class);
        type(card, R.id.act_name, NAME);
        type(card, R.id.act_card, ID);
        tap(card, R.id.commit);
        // The conflict dialog names the other account by its masked mobile.
        assertTrue(dialogText().contains("137****0009"));
        answer(true);
        toast("绑定成功");
        assertEquals(ID, user.idNumber);
        // The seeded address (campus, dormitory and room joined by dashes) is kept, the holder
        // loses the identification, and the number is stored locally under Config.CN.
        assertEquals("本部校区-1栋-101", user.postalAddress);
        assertNull(holder.idNumber);
        assertEquals(ID, stored(Config.CN));
    }

    /** My info's campus row, with the address not yet known, opens the network-opening form. */
    private OpenNetworkInformationActivity openNetworkForm() throws Exception {
        // The address is removed so that My info's campus row opens the opening form.
        logInWithoutCard(false);
        TabActivity tab = tab(1);
        tap(tab, R.id.text_login);
        MyInfoActivity info = next(MyInfoActivity.class);
        tap(info, R.id.campus);
        return next(OpenNetworkInformationActivity.class);
    }

    @Test
    public void a9AddNetworkOpeningInfoFromMyInfo() throws Exception {
        OpenNetworkInformationActivity open = openNetworkForm();
        type(open, R.id.act_name, NAME);
        type(open, R.id.act_card, ID);
        // Item 1 of the campus list is 东校区. Item 0, the main campus, is used in the next test.
        pick(open, R.id.tv_value, 1);
        assertEquals("东校区", text(open, R.id.tv_value));
        type(open, R.id.school_door, "3栋");
        // The room is typed as 2-101 but saved as 2101, both in the backend address and locally,
        // so the dash is dropped before storing.
        type(open, R.id.school_number, "2-101");
        tap(open, R.id.commit);
        Host.until(open::isFinishing);
        // The form only finishes; it starts no other activity.
        assertNull(shadowOf(open).getNextStartedActivity());
        assertEquals("东校区-3栋-2101", user.postalAddress);
        assertEquals(ID, user.idNumber);
        assertEquals("3栋", stored(Config.DORMITORY));
        assertEquals("2101", stored(Config.DormNumber));
    }

    @Test
    public void networkOpeningInfoRefusesMissingFieldsAndTakesOverAHeldCard() throws Exception {
        BackendState.User holder = holder();
        OpenNetworkInformationActivity open = openNetworkForm();
        type(open, R.id.act_name, NAME);
        // A 17-digit number (ID without its last digit) fails the format check before anything is
        // sent.
        type(open, R.id.act_card, "32010219950512004");
        tap(open, R.id.commit);
        toast("请输入正确的身份证号码");
        type(open, R.id.act_card, ID);
        tap(open, R.id.commit);
        toast("请选择校区");
        // Index 0 gives 本部校区, which becomes the first part of the new address.
        pick(open, R.id.tv_value, 0);
        tap(open, R.id.commit);
        toast("请输入宿舍楼");
        type(open, R.id.school_door, "8号楼");
        tap(open, R.id.commit);
        toast("请输入宿舍号");
        type(open, R.id.school_number, "302");
        tap(open, R.id.commit);
        assertTrue(dialogText().contains("137****0009"));
        answer(true);
        toast("绑定成功");
        Host.until(open::isFinishing);
        assertNull(shadowOf(open).getNextStartedActivity());
        assertEquals(ID, user.idNumber);
        // The new address is built from the picked campus and the typed building and room.
        assertEquals("本部校区-8号楼-302", user.postalAddress);
        assertNull(holder.idNumber);
    }

    @Test
    public void a9EditTheDormitoryFromMyInfo() throws Exception {
        // Here the user keeps card and address, so the dormitory row opens the editor, prefilled
        // with the campus and building from the address.
        Host.logIn();
        TabActivity tab = tab(1);
        tap(tab, R.id.text_login);
        MyInfoActivity info = next(MyInfoActivity.class);
        tap(info, R.id.dormitory);
        OpenNetworkInformationEditActivity edit = next(OpenNetworkInformationEditActivity.class);
        assertEquals("本部校区", text(edit, R.id.tv_value));
        assertEquals("1栋", text(edit, R.id.edit_content));
        // A lone space counts as empty, so saving reports the missing building.
        type(edit, R.id.edit_content, " ");
        tap(edit, R.id.save);
        toast("请输入宿舍楼");
        pick(edit, R.id.tv_value, 1);
        type(edit, R.id.edit_content, "5栋");
        type(edit, R.id.edit_content_school_number, "505");
        tap(edit, R.id.save);
        toast("修改成功");
        assertTrue(edit.isFinishing());
        // The editor returns result code 2 to the screen that opened it, and it updates both the
        // backend address and the locally stored dormitory.
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("东校区-5栋-505", user.postalAddress);
        assertEquals("5栋", stored(Config.DORMITORY));
    }
}
