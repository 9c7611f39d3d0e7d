/*
 * Drives the account screens through Robolectric against the stub server: login, registration, the
 * person centre's edits, and exit. Each screen is built with Robolectric.buildActivity and filled
 * through AppTests.type, and then its buttons are clicked. Work that the app does off the main
 * thread is waited for with AppTests.await, which idles the main looper until a toast, a finishing
 * screen or a text shows up. Results are checked in the toasts, in DataPreferences, and in the
 * application's user. Saved edits are also checked by logging in again straight over Hessian.
 * Tests that need a logged-in user first call logIn and wait for the login screen to finish.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Login, registration and the person centre against stubs/server (user 13900000001 / 123456). */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        // Started before every test, because every test here reaches the server through the
        // screens.
        StubServer.start();
    }

    /**
     * Passes only when the latest toast is exactly text. If an earlier toast already has the same
     * text, it passes at once, so a second identical outcome needs ShadowToast.reset first.
     */
    static void awaitToast(final String text) throws Exception {
        await("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * A screen here finishes after a successful reply and stays open after a refusal, so a refusal
     * makes await throw its AssertionError after 500 tries.
     */
    static void awaitFinish(final Activity activity) throws Exception {
        await(activity.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Logs in through the login screen, as the user does. */
    static LoginActivity logIn(String name, String password) throws Exception {
        // setup runs create, start and resume, so the views exist before they are typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.telText, name);
        type(login, R.id.passwordText, password);
        // The click hands the checks and the server call to the app. The caller waits for the
        // outcome with awaitFinish or awaitToast.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void registersFromTheLoginScreenThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registration).performClick();
        // The link only starts RegistrationActivity, so the intent is taken from the shadow and
        // the screen is built with that same intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        type(registration, R.id.userNameET, "13900000077");
        type(registration, R.id.passwordET, "654321");
        registration.findViewById(R.id.nextRegisBtn).performClick();
        // With a name and password but no real name, the click stops at the missing field. The
        // toast is already there without await, so no server call is made.
        assertEquals("输入姓名", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.nameET, "新用户");
        type(registration, R.id.phoneNoET, "13900000077");
        registration.findViewById(R.id.nextRegisBtn).performClick();
        // Registration answers off the main thread, and the screen finishing is the sign of
        // success.
        awaitFinish(registration);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // the same name a second time: the server's reason is shown and the screen stays
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // The same number as both user name and phone makes the server refuse, because that user
        // name was registered just above.
        for (int id : new int[] { R.id.userNameET, R.id.phoneNoET }) {
            type(again, id, "13900000077");
        }
        type(again, R.id.passwordET, "1");
        type(again, R.id.nameET, "另一个");
        again.findViewById(R.id.nextRegisBtn).performClick();
        awaitToast("注册失败,该用户名已注册");
        // The screen stays open after the refusal, so the user can correct the fields.
        assertFalse(again.isFinishing());

        LoginActivity loggedIn = logIn("13900000077", "654321");
        awaitFinish(loggedIn);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login fills both DataPreferences and the application's user domain. Their ids must
        // agree and must not be empty.
        DataPreferences dpf = DataPreferences.getInstance(loggedIn);
        assertEquals("13900000077", dpf.getUserName());
        assertEquals("新用户", dpf.getName());
        // The registration spinner was never touched, so its default choice is the one stored.
        assertEquals("1", dpf.getUserSex()); // the spinner's first choice, 男
        assertEquals(dpf.getUserId(), ((CrashApplication) loggedIn.getApplication()).getUserDomain().getId());
        assertFalse("".equals(dpf.getUserId()));
    }

    @Test
    public void checksTheFieldsAndRefusesAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked in order, user name before password, each with its own toast
        // and no await. Only the wrong password reaches the server, so only that case needs
        // awaitToast.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.telText, "13900000001");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.passwordText, "12345");
        login.findViewById(R.id.loginBtn).performClick();
        awaitToast("帐号或者密码不正确");
        assertFalse(login.isFinishing());
    }

    @Test
    public void personCentreShowsTheUserAndANewNicknameAndSex() throws Exception {
        // The centre reads the logged-in user when it is built, so the login must have finished
        // first.
        awaitFinish(logIn("13900000001", "123456"));
        final PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("13900000001", text(centre, R.id.nameTxt));
        assertEquals("13900000001", text(centre, R.id.phoneTxt));
        assertEquals("1.0 1", text(centre, R.id.versionTxt3));

        ShadowActivity shadow = shadowOf(centre);
        centre.findViewById(R.id.aboutLayout).performClick();
        // AppStart.start builds whatever activity class the intent names.
        Activity about = AppStart.start(shadow.getNextStartedActivity());
        assertEquals("版本 1.0", text(about, R.id.textView1));
        centre.findViewById(R.id.phoneLayout).performClick();
        ShadowActivity.IntentForResult phone = shadow.getNextStartedActivityForResult();
        // The phone change is started for a result with request code 1000. The nickname change
        // below uses 4000.
        assertEquals(1000, phone.requestCode);
        UpdatePhoneActivity updatePhone = Robolectric.buildActivity(UpdatePhoneActivity.class, phone.intent)
                .setup().get();
        updatePhone.findViewById(R.id.updateBtn).performClick();
        // An empty number is refused on the screen with a toast.
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        type(updatePhone, R.id.telText, "13911112222");
        updatePhone.findViewById(R.id.updateBtn).performClick();
        awaitFinish(updatePhone);
        // The two screens are separate Robolectric activities, so the phone screen's result code
        // is handed to the centre by receiveResult before its phone text is read.
        shadow.receiveResult(phone.intent, shadowOf(updatePhone).getResultCode(), null);
        assertEquals("13911112222", text(centre, R.id.phoneTxt));

        centre.findViewById(R.id.nicknameLayout).performClick();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(4000, forResult.requestCode);
        UpdateNickNameActivity update = Robolectric.buildActivity(UpdateNickNameActivity.class, forResult.intent)
                .setup().get();
        update.findViewById(R.id.updateBtn).performClick();
        assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces are there to show that the centre and the server both end up with
        // the name without them.
        type(update, R.id.nicknameText, " 老张 ");
        update.findViewById(R.id.updateBtn).performClick();
        awaitFinish(update);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals("老张", text(centre, R.id.nicknameTxt));
        // A fresh remote login reads the user back from the server. This proves the nickname was
        // saved there and not only shown.
        assertEquals("老张", HessianUtil.getHessianUtil().getRemote(centre).login("13900000001",
                "e14fcd72fc01736928c70c08a0328de5").getName());

        // sex: the popup's 女 is saved with updateUserInfo
        centre.findViewById(R.id.sexLayout).performClick();
        // The sex choices are the children of ll_popup in the application's latest popup window.
        // The first child is 女.
        ViewGroup choices = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_popup);
        View female = choices.getChildAt(0);
        assertEquals("女", ((TextView) female).getText().toString());
        female.performClick();
        // Choosing 女 reaches the server off the main thread, so the wait is on the centre's sex
        // text before storage is checked.
        await("the sex 女", new Callable<Boolean>() {
            public Boolean call() {
                return "女".equals(text(centre, R.id.sexTxt));
            }
        });
        // 女 is stored as 0 both locally and on the server, against the 1 seen at registration.
        assertEquals("0", DataPreferences.getInstance(centre).getUserSex());
        assertEquals("0", HessianUtil.getHessianUtil().getRemote(centre).login("13900000001",
                "e14fcd72fc01736928c70c08a0328de5").getSex());
    }

    @Test
    public void exitClearsTheSavedUser() throws Exception {
        awaitFinish(logIn("13900000001", "123456"));
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        centre.findViewById(R.id.exitBtn).performClick();
        // Exit finishes the centre at once and clears the saved id and user name to empty strings.
        assertTrue(centre.isFinishing());
        DataPreferences dpf = DataPreferences.getInstance(centre);
        assertEquals("", dpf.getUserId());
        assertEquals("", dpf.getUserName());

        PersonCenterActivity after = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // With no saved user, a new centre shows 未设置 for sex and phone and an empty nickname.
        assertEquals("未设置", text(after, R.id.sexTxt));
        assertEquals("未设置", text(after, R.id.phoneTxt));
        assertEquals("", text(after, R.id.nicknameTxt));

        // a nickname or phone change after the exit reaches no account, and the application's user keeps its values
        TUserDomain user = ((CrashApplication) after.getApplication()).getUserDomain();
        // The server's name is read before the attempt, to show afterwards that the failed update
        // left it unchanged.
        String name = HessianUtil.getHessianUtil().getRemote(after).login("13900000001",
                "e14fcd72fc01736928c70c08a0328de5").getName();
        after.findViewById(R.id.nicknameLayout).performClick();
        UpdateNickNameActivity update = Robolectric.buildActivity(UpdateNickNameActivity.class,
                shadowOf(after).getNextStartedActivityForResult().intent).setup().get();
        type(update, R.id.nicknameText, "老李");
        update.findViewById(R.id.updateBtn).performClick();
        awaitToast("更新失败");
        assertEquals(name, HessianUtil.getHessianUtil().getRemote(after).login("13900000001",
                "e14fcd72fc01736928c70c08a0328de5").getName());
        // The application's user still has an empty name after the failure.
        assertEquals("", user.getName());
        // The latest toast already reads 更新失败, so without the reset the next awaitToast would pass
        // before the phone update answers.
        ShadowToast.reset();
        after.findViewById(R.id.phoneLayout).performClick();
        UpdatePhoneActivity phone = Robolectric.buildActivity(UpdatePhoneActivity.class,
                shadowOf(after).getNextStartedActivityForResult().intent).setup().get();
        type(phone, R.id.telText, "13911112222");
        phone.findViewById(R.id.updateBtn).performClick();
        awaitToast("更新失败");
        // The failed phone change also leaves the application's user keyid empty.
        assertEquals("", user.getKeyid());
    }
}
