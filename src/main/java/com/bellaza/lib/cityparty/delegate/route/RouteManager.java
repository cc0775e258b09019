/*
 * Centralises navigation over ARouter. init starts the router, and the nested holders fix route
 * paths and link prefixes. Each static route method builds a postcard for one path, attaches
 * extras under fixed keys and navigates. route dispatches a text link: user and chat links go to
 * LauncherFacade, inchat links go to H5AnalyzeUtils, and other links are normalised and handed to
 * ARouter. Navigations built here can be stopped by GlobalRouteInterceptor, which sends the user
 * to Login.routeLoginActivity.
 */
package com.bellaza.lib.cityparty.delegate.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.lib.base.BaseApplication;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

import java.io.Serializable;
import java.util.List;

public class RouteManager {
	public static final String ROUTER_SCHEME_INPARTY = "inparty";
	public static final String ROUTER_SCHEME_INCHAT = "inchat";
	/**
	 * route writes its own literal prefix for inparty links and does not read these three mutable
	 * fields.
	 */
	public static String LaunchActivityClsName = "com.in66.cityparty.activity.LaunchActivity";
	public static String APP_URL_PROTOCAL_HEAD = "inparty:/";
	public static String APP_URL_PROTOAL_HOST = "com.in66.cityparty/";

	/**
	 * Call this once with the Application before any route method. Debug mode has to be switched
	 * on before ARouter.init, which is why the check comes first.
	 */
	public static void init(Application application) {
		if (Constants.DEBUG) {
			ARouter.openDebug();
		}
		ARouter.init(application);
	}

	/**
	 * ARouter matches these strings against the paths the target screens register, so a typo
	 * yields a route that cannot be found. GlobalRouteInterceptor tests MAIN_LOGIN with contains
	 * rather than equality.
	 */
	public static class RoutePath {
		/**
		 * degrade
		 */
		public static final String DEGRADE_SERVICE = "/degrade/service";


		/**
		 * main
		 */
		public static final String MAIN_ACTIVITY = "/main/mainactivity";
		public static final String MAIN_LOGIN = "/main/login";
		public static final String MAIN_INFO_FILL = "/main/user_info_fill";
		public static final String MAIN_SWITCHCITY = "/main/switchcity";
		public static final String MAIN_QRSCAN = "/main/qrscan";
		/**
		 * im
		 */
		public static final String CHAT_DETAIL = "/im/chatdetail";
		/**
		 * publish
		 */
		public static final String PUBLISH_ACTIVITY = "/publish/PublishLocationActivity";
		public static final String PUBLISH = "/publish/PublishActivity";
		public static final String PUBLISH_LOCATION = "/publish/PublishAddActActivity";
		/**
		 * 组件
		 */
		public static final String COMPONENT_PHOTO_PREVIEW = "/component/PhotoPreviewActivity";
		public static final String COMPONENT_PHOTO_PICK = "/component/PhotoPickActivity";
		public static final String ACTIVITY_WEBVIEW = "/component/webview";
		public static final String PHOTO_PREVIEW = "/component/preview";

		/**
		 * 用户中心
		 */
		public static final String USER_PHOTO_DETAIL = "/photo/photodetail";
		public static final String USER_OTHER_PAGE = "/usercenter/otherpage";
		public static final String SETTING = "/usercenter/setting";
		public static final String ACTIVITY_CODE = "/usercenter/activitycode";
		public static final String SETTING_ABOUT_US = "/usercenter/aboutus";//关于我们
		/**
		 * 活动二维码
		 */
		public static final String ACIVITY_QRCODE_DETAIL = "/activity/activityqrcode";
		/**
		 * fragment 我的页面
		 */
		public static final String FRAGMENT_MY_PAGE = "/usercenter/fragment/mypage";
		public static final String FRAGMENT_OTHER_PAGE = "/usercenter/fragment/otherpage";
		/**
		 * friend
		 */
		public static final String FRIEND_ADD_FRIEND = "/friend/addfriend";
		public static final String USER_FRIEND_LIST = "/usercenter/friendlist";//朋友列表
	}

	public static class Intercept {
		public static final String KEY_USER = "inparty://usercenter/otherpage";
		public static final String KEY_CHAT = "inparty://im/chatdetail";
	}

	public static class DegradeRoutePath {
		public static final String SIGN_OUT_PATH = "/usercenter/logout";
		public static final String PAY_PATH = "/component/pay";
		public static final String SHARE_DIALOG = "/component/share";

		public static final String MAP_NAV_PATH = "/map/routeplan";

	}

	/**
	 * Unlike the other holders this class is not static, but its compile-time constants can still
	 * be read as RouteManager.Key.KEY_OBJECT without an instance.
	 */
	public class Key {
		public static final String KEY_ACTIVITY_ID = "key_activity_id";
		public static final String KEY_OBJECT = "key_object";
		public static final String KEY_PHOTO_ID = "photo_id";
	}
	/**
	 *
	 * Activity  ****************************************************************************************
	 */

	public static class Main{
		/**
		 * Defaults to the library's fade animations; the four-argument overload lets callers pass
		 * their own.
		 */
		public static void routeMainActivity(Context context,String jumpProtocal){
			routeMainActivity(context, jumpProtocal, R.anim.busniness_lib_activity_fade_in, R.anim.busniness_lib_activity_fade_out);
		}
		public static void routeMainActivity(Context context,String jumpProtocal,int enterAnim, int exitAnim){
			// jump_protocal_string carries a link for the main screen to open. ARouter applies
			// withTransition only when context is an Activity.
			ARouter.getInstance().build(RoutePath.MAIN_ACTIVITY).withString("jump_protocal_string",jumpProtocal)
					.withTransition(enterAnim,exitAnim).navigation(context);
		}
		/**
		 * An empty string, not null, is passed as the link.
		 */
		public static void routeMainActivity(Context context) {
			routeMainActivity(context,"");
		}
		/**
		 * Takes an Activity because the request code is used to start the screen for a result,
		 * which comes back to that Activity.
		 */
		public static void routeSwitchCityActivity(Activity context, int requestCode){
			ARouter.getInstance().build(RoutePath.MAIN_SWITCHCITY).navigation(context,requestCode);
		}

	}
	public static class Login {
		/**
		 * GlobalRouteInterceptor calls this with the blocked path and query, for example
		 * /usercenter/setting?user_id=5, under jump_protocal_string. This path passes the
		 * interceptor's login test, so it is never itself redirected.
		 */
		public static void routeLoginActivity(Context context,String jumpProtocal) {
			ARouter.getInstance().build(RoutePath.MAIN_LOGIN).withString("jump_protocal_string",jumpProtocal).navigation(context);
		}
		/**
		 * Same as routeLoginActivity, plus the conflict int; the login screen decides what it
		 * means.
		 */
		public static void routeLoginActivityWithConflict(Context context,String jumpProtocal, int conflictStatus){
			ARouter.getInstance().build(RoutePath.MAIN_LOGIN).withString("jump_protocal_string",jumpProtocal).withInt("conflict",conflictStatus).navigation(context);
		}
		public static void routeFillUserInfoActivity(Context context,boolean fromUserCenter){
			ARouter.getInstance().build(RoutePath.MAIN_INFO_FILL).withBoolean("from_user_center",fromUserCenter).navigation(context);
		}
	}

	public static class QrCode{
		public static void routeQrScanActivity(Context context){
			ARouter.getInstance().build(RoutePath.MAIN_QRSCAN).navigation(context);
		}
	}

	public static class Publish{
		public static void routePublishActivity(Context context){
			ARouter.getInstance().build(RoutePath.PUBLISH).navigation(context);
		}
		/**
		 * Both publish routes return results through requestCode. This one goes to
		 * PUBLISH_LOCATION (/publish/PublishAddActActivity) with activity_id; the next goes to
		 * PUBLISH_ACTIVITY with location_name.
		 */
		public static void routePublishAddActivity(Activity activity,int requestCode,String activityId){
			ARouter.getInstance().build(RoutePath.PUBLISH_LOCATION).withString("activity_id",activityId).navigation(activity,requestCode);
		}
		public static void routePublishLocationActivity(Activity activity, int requestCode,String location){
			ARouter.getInstance().build(RoutePath.PUBLISH_ACTIVITY).withString("location_name",location).navigation(activity,requestCode);
		}

	}
	public static class Photo{
		public static void routePhotoPickActivity(Context context){
			ARouter.getInstance().build(RoutePath.COMPONENT_PHOTO_PICK).navigation(context);
		}
		public static void routePhotoPickActivity(Context context,List<GalleryItem> selectPhotos){
			// The cast needs the list's runtime class to be Serializable, such as ArrayList;
			// otherwise it throws ClassCastException before any navigation.
			ARouter.getInstance().build(RoutePath.COMPONENT_PHOTO_PICK).withSerializable("data_list",(Serializable) selectPhotos).navigation(context);
		}
		public static void routePreviewActivity(Activity context, int position, int needThumbType, int requestCode){
			ARouter.getInstance().build(RoutePath.COMPONENT_PHOTO_PREVIEW).withInt("position",position).withInt("need_thumb_type",needThumbType).withTransition(R.anim.busniness_lib_activity_fade_in,R.anim.busniness_lib_activity_fade_out).navigation(context,requestCode);
		}
		public static void routePhotoPreviewActivity(Context context,int position, List<BeanPhotoGalleryData> dataList, String photoId,String userId){
			// withObject, unlike withSerializable, needs an ARouter SerializationService to turn
			// the list into a string. position indexes dataList.
			ARouter.getInstance().build(RoutePath.PHOTO_PREVIEW).withInt("position",position).withString("type","photo").withObject("data_list",dataList)
					.withString("photo_id",photoId).withString("user_id",userId).withTransition(R.anim.busniness_lib_activity_fade_in, R.anim.busniness_lib_activity_fade_out).navigation(context);
		}
	}
	public static class WebView{

		public static void routeWebViewActivity(Context context,String url){
			routeWebViewActivity(context,url,true);
		}
		/**
		 * Passing false puts __is_route_interceptor__=false in the extras. This postcard is built
		 * from a path and has no URI, so GlobalRouteInterceptor lets the page open without a login
		 * check.
		 */
		public static void routeWebViewActivity(Context context,String url,boolean isRouteInterceptor){
			ARouter.getInstance().build(RoutePath.ACTIVITY_WEBVIEW).withString("url",url).withBoolean("__is_route_interceptor__",isRouteInterceptor).navigation(context);
		}
	}
	public static class Chat{
		public static void routeChatDetail(Context context,String userId,int sendType){
			ARouter.getInstance().build(RoutePath.CHAT_DETAIL).withString("user_id",userId).withInt("type",sendType).navigation(context);
		}
	}
	public static class Friend{
		public static void routeAddFriend(Context context){
			ARouter.getInstance().build(RoutePath.FRIEND_ADD_FRIEND).navigation(context);
		}
	}
	public static class Fragments{
		/*******************Fragment*********************/

		public static Fragment getMyPageFragment(Context context){
			// navigation returns an Object, and for a fragment route ARouter returns a new
			// instance. Fragment routes skip interceptors, so no login check applies here.
			return (Fragment)ARouter.getInstance().build(RoutePath.FRAGMENT_MY_PAGE)
                    .navigation(context);
		}
		public static Fragment getOtherPageFragment(Context context){
			return (Fragment)ARouter.getInstance().build(RoutePath.FRAGMENT_OTHER_PAGE).navigation(context);
		}
	}
	public static class UserCenter{
		public static void routeOtherPage(Context context,String userId){
			ARouter.getInstance().build(RoutePath.USER_OTHER_PAGE).withString("user_id",userId).navigation(context);
		}
		public static void routePhotoDetail(Context context,String photoId){
			ARouter.getInstance().build(RoutePath.USER_PHOTO_DETAIL).withString("photo_id",photoId).navigation(context);
		}
		public static void routeFriendList(Context context,String userId){
			ARouter.getInstance().build(RoutePath.USER_FRIEND_LIST).withString("user_id",userId).navigation(context);
		}
		public static void routeSetting(Context context){
			ARouter.getInstance().build(RoutePath.SETTING).navigation(context);
		}
		public static void routeAboutUs(Context context){
			ARouter.getInstance().build(RoutePath.SETTING_ABOUT_US).navigation(context);
		}
		public static void routeActivityCode(Context context,String userId){
			ARouter.getInstance().build(RoutePath.ACTIVITY_CODE).withString("user_id",userId).navigation(context);
		}
		/**
		 * order_num and activity_id are passed as given, with key_from_name fixed to true.
		 */
		public static void routeQRCode(Context context,String orderNo,String activityId){
			ARouter.getInstance().build(RoutePath.ACIVITY_QRCODE_DETAIL).withString("order_num",orderNo).withString("activity_id",activityId).withBoolean("key_from_name",true).navigation(context);
		}
	}

	/**
	 * Order of checks matters, because the two Intercept prefixes would otherwise fall into the
	 * generic branch. A null jumpProtocal throws at the first startsWith. Only the generic branch
	 * can rewrite the returned link; the other branches return the input unchanged.
	 */
	public static String route(Context mContext,String jumpProtocal){
		Uri uri;
		if(jumpProtocal.startsWith(Intercept.KEY_USER)){
			uri = Uri.parse(jumpProtocal);
			String user_id = uri.getQueryParameter("user_id");
			LauncherFacade.User.launcherUserProfile(mContext,user_id);
		}else if(jumpProtocal.startsWith(Intercept.KEY_CHAT)){
			uri = Uri.parse(jumpProtocal);
			String user_id = uri.getQueryParameter("user_id");
			String post_title = uri.getQueryParameter("post_title");
			String post_protocol = uri.getQueryParameter("post_protocol");
			String post_pic = uri.getQueryParameter("post_pic");
			String userName = uri.getQueryParameter("user_name");
			String user_avatar = uri.getQueryParameter("user_avatar");
			// Query values fill a stub user and a post entity for the chat screen. Any absent
			// parameter leaves its field null.
			BeanUserProfile.BeanUserInfo beanUserInfo = new BeanUserProfile.BeanUserInfo();
			beanUserInfo.avatar = user_avatar;
			beanUserInfo.name = userName;
			TopicPeelEntity entity = new TopicPeelEntity();
			entity.content = post_title;
			entity.feed_type = "13";
			entity.imgUrl = post_pic;
			entity.protocol = post_protocol;
			LauncherFacade.Chat.launchChatActivity(mContext,user_id,false,entity,beanUserInfo,"protocol");
		}else if(jumpProtocal.startsWith(ROUTER_SCHEME_INCHAT)){
			H5AnalyzeUtils.execProtocol(BaseApplication.getInstance(),jumpProtocal);
		}else{
			if (jumpProtocal.startsWith("inparty://")) {
				jumpProtocal = "inparty://com.in66.cityparty/" + jumpProtocal.substring("inparty://".length());
			}
			uri = Uri.parse(jumpProtocal);
			// An exception from building or navigating is shown as a short toast and not rethrown,
			// so the caller still gets the rewritten link back.
			try {
				ARouter.getInstance().build(uri).navigation(mContext);
			}catch (Exception e){
				ToastUtil.showTextShort(mContext, "sorry, 不支持该协议");
			}
		}
		return jumpProtocal;
	}
}
