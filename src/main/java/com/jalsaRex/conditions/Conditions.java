/*
 * Base for condition objects that check themselves and turn themselves into request text.
 * Subclasses put a readable message in errorCode when checkRight fails, and getErrString returns
 * it. load and save move any subclass instance to and from a file through Java object
 * serialization, so the file holds the whole object, including errorCode.
 */
package com.jalsaRex.conditions;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 查询各种条件的基础类
 */
public abstract class Conditions implements Serializable
{
    /** 返回错误信息 */
    protected String errorCode = "";

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErrString()
    {
        return this.errorCode;
    }

    /**
     * 检查本对象是否合法
     * @param context Activity上下文
     * @return 是否合法
     * 不合法的情况下，派生类可以使用 protected string errorCode 提示错误信息
     */
    abstract public boolean checkRight(Context context);

    /**
     * 输出条件
     * @return 对象字符串
     */
    @Override
    abstract public String toString();

    /**
     * 从指定文件里加载一个具体的Conditions派生类
     *
     * @param fileName 指定文件的完整路径
     * @return 加载的 Conditions 对象，如果失败输出空
     */
    public static Conditions load(String fileName)
    {
        // Any failure gives null: a missing file, an unreadable stream, or a stored object that is
        // not a Conditions. The exception is only printed, so callers must check for null.
        try
        {
            File fl = new File(fileName);
            if (!fl.exists() || !fl.isFile())
            {
                return null;
            }

            // try-with-resources closes both streams, even when readObject throws.
            try (FileInputStream fis = new FileInputStream(fl); ObjectInputStream ois = new ObjectInputStream(fis))
            {
                return (Conditions)ois.readObject();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 保存 Condition 到指定文件里去
     *
     * @param fileName 指定文件的完整路径
     */
    public void save(String fileName)
    {
        try
        {
            File fl = new File(fileName);
            // An existing regular file is deleted and recreated empty before writing. If there is
            // no file, FileOutputStream creates it.
            if (fl.exists() && fl.isFile())
            {
                fl.delete();

                fl = new File(fileName);

                fl.createNewFile();
            }

            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fl));
            oos.writeObject(this);

            oos.flush();
            oos.close();
        }
        catch (Exception ex)
        {
            // Failures are only printed, so the caller gets no sign that nothing was written.
            ex.printStackTrace();
        }
    }
}
