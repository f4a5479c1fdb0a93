/*
 * Keeps the logged-in user's fields as string values in SharedPreUtil, not in the object. The
 * constructor and setUser write all ten keys, and initUser blanks them. isLogin treats a non-empty
 * stored id as logged in. setUser also logs the login on the server through UserLogService; the
 * constructor does not.
 */
package com.zalredor.xdjgzx.user;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.xdjgzx.splash.UserLogService;

public class User
{
    public User() {}

	public User(String id, String org_name, String create_date, 
			String name, String passWord, String phone, String email, String sex, 
			String position, String score) 
	{
		SharedPreUtil.getInstance().putValue("id", id);							//标识码
		SharedPreUtil.getInstance().putValue("org_name", org_name);				//部门
		SharedPreUtil.getInstance().putValue("create_date", create_date);		//创建日期
 		SharedPreUtil.getInstance().putValue("name", name);						//名称
		SharedPreUtil.getInstance().putValue("passWord", passWord);				//口令
		SharedPreUtil.getInstance().putValue("phone", phone);					//手机号
		SharedPreUtil.getInstance().putValue("email", email);					//邮箱
 		SharedPreUtil.getInstance().putValue("sex", sex);						//性别
		SharedPreUtil.getInstance().putValue("position", position);				//职位
 		SharedPreUtil.getInstance().putValue("score", score);					//积分
	}
	
	/**
	 * Writes empty strings instead of removing keys, and isLogin reads that as logged out.
	 */
	public static void initUser() {
		SharedPreUtil.getInstance().putValue("id", "");
		SharedPreUtil.getInstance().putValue("org_name", "");
		SharedPreUtil.getInstance().putValue("create_date", "");
 		SharedPreUtil.getInstance().putValue("name", "");
		SharedPreUtil.getInstance().putValue("passWord", "");
		SharedPreUtil.getInstance().putValue("phone", "");
		SharedPreUtil.getInstance().putValue("email", "");
 		SharedPreUtil.getInstance().putValue("sex", "");
		SharedPreUtil.getInstance().putValue("position", "");
 		SharedPreUtil.getInstance().putValue("score", "");
	}
	
	/**
	 * Makes the same writes as the constructor, then sends one users_log request. The id is stored
	 * first so that UserLogService.add sends it.
	 */
	public static void setUser(String id, String org_name, String create_date, 
			String name, String passWord, String phone, String email, String sex, 
			String position, String score) 
	{
		SharedPreUtil.getInstance().putValue("id", id);							//标识码
		SharedPreUtil.getInstance().putValue("org_name", org_name);				//部门
		SharedPreUtil.getInstance().putValue("create_date", create_date);		//创建日期
 		SharedPreUtil.getInstance().putValue("name", name);						//名称
		SharedPreUtil.getInstance().putValue("passWord", passWord);				//口令
		SharedPreUtil.getInstance().putValue("phone", phone);					//手机号
		SharedPreUtil.getInstance().putValue("email", email);					//邮箱
 		SharedPreUtil.getInstance().putValue("sex", sex);						//性别
		SharedPreUtil.getInstance().putValue("position", position);				//职位
 		SharedPreUtil.getInstance().putValue("score", score);					//积分

 		UserLogService userLogService = new UserLogService();
 		userLogService.add();
	}
	
	/**
	 * 判断用户登录状态
	 * @return true代表是登陆状态，false代表为非登陆状态
	 */
	public static boolean isLogin() {
		// Only the id key decides; the other fields are not checked.
		boolean isLogin = false;
		if (!SharedPreUtil.getInstance().getValue("id", "").equals("")) {
			isLogin = true;
		}
		return isLogin;
	}
}
