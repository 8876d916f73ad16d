/*
 * Holds the site's fixed addresses, each built by adding a path to base_url, and exposes them
 * through getters. Callers create a new instance and compare a page URL against these values by
 * prefix or substring to decide how to route the link and which tab to show.
 */
package net.draralin.dfworld.entity;

public class HttpUrlEntity {
	private String base_url = "https://m.shop-portal.example/";
	/**
	 * Each address starts with base_url, so any URL matching one of them also passes the base-URL
	 * test used for link routing.
	 */
	private String login = base_url+"App/Account/login.php";
	private String main = base_url+"App/Home/Index.php";

	/**
	 * Same path as main.
	 */
	private String tab_top_index = base_url+"App/Home/Index.php";
	private String tab_top_duty_free = base_url+"App/Store/duty_free.php";
	private String tab_top_tax_free = base_url+"App/Store/tax_free.php";
	private String tab_top_category = base_url+"App/Category/category.php";
	private String tab_top_coupon = base_url+"App/Coupon/newcoupon_list.php";

	/**
	 * A folder prefix with no file name, so a startsWith test matches every page under
	 * App/Account, the login page included.
	 */
	private String account = base_url + "App/Account";

	/**
	 * A cookie pair in name=value form rather than a URL. It uses the same cookie name that the
	 * WebView client reads.
	 */
	private String japan_nationcode = "nationcode=2";

	/**
	 * coupon_detail.php here differs from newcoupon_detail.php below. One hides the tab bar and
	 * the other selects rb_top_5.
	 */
	private String zoom_in_coupon = base_url + "App/Coupon/coupon_detail.php";
	private String coupon_detaile = base_url + "App/Coupon/newcoupon_detail.php";

	private String notice = base_url + "App/Notice/notice.php";
	private String sales_duty = base_url + "App/Promotion/sales_duty.php";
	private String city_board_list = base_url + "App/Board/city_board_list.php";
	private String newcoupon_storage = base_url + "App/Coupon/newcoupon_storage.php";
	private String user_infomation = base_url + "App/More/user_infomation.php";
	private String upload_pic = base_url + "App/More/upload_pic.php";

	public String getCoupon_detaile() {
		return coupon_detaile;
	}

	public String getNotice() {
		return notice;
	}

	public String getSales_duty() {
		return sales_duty;
	}

	public String getCity_board_list() {
		return city_board_list;
	}

	public String getNewcoupon_storage() {
		return newcoupon_storage;
	}

	public String getUser_infomation() {
		return user_infomation;
	}

	public String getUpload_pic() {
		return upload_pic;
	}

	public String getZoomInCoupon() {
		return this.zoom_in_coupon;
	}

	public String getJapanNationCode() {
		return this.japan_nationcode;
	}

	public String getAccount() {
		return this.account;
	}

	public String getTab_top_index() {
		return this.tab_top_index;
	}

	public String getTab_top_duty_free() {
		return this.tab_top_duty_free;
	}

	public String getTab_top_tax_free() {
		return this.tab_top_tax_free;
	}

	public String getTab_top_category() {
		return this.tab_top_category;
	}

	public String getTab_top_coupon() {
		return this.tab_top_coupon;
	}

	public String getBase_url() {
		return base_url;
	}

	public String getLogin() {
		return login;
	}

	public String getMain() {
		return main;
	}

}
