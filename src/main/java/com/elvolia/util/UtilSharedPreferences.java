/*
 * Keeps the signed-in user's session and profile fields in one private Android preferences file,
 * each under its own fixed string key. Each setter opens an editor, puts one value and commits it.
 * Each getter reads the same key back and returns null when the key is absent, except getUserRole,
 * which returns an empty string. isLogin and resetLoginUserInfo build on the token and avatar
 * accessors, so login state depends only on whether the token key holds a value.
 */
package com.elvolia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件
 */
public class UtilSharedPreferences {

    /**
     * 配置文件名称
     */
    private static String FILE_NAME = "UtilSharedPreferences";
    /**
     * SharedPreferences
     */
    SharedPreferences sharedPreferences;

    public UtilSharedPreferences(Context context) {
        // Every instance opens the same file by name, so a value written through one instance is
        // read back by all others.
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取用户Token
     */
    public String getToken() {
        // Null here means no token was ever stored or it was removed; isLogin relies on this
        // default.
        return sharedPreferences.getString("user_token", null);
    }

    /**
     * 设置用户Token
     */
    public void setToken(String token) {
        // commit writes to disk on the calling thread before it returns. putString with null
        // removes the key instead of storing a null, so setToken(null) makes getToken fall back to
        // its default.
        sharedPreferences.edit().putString("user_token", token).commit();
    }

    /**
     * 获取用户SchoolId
     */
    public String getSchoolId(){return sharedPreferences.getString("user_schoolid",null);}

    /**
     * 设置用户SchoolId
     */
    public void setSchoolId(String schoolid){sharedPreferences.edit().putString("user_schoolid",schoolid).commit();}

    /**
     * 获取用户Id
     */
    public String getUserId() {
        // This key is camel-case, unlike the user_ keys. Changing any key string leaves values
        // saved under the old key unreachable through these accessors.
        return sharedPreferences.getString("userId", null);
    }

    /**
     * 设置用户Id
     */
    public void setUserId(String userId) {
        // Each setter commits its own editor, so saving several fields in a row costs one separate
        // disk write per field.
        sharedPreferences.edit().putString("userId", userId).commit();
    }

    /**
     * 获取用户昵称
     */
    public  String getUserNick() {return sharedPreferences.getString("user_nick",null); }

    /**
     * 设置用户昵称
     */
    public void setUserNick(String nick){sharedPreferences.edit().putString("user_nick",nick).commit();}

    /**
     * 获取用户真实名字
     */
    public  String getUserRealname() {return sharedPreferences.getString("user_realname",null); }

    /**
     * 设置用户真实名字
     */
    public void setUserRealname(String realname){sharedPreferences.edit().putString("user_realname",realname).commit();}

    /**
     * 获取用户手机号
     */
    public  String getUserMobile() {return sharedPreferences.getString("user_mobile",null); }

    /**
     * 设置用户手机号
     */
    public void setUserMobile(String mobile){sharedPreferences.edit().putString("user_mobile",mobile).commit();}

    /**
     * 获取用户的性别
     */
    public  String getUserSex() {return sharedPreferences.getString("user_sex",null); }

    /**
     * 设置用户的性别
     */
    public void setUserSex(String user_sex){sharedPreferences.edit().putString("user_sex",user_sex).commit();}

    /**
     * 获取性别的状态
     */
    public String getUserSextState(){return sharedPreferences.getString("user_sex_state",null);}

    /**
     * 设置性别的状态
     */
    public void setUserSexState(String user_sex_state){sharedPreferences.edit().putString("user_sex_state",user_sex_state).commit();}

    /**
     * 获取用户的分院
     */
    public  String getUserRole() {return sharedPreferences.getString("user_role",""); }

    /**
     * 设置用户的分院
     */
    public void setUserRole(String user_role){sharedPreferences.edit().putString("user_role",user_role).commit();}

    /**
     * 获取分院的状态
     */

    public String  getUserRoleState(){return sharedPreferences.getString("user_role_state",null);}

    /**
     * 设置分院的状态
     */
    public void setUserRoleState(String state){sharedPreferences.edit().putString("user_role_state",state).commit();}

    /**
     * 获取用户的年级
     */
    public  String getUserGrade() {return sharedPreferences.getString("user_grade",null); }

    /**
     * 设置用户的年级
     */
    public void setUserGrade(String user_grade){sharedPreferences.edit().putString("user_grade",user_grade).commit();}

    /**
     * 获取年级的状态
     */

    public String getUserGradeState(){return sharedPreferences.getString("user_grade_state",null);}

    /**
     * 设置年级的状态
     */
    public void setUserGradeState(String state){sharedPreferences.edit().putString("user_grade_state",state).commit();}


    /**
     * 获取用户的校区
     */
    public  String getUserCampus() {return sharedPreferences.getString("user_campus",null); }

    /**
     * 设置用户的校区
     */
    public void setUserCampus(String campus){sharedPreferences.edit().putString("user_campus",campus).commit();}

    /**
     * 获取用户校区的状态
     */
    public String getUserCampusState(){return sharedPreferences.getString("user_campus_state",null);}

    /**
     * 设置用户校区的状态
     */
    public void  setUserCampusState(String state){sharedPreferences.edit().putString("user_campus_state",state).commit();}

    /**
     * 设置用户角色
     */
    public void setUserRole(Integer userRole) {
        // Stores an int under userRole, a key apart from the string key user_role used by the
        // String overload. The two overloads therefore never overwrite each other. Null is saved
        // as -1, so setUserRole((Integer) null) stores -1.
        sharedPreferences.edit().putInt("userRole", userRole == null ? -1 : userRole).commit();
    }

    /**
     * 获取用户头像
     */
    public String getUserAvatar() {
        // Returns null after resetLoginUserInfo, because that method clears this key along with
        // the token.
        return sharedPreferences.getString("userAvatar", null);
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar(String userAvatar) {
        sharedPreferences.edit().putString("userAvatar", userAvatar).commit();
    }

    /**管理员职位
     */
    public String getUser_admin() {
        return sharedPreferences.getString("user_admin", null);
    }

    public void setUser_admin(String user_admin) {
        sharedPreferences.edit().putString("user_admin", user_admin).commit();
    }

    public String getUser_child() {
        return sharedPreferences.getString("user_child", null);
    }

    public void setUser_child(String user_child) {
        sharedPreferences.edit().putString("user_child", user_child).commit();
    }

    public String getAdmin_permissions() {
        return sharedPreferences.getString("admin_permissions", null);
    }

    public void setAdmin_permissions(String admin_permissions) {
        sharedPreferences.edit().putString("admin_permissions", admin_permissions).commit();
    }

    public String getAdmin_permissionsnum() {
        return sharedPreferences.getString("admin_permissionsnum", null);
    }

    public void setAdmin_permissionsnum(String admin_permissionsnum) {
        sharedPreferences.edit().putString("admin_permissionsnum", admin_permissionsnum).commit();
    }

    /**
     * 是否显示管理员页面
     */
    public String getAdmin_audit() {
        // The value comes back as raw text, with no parsing and no default other than null, so
        // callers decide what each stored string means.
        return sharedPreferences.getString("admin_audit", null);
    }

    public void setAdmin_audit(String admin_audit) {
        sharedPreferences.edit().putString("admin_audit", admin_audit).commit();
    }

    public String getAdmin_auditnum() {
        // Although the value may hold digits, it is stored and returned as a String;
        // UtilString.parseNum turns null or non-numeric text into 0.
        return sharedPreferences.getString("admin_auditnum", null);
    }

    public void setAdmin_auditnum(String admin_auditnum) {
        sharedPreferences.edit().putString("admin_auditnum", admin_auditnum).commit();
    }

    public String getDepartment() {
        return sharedPreferences.getString("department", null);
    }

    public void setDepartment(String department) {
        sharedPreferences.edit().putString("department", department).commit();
    }

    public String getRole() {
        return sharedPreferences.getString("role", null);
    }

    public void setRole(String role) {
        sharedPreferences.edit().putString("role", role).commit();
    }

    public String getSerial() {
        return sharedPreferences.getString("serial", null);
    }

    public void setSerial(String serial) {
        sharedPreferences.edit().putString("serial", serial).commit();
    }


    /**
     * 判断登录
     */
    public boolean isLogin() {
        // True for any stored token, including an empty string, since only null counts as logged
        // out. After setToken(null) the key is gone and this returns false.
        return getToken() != null;
    }

    /**
     * 重置登录参数
     */
    public void resetLoginUserInfo() {
        // Clears just the token and avatar. User id, school id, profile and admin fields all stay
        // until they are overwritten.
        setToken(null);
        setUserAvatar(null);
    }

    /**
     * 请假提醒
     */
    public void setLeave(String leave) {
        sharedPreferences.edit().putString("leave", leave).commit();
    }

    public String getLeave() {
        // Returns null until setLeave stores a value, and again after setLeave(null) removes the
        // key.
        return sharedPreferences.getString("leave",null);
    }

}
