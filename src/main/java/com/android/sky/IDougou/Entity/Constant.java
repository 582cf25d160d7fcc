/*
 * Shared settings read through static fields: service endpoints for listing, liking, uploading,
 * user sign-up, login, user lists and comments, plus the list page size, list tags, upload suffix,
 * folder name and image host.
 */
package com.android.sky.IDougou.Entity;

public class Constant {

	/**
	 * Final, so it cannot be reassigned, unlike the endpoint strings below.
	 */
	public static final String TAG = "IDougou";
	/**
	 * 列表接口
	 */
	public static String indexList = "http://www.photoshare.example/service/handler/handler.ashx?action=index";
	/**
	 * 点赞接口
	 */
	public static String addgood = "http://www.photoshare.example/service/handler/handler.ashx?action=good";
	/**
	 * 上传接口
	 */
	public static String upload = "http://www.photoshare.example/service/handler/Upload.ashx?action=addarticle";
	/**
	 * 注册接口
	 */
	public static String useradd = "http://www.photoshare.example/service/handler/user.ashx?action=adduser";
	/**
	 * 登录接口
	 */
	public static String userLogin = "http://www.photoshare.example/service/handler/user.ashx?action=userlogin";
	
	/**
	 * 获取用户列表接口
	 */
	public static String userList="http://www.photoshare.example/service/handler/handler.ashx?action=userlist";
	
	/**
	 * 获取评论接口
	 */
	public static String commentlist="http://www.photoshare.example/service/handler/comment.ashx?action=getlist";
	
	/**
	 * 添加评论接口
	 */
	public static String addcomment="http://www.photoshare.example/service/handler/comment.ashx?action=addcomment";
	/**
	 * 列表页数
	 */
	public static int listPageSize=50;
	/**
	 * 最新
	 */
	public static String newTag="new";
	/**
	 * 排行
	 */
	public static String rankTag="rank";

	/**
	 * 上传文件格式
	 */
	public static String SUFFIX=".jpg";
	/**
	 * 应用名
	 */
	public static String DIRE = "IDougou";
	/**
	 * 图片服务器地址
	 */
	public static String ImgHost = "http://image.photoshare.example";
	public static final String POST_KEY = "YOUR_POST_KEY";
	public static final String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * Unlike TAG, POST_KEY and IMAGE_CACHE_DIR, this field and the next are not final, so any code
	 * can reassign them at runtime, as it can every endpoint and setting above.
	 */
	public static String LIGHT_FLOLOW_SYS = "isseek";
    public static String LIGHT_SHAREPRE = "seekvalue";
}
