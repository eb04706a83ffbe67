/*
 * Stand-in for the app's web service: accounts.
 *
 * The registration check code (getpin_sec), registration (muserreg_sec), log in
 * (muserlogin_sec) and binding a phone to an account (bindaccount_sec). Replies are "N=text"
 * lines with no line end, N = 0 for success.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;

final class AccountService {
    /** The most check codes kept; the oldest are dropped beyond it. */
    private static final int MAX_PINS = 500;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountService(Store store) {
        this.store = store;
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    /** getpin_sec: a fresh code; its id on the first line, then the JPEG image of the code. */
    void pin(Request r) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        synchronized (store) {
            store.pins.put(id, code);
            Iterator<String> oldest = store.pins.keySet().iterator();
            while (store.pins.size() > MAX_PINS) {
                oldest.next();
                oldest.remove();
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((id + "\n").getBytes(StandardCharsets.US_ASCII));
        body.write(Images.jpeg(Images.checkCode(code, random)));
        r.reply(200, "application/octet-stream", body.toByteArray());
    }

    /**
     * muserreg_sec: uid, username (real name), pwd (plain), email, phone, pin, pinid. A check
     * code serves one try. The account keeps the MD5 of the password, which the app sends later.
     * The phone is the contact phone; binding one is a step of its own.
     */
    void register(Request r) throws IOException {
        String user = r.param("uid"), pwd = r.param("pwd"), pin = r.param("pin"), pinId = r.param("pinid");
        String phone = r.param("phone"), email = r.param("email"), realName = r.param("username");
        String reply;
        synchronized (store) {
            String code = pinId == null ? null : store.pins.remove(pinId);
            if (code == null)
                reply = "4=验证码已失效，请重新获取";
            else if (pin == null || !code.equals(pin.trim()))
                reply = "4=验证码错误";
            else if (user == null || user.length() < 4 || user.length() > 20 || user.matches(".*\\s.*"))
                reply = "1=用户名须为4到20个字符，不含空格";
            else if (pwd == null || pwd.length() < 6 || pwd.length() > 20)
                reply = "1=密码须为6到20个字符";
            else if (realName == null)
                reply = "1=请填写真实姓名";
            else if (!validPhone(phone))
                reply = "1=手机号码格式不正确";
            else if (email == null || email.indexOf('@') < 1)
                reply = "1=邮件地址格式不正确";
            else if (store.accounts.containsKey(user))
                reply = "3=用户名已被注册";
            else {
                Store.Account a = new Store.Account();
                a.user = user;
                a.pwdMd5 = Store.md5(pwd);
                a.realName = realName;
                a.email = email;
                a.phone = phone;
                store.accounts.put(user, a);
                reply = "0=";
            }
        }
        r.text(reply);
    }

    /** muserlogin_sec: uid, pwd (MD5): 0=bound phone; 3042 when no phone is bound. */
    void login(Request r) throws IOException {
        Store.Account a = r.account(store);
        if (a == null)
            r.text("2=用户名或密码错误");
        else if (a.boundPhone == null)
            r.text("3042=该账号尚未绑定手机");
        else
            r.text("0=" + a.boundPhone);
    }

    /** bindaccount_sec: uid, pwd (MD5), phone: binds the phone to the account, 0=phone. */
    void bind(Request r) throws IOException {
        String phone = r.param("phone");
        String reply;
        synchronized (store) {
            Store.Account a = r.account(store);
            if (a == null)
                reply = "2=用户名或密码错误";
            else if (!validPhone(phone))
                reply = "5=手机号码格式不正确";
            else {
                reply = null;
                for (Store.Account other : store.accounts.values())
                    if (other != a && phone.equals(other.boundPhone))
                        reply = "6=该手机号码已绑定其他账号";
                if (reply == null) {
                    a.boundPhone = phone;
                    reply = "0=" + phone;
                }
            }
        }
        r.text(reply);
    }
}
