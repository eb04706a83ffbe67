/*
 * Holds the fields of a registration form, checks them in a fixed order and turns them into the
 * query text sent with the request. checkRight stops at the first broken rule and stores that
 * rule's localized message in errorCode. toString URL-encodes the user, real name and email, then
 * adds the phone, check code and check code id. It also fills pass_md5 from password when pass_md5
 * is empty.
 */
package com.jalsaRex.conditions;

import android.content.Context;

import com.lib.toolkit.FormatChecker;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册用条件集合，用完以后扔
 */
public class RegistCondition extends Conditions
{
    /**
     * 用户名
     */
    public String user = "";

    /**
     * 密码
     */
    public String password = "";

    /**
     * 密码的md5
     */
    public String pass_md5 = "";

    /**
     * 真实姓名
     */
    public String realName = "";

    /**
     * 验证码id
     */
    public String checkCodeId = "";

    /**
     * 验证码
     */
    public String checkCode = "";

    /**
     * 邮件地址
     */
    public String email = "";

    /**
     * 电话号码
     */
    public String phoneNumber = "";

    /**
     * The checks form one else-if chain, so only the first broken rule is reported. For example,
     * user "ab" fails the 4 to 20 length rule and never reaches the space check. "ab cd" passes
     * the length rule and fails the space rule.
     */
    @Override
    public boolean checkRight(Context context)
    {
        // Zero means every rule passed, because the chain only ever assigns Android resource ids,
        // which are non-zero.
        int errNo = 0;

        // 用户名判定
        if (this.user == null || this.user.length() == 0)
        {
            errNo = R.string.pleaseEnterUserName;
        }
        else if (this.user.length() < 4 || this.user.length() > 20)
        {
            errNo = R.string.reg_wrong_username;
        }
        else if (this.user.indexOf(" ") != -1)
        {
            errNo = R.string.usernameNotAllowSpace;
        }
        // 密码判定
        else if (this.password == null || this.password.length() == 0)
        {
            errNo = R.string.pleaseEnterPassword;
        }
        else if (this.password.length() < 6 || this.password.length() > 20)
        {
            errNo = R.string.reg_wrong_password;
        }
        else if (this.password.indexOf(" ") != -1)
        {
            errNo = R.string.passwordNotAllowSpace;
        }
        // 真实姓名
        else if (this.realName == null|| this.realName.length() == 0)
        {
            errNo = R.string.pleaseEnterRealName;
        }
        // 电话号码
        else if (this.phoneNumber == null || this.phoneNumber.length() == 0)
        {
            errNo = R.string.pleaseEnterPhoneNumber;
        }
        else if (!FormatChecker.isPhoneNumber(this.phoneNumber))
        {
            errNo = R.string.pleaseEnterRightPhoneNumber;
        }
        // 邮件
        else if (this.email == null || this.email.length() == 0)
        {
            errNo = R.string.pleaseEnterEmail;
        }
        else if (this.email.indexOf(" ") != -1)
        {
            errNo = R.string.emailNotAllowSpace;
        }
        // 验证码
        else if (this.checkCode == null || this.checkCode.length() == 0)
        {
            errNo = R.string.pleaseEnterCheckCode;
        }

        // The message is looked up through context in the current locale. A passing check does not
        // clear errorCode, so an earlier message stays in place.
        if (errNo != 0)
        {
            this.errorCode = context.getString(errNo);

            return false;
        }

        return true;
    }

    /**
     * 输出到 ?后面的格式
     * @return ?后面的内容
     */
    @Override
    public String toString()
    {
        StringBuffer finBuffer = new StringBuffer();

        try
        {
            finBuffer.append(StringToolkit.buildParam("uid", URLEncoder.encode(this.user, "UTF-8")));
            finBuffer.append(StringToolkit.buildParam("username", URLEncoder.encode(this.realName, "UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // pass_md5 is set here only when it is empty, so a value set beforehand is kept, and
        // calling toString changes the object.
        if (this.pass_md5 == null || this.pass_md5.length() == 0)
        {
            this.pass_md5 = StringToolkit.md5(this.password);
        }

        finBuffer.append(StringToolkit.buildParam("pwd", StringToolkit.urlEncode(this.password)));

        try
        {
            finBuffer.append(StringToolkit.buildParam("email", URLEncoder.encode(this.email, "UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        finBuffer.append(StringToolkit.buildParam("phone", this.phoneNumber));
        finBuffer.append(StringToolkit.buildParam("pin", this.checkCode));
        finBuffer.append(StringToolkit.buildParam("pinid", this.checkCodeId));

        // If the built text starts with &, that one character becomes ?, so the result can follow
        // a URL path directly. Otherwise the text is returned as built.
        if (finBuffer.indexOf("&") == 0)
        {
            finBuffer.replace(0, 1, "?");
        }

        return finBuffer.toString();
    }
}
